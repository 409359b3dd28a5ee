/*
 * Base dialog that keeps its owning activity and a handler that forwards messages to onMessage.
 * onSecondaryMessage is left for subclasses such as WorkerDialog, which call it from a worker
 * thread.
 */
package com.mibevio.union.basis;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseDialog extends Dialog {

	private Handler uiHandler = new DialogHandler(this);

	protected Activity activity;

	public BaseDialog(Activity activity, int theme) {
		super(activity, theme);

		this.activity = activity;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Passing null removes every pending callback and message, so nothing reaches onMessage
		// after the dialog leaves its window.
		uiHandler.removeCallbacksAndMessages(null);
	}

	public void onMessage(Message msg) {

	}

	public void onSecondaryMessage(Message msg) {

	}

	private static class DialogHandler extends Handler {
		private final WeakReference<BaseDialog> dialogRef;

		public DialogHandler(BaseDialog dialog) {
			dialogRef = new WeakReference<BaseDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialogRef.get() != null) {
				dialogRef.get().onMessage(msg);
			}
		}
	}

}
