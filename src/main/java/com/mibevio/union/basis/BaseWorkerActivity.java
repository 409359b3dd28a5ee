/*
 * Activity base that, on top of BaseActivity, runs a private HandlerThread per instance and
 * forwards messages posted to its handler to onWorkerMessage on that thread. The thread starts in
 * onCreate and its looper is quit in onDestroy, so worker messages are processed only between the
 * two.
 */
package com.mibevio.union.basis;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseWorkerActivity extends BaseActivity {

	private HandlerThread workerThread;
	private WorkerActivityHandler workerHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Naming the thread after the concrete class makes each activity's worker identifiable in
		// thread dumps.
		workerThread = new HandlerThread("activity worker:"
				+ this.getClass().getSimpleName());
		workerThread.start();
		// getLooper blocks until the started thread has prepared its looper, so start must come
		// first.
		workerHandler = new WorkerActivityHandler(this,
				workerThread.getLooper());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (workerHandler != null && workerHandler.getLooper() != null) {
			// Quitting discards messages still queued, so pending work is dropped when the
			// activity is destroyed.
			workerHandler.getLooper().quit();
		}
	}

	public void onWorkerMessage(Message msg) {

	}

	private static class WorkerActivityHandler extends Handler {
		private final WeakReference<BaseWorkerActivity> activityRef;

		WorkerActivityHandler(BaseWorkerActivity activity, Looper looper) {
			super(looper);
			activityRef = new WeakReference<BaseWorkerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() != null) {
				activityRef.get().onWorkerMessage(msg);
			}
		}
	}

}
