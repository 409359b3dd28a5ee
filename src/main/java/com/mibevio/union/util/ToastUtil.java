/*
 * Shows toasts from any thread by posting a message to a Handler bound to the main looper, which
 * builds and shows the toast there with the SDK's stored context.
 */
package com.mibevio.union.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 不受线程的toast
 */
public class ToastUtil {

	private static Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			final Context context = com.mibevio.union.core.SdkState.getAppContext();
			// What 1 is the only handled code: arg1 carries the duration and obj the text, and a
			// null or non-String obj is dropped.
			switch (msg.what) {
				case 1:
					if (msg.obj != null && msg.obj instanceof String) {
						Toast.makeText(context, (String) msg.obj, msg.arg1).show();
					}
					break;
			}
		}
	};

	public static void showShortToast(String msg) {
		Message m = handler.obtainMessage();
		m.what = 1;
		m.arg1 = Toast.LENGTH_SHORT;
		m.obj = msg;
		m.sendToTarget();
	}

	public static void showLongToast(String msg) {
		Message m = handler.obtainMessage();
		m.what = 1;
		m.arg1 = Toast.LENGTH_LONG;
		m.obj = msg;
		m.sendToTarget();
	}
}
