/*
 * Base activity that hides the title bar and, if a subclass names broadcast actions, registers one
 * receiver for them in onCreate and unregisters it in onDestroy. Subclasses fill the action list
 * through initActions and handle each matching broadcast in onActionReceived. onMessage is the
 * hook that the inner handler forwards messages to.
 */
package com.mibevio.union.basis;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BaseActivity extends Activity {

	/**
	 * Created in the field initializer, so it binds to the looper of the thread that constructs
	 * the activity.
	 */
	private Handler uiHandler = new WeakActivityHandler(this);

	private BroadcastReceiver actionReceiver;

	private ArrayList<String> actionList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before any content is added, so subclasses should
		// call setContentView only after this super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initActions(actionList);
		// With no actions added, nothing is registered and actionReceiver stays null, which
		// onDestroy checks before unregistering.
		if (actionList != null && actionList.size() > 0) {
			IntentFilter filter = new IntentFilter();
			for (String action : actionList) {
				filter.addAction(action);
			}
			actionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					onActionReceived(context, intent);
				}
			};
			registerReceiver(actionReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
		}
	}

	public void initActions(ArrayList<String> actionList) {

	}

	public void onMessage(Message msg) {

	}

	public void onActionReceived(Context context, Intent intent) {

	}

	/**
	 * Holds the activity weakly so queued messages do not keep a destroyed activity alive;
	 * messages arriving after it is collected are ignored.
	 */
	private static class WeakActivityHandler extends Handler {
		private final WeakReference<BaseActivity> activityRef;

		public WeakActivityHandler(BaseActivity activity) {
			activityRef = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() != null) {
				activityRef.get().onMessage(msg);
			}
		}
	}

}
