/*
 * Non-UI helper that gives a subclass two message queues: one on the main thread, delivered to
 * handleUiMessage, and one on a private HandlerThread, delivered to handleBackgroundMessage. The
 * background thread starts in the constructor and runs until destroy quits its looper. The
 * protected send, remove and obtain methods wrap the matching Handler calls, so subclasses can
 * post work to the background and post results back to the UI side.
 */
package com.mibevio.union.basis;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class ThreadedWorker {

	/**
	 * Bound to the main looper explicitly, so the worker can be created on any thread and UI
	 * messages still run on the main thread.
	 */
	private Handler mUiHandler = new UiHandler(this);

	private HandlerThread mHandlerThread;
	private BackgroundHandler mBackgroundHandler;

	public ThreadedWorker() {
		mHandlerThread = new HandlerThread("background worker:"
				+ this.getClass().getSimpleName());
		mHandlerThread.start();
		// getLooper waits until the just-started thread has its looper ready.
		mBackgroundHandler = new BackgroundHandler(this,
				mHandlerThread.getLooper());
	}

	/**
	 * Only the background looper is quit: its pending messages are discarded and later background
	 * sends are not delivered, while messages already queued for the UI handler still arrive.
	 */
	protected void destroy() {
		if (mBackgroundHandler != null
				&& mBackgroundHandler.getLooper() != null) {
			mBackgroundHandler.getLooper().quit();
		}
	}

	public void handleUiMessage(Message msg) {

	}

	protected void sendUiMessage(Message msg) {
		mUiHandler.sendMessage(msg);
	}

	protected void sendUiMessageDelayed(Message msg, long delayMillis) {
		mUiHandler.sendMessageDelayed(msg, delayMillis);
	}

	protected void sendEmptyUiMessage(int what) {
		mUiHandler.sendEmptyMessage(what);
	}

	protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
		mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
	}

	protected void removeUiMessages(int what) {
		mUiHandler.removeMessages(what);
	}

	/**
	 * Returns a pooled Message whose target is the UI handler, so it can also be dispatched with
	 * sendToTarget.
	 */
	protected Message obtainUiMessage() {
		return mUiHandler.obtainMessage();
	}

	public void handleBackgroundMessage(Message msg) {

	}

	protected void sendBackgroundMessage(Message msg) {
		mBackgroundHandler.sendMessage(msg);
	}

	protected void sendBackgroundMessageDelayed(Message msg, long delayMillis) {
		mBackgroundHandler.sendMessageDelayed(msg, delayMillis);
	}

	protected void sendEmptyBackgroundMessage(int what) {
		mBackgroundHandler.sendEmptyMessage(what);
	}

	protected void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
		mBackgroundHandler.sendEmptyMessageDelayed(what, delayMillis);
	}

	protected void removeBackgroundMessages(int what) {
		mBackgroundHandler.removeMessages(what);
	}

	protected Message obtainBackgroundMessage() {
		return mBackgroundHandler.obtainMessage();
	}

	/**
	 * Holds the worker weakly so queued messages do not keep it alive; once the worker is
	 * collected, messages are ignored.
	 */
	private static class UiHandler extends Handler {
		private final WeakReference<ThreadedWorker> workerRef;

		public UiHandler(ThreadedWorker worker) {
			super(Looper.getMainLooper());
			workerRef = new WeakReference<ThreadedWorker>(worker);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (workerRef.get() != null) {
				workerRef.get().handleUiMessage(msg);
			}
		}
	}

	private static class BackgroundHandler extends Handler {
		private final WeakReference<ThreadedWorker> workerRef;

		BackgroundHandler(ThreadedWorker worker, Looper looper) {
			super(looper);
			workerRef = new WeakReference<ThreadedWorker>(worker);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (workerRef.get() != null) {
				workerRef.get().handleBackgroundMessage(msg);
			}
		}
	}

}
