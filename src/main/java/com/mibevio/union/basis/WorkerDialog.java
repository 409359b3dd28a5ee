/*
 * Dialog base whose instances each own a HandlerThread. Messages sent through sendSecondaryMessage
 * run on that thread in onSecondaryMessage, while onMessage still runs on the handler inherited
 * from BaseDialog. The thread starts in the constructor, and its looper is quit when the dialog
 * leaves its window.
 */
package com.mibevio.union.basis;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WorkerDialog extends BaseDialog {

	private HandlerThread workerThread;
	private WorkerDialogHandler workerHandler;

	public WorkerDialog(Activity activity, int theme) {
		super(activity, theme);

		workerThread = new HandlerThread("dialog worker:"
				+ this.getClass().getSimpleName());
		workerThread.start();
		// getLooper waits until the thread started just above has prepared its looper.
		workerHandler = new WorkerDialogHandler(this, workerThread.getLooper());
	}

	/**
	 * Posts a message to the worker thread, where it reaches onSecondaryMessage.
	 */
	protected void sendSecondaryMessage(Message msg) {
		workerHandler.sendMessage(msg);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// After this quit, a dialog shown again has no worker: queued messages are dropped and
		// later sendSecondaryMessage calls are not delivered.
		if (workerHandler != null && workerHandler.getLooper() != null) {
			workerHandler.getLooper().quit();
		}
	}

	/**
	 * The weak reference keeps the worker thread's queue from holding the dialog alive.
	 */
	private static class WorkerDialogHandler extends Handler {
		private final WeakReference<WorkerDialog> dialogRef;

		WorkerDialogHandler(WorkerDialog dialog, Looper looper) {
			super(looper);
			dialogRef = new WeakReference<WorkerDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialogRef.get() != null) {
				dialogRef.get().onSecondaryMessage(msg);
			}
		}
	}

}
