/*
 * Shows a pushed message from the intent extra key_msginfo inside the dialog frame, choosing one
 * of three behaviours by msgType. Each behaviour uses showType, isForce and the set of seen
 * message ids in PreferenceSettings to decide whether to show the message or finish at once. The
 * button listeners add the id to that set, so later deliveries can be skipped. Forced messages
 * (isForce 1) can offer an exit that calls AppUtils.prepareExit and kills the process, and they
 * block the back key. onResume resets the window height after the base sizing.
 */
package com.mibevio.union.views;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Process;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mibevio.union.cache.PreferenceSettings;
import com.mibevio.union.core.MessageInfo;
import com.mibevio.union.core.SdkState;
import com.mibevio.union.util.AppUtils;
import com.mibevio.union.util.ResourceIds;

/**
 * 消息提示对话框
 * 1,只提示；2,特定应用安装（提示）与下载；3,特定应用安装（提示）与下载（可退出）
 */
public class MessageActivity extends AbsDialogActivity {

	private MessageInfo messageInfo;

	private TextView messageView;

	@Override
	protected View createContentView() {
		// Called from the base onCreate, before this onCreate reads the intent. Left gravity is
		// set in code.
		View content = getLayoutInflater().inflate(ResourceIds.LayoutRes.dialogCommonText, null);
		messageView = (TextView)content.findViewById(ResourceIds.IdRes.tvDialogMessage);
		messageView.setGravity(Gravity.LEFT);
		return content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		messageInfo = (MessageInfo)intent.getSerializableExtra("key_msginfo");
		// isFinishing is checked because the base onCreate finishes without building views when
		// the SDK is not ready. An unrecognised msgType neither fills nor finishes the window.
		if (null != messageInfo && !isFinishing()) {
			String type = messageInfo.msgType;

			if ("1".equals(type)) {	//1,只提示
				showTypeOneMessage();
			} else if ("2".equals(type)) {	//2,特定应用安装（提示）与下载
				showTypeTwoMessage();
			} else if ("3".equals(type)) {	//3,特定应用安装（提示）与下载（可退出）
				showTypeThreeMessage();
			}
		} else {
			finish();
		}
	}

	//1,只提示
	private void showTypeOneMessage() {

		final String msgId 		  = messageInfo.msgId;
		// isForce 1 turns the single button into an exit, and showType 2 shows the message even if
		// its id has been seen.
		boolean forceExit 		  = (messageInfo.isForce == 1);
		final boolean forceAlways = (messageInfo.showType == 2);

		// A seen message that is not forced-always finishes without showing anything. For example,
		// showType 1 with msgId already stored finishes, while showType 2 is shown regardless.
		if (!forceAlways && PreferenceSettings.getPrefs().containsPushMsgId(msgId)) {
			finish();
		} else {
			setTitleText(messageInfo.title);
			messageView.setText(Html.fromHtml(messageInfo.content));
			messageView.setMovementMethod(LinkMovementMethod.getInstance());

			// Only the positive button remains. It keeps the default close flag of true, so the
			// non-exit case finishes after recording the id.
			setButtonsVisible(false);

			if (!forceExit) {
				setPositiveText(getString(ResourceIds.StringRes.knowed));
				setPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PreferenceSettings.getPrefs().addPushMsgId(msgId);
					}
				});
			} else {
				setPositiveText(getString(ResourceIds.StringRes.exitGame));
				setPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PreferenceSettings.getPrefs().addPushMsgId(msgId);
						// Records the id, prepares the exit and then kills this process, so
						// nothing after killProcess runs.
						AppUtils.prepareExit();
						Process.killProcess(Process.myPid());
					}
				});
			}
		}
	}

	//2,特定应用安装（提示）与下载
	private void showTypeTwoMessage() {

		final String msgId 		   = messageInfo.msgId;
		final int mode 			   = messageInfo.showType;
		final String targetPackage = messageInfo.packageName;

		// Shown only when the target app is missing and either showType is 2 or the id has not
		// been seen. If the app is installed, the activity always finishes here.
		boolean appInstalled = AppUtils.isAppInstalled(getBaseContext(), targetPackage);

		if (!appInstalled && (mode==2 || !PreferenceSettings.getPrefs().containsPushMsgId(msgId))) {
			setTitleText(messageInfo.title);
			messageView.setText(Html.fromHtml(messageInfo.content));
			messageView.setMovementMethod(LinkMovementMethod.getInstance());

			// Both buttons keep their default close flags, so either one records the id and
			// finishes.
			setPositiveText(getString(ResourceIds.StringRes.iWantToDownload));
			setPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PreferenceSettings.getPrefs().addPushMsgId(msgId);
					AppUtils.launchApp(getBaseContext(), messageInfo.downloadUrl);
				}
			});
			setNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PreferenceSettings.getPrefs().addPushMsgId(msgId);
				}
			});
		} else {
			finish();
		}
	}

	//3,特定应用安装（提示）与下载（可退出）
	private void showTypeThreeMessage() {
		final String msgId    = messageInfo.msgId;
		boolean forceExit 	  = (messageInfo.isForce == 1);
		final boolean forceAlways = (messageInfo.showType == 2);

		// forceExit shows the message even when the id has been seen and showType is not 2.
		if ((forceAlways || !PreferenceSettings.getPrefs().containsPushMsgId(msgId)) || forceExit) {
			setTitleText(messageInfo.title);
			messageView.setText(Html.fromHtml(messageInfo.content));
			messageView.setMovementMethod(LinkMovementMethod.getInstance());

			setPositiveText(getString(ResourceIds.StringRes.iWantToDownload));
			// With forceExit set, the download button records the id and launches the download but
			// does not finish the activity. Without forceExit it also finishes.
			setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PreferenceSettings.getPrefs().addPushMsgId(msgId);
					AppUtils.launchApp(getBaseContext(), messageInfo.downloadUrl);
				}
			}, !forceExit);

			if (forceExit) {
				setNegativeText(getString(ResourceIds.StringRes.exitGame));
				setNegativeButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PreferenceSettings.getPrefs().addPushMsgId(msgId);
						AppUtils.prepareExit();
						Process.killProcess(Process.myPid());
					}
				}, !forceExit);
			} else {
				// In the non-forced case only the download button is kept.
				setButtonsVisible(false);
			}
		} else {
			finish();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
		// Width keeps the base value. Height becomes 80% of the display height when the SDK
		// orientation equals SCREEN_ORIENTATION_LANDSCAPE, and 50% otherwise.
		if (SdkState.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setWindowSize(-1, 0.8);
        } else {
        	setWindowSize(-1, 0.5);
        }
    }

	//按返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For a forced message the back key is consumed and does nothing. Every other key, and
		// back in any other case, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && null!=messageInfo && messageInfo.isForce==1) {
			// 强制退出时屏蔽返回键
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
