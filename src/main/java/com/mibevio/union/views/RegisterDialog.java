/*
 * Registration dialog. Its positive button checks both fields, then sends a cmd 101 request with
 * the hashed password on a worker thread. When the reply's 101 entry has code 1, it saves the name
 * and password to preferences, shows a success toast and swaps to a new LoginDialog on the UI
 * thread. Any other outcome shows the server's message or a generic one and enables the button
 * again. The negative button swaps to the login dialog directly.
 */
package com.mibevio.union.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mibevio.union.cache.PreferenceSettings;
import com.mibevio.union.connect.MySdkPlugin;
import com.mibevio.union.util.HashUtils;
import com.mibevio.union.util.ResourceIds;
import com.mibevio.union.util.ToastUtil;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册对话框
 */
public class RegisterDialog extends AbsDialog {

	private EditText usernameEdit;
	private EditText passwordEdit;

	private MySdkPlugin sdkPlugin;

	private View.OnClickListener registerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final String username = usernameEdit.getText().toString();
			final String password = passwordEdit.getText().toString();
			// Only empty input is rejected; whitespace-only input passes and is sent as typed.
			if (TextUtils.isEmpty(username)) {
				ToastUtil.showShortToast(activity.getString(ResourceIds.StringRes.usernameCannotBeEmpty));
				return;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showShortToast(activity.getString(ResourceIds.StringRes.pwdCannotBeEmpty));
				return;
			}

			// 注册请求
			setPositiveText(activity.getString(ResourceIds.StringRes.registeringAndWait));
			// The button is disabled with a waiting label so a second tap cannot send a duplicate
			// request while one is in flight.
			setPositiveEnabled(false);

			new Thread(new Runnable() {
				public void run() {
					// This default is kept when the request throws, parsing fails or the reply has
					// no cmd 101 entry.
					String message = activity.getString(ResourceIds.StringRes.registerUnusual);
					try {
						Hashtable<String, Object> param = new Hashtable<String, Object>();
						param.put("cmd", 101);
						param.put("username", username);
						// Only the MD5 hex of the password goes to the server, never the typed
						// text.
						param.put("password", HashUtils.hashString(password));

						// The reply is a JSON array; entries for other cmds are skipped and only
						// the first cmd 101 entry decides the outcome.
						JSONArray jAry = new JSONArray(MySdkPlugin.httpRequest(param));
						for (int i = 0; i < jAry.length(); i++) {
							JSONObject jObj = jAry.getJSONObject(i);
							if (jObj.getInt("cmd") == 101) {
								if (jObj.getInt("code") == 1) {
									PreferenceSettings.getPrefs().setDebugUserName(username);
									// The password is stored as typed, not hashed.
									PreferenceSettings.getPrefs().setDebugUserPwd(password);
									ToastUtil.showShortToast(activity.getString(ResourceIds.StringRes.registerSuccess));
									MySdkPlugin.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											gotoLogin();
										}
									});
									// Returning here skips the button reset, because this dialog
									// is being replaced.
									return;
								}
								// A code other than 1 uses the server's message, such as the
								// taken-name text that LoginTest expects.
								message = jObj.getString("message");
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached on every failure path; the button is restored on the UI thread so
					// the player can try again.
					ToastUtil.showShortToast(message);
					MySdkPlugin.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setPositiveText(activity.getString(ResourceIds.StringRes.register));
							setPositiveEnabled(true);
						}
					});
				}
			}).start();
		}
	};

	public RegisterDialog(Activity activity, MySdkPlugin mySdkPlugin) {
		super(activity);

		sdkPlugin = mySdkPlugin;

		// A touch outside the dialog does not close it.
		setCanceledOnTouchOutside(false);
		setTitleVisibility(View.GONE);
		setButtonsVisible(true);

		setPositiveText(activity.getString(ResourceIds.StringRes.register));
		setNegativeText(activity.getString(ResourceIds.StringRes.gotoLogin));
		setPositiveButton(registerListener, false);
		setNegativeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoLogin();
			}
		}, false);
	}

	@Override
	protected View createContentView() {
		// Binds the two edit fields that the click handler reads; they stay null until this runs.
		View content = getLayoutInflater().inflate(ResourceIds.LayoutRes.dialogRegister, null);
		usernameEdit = (EditText)content.findViewById(ResourceIds.IdRes.etUsername);
		passwordEdit = (EditText)content.findViewById(ResourceIds.IdRes.etPassword);
		return content;
	}

	// 回到登录对话框
	private void gotoLogin() {
		// The login dialog is shown before this one is dismissed, with the same activity and
		// plugin.
		new LoginDialog(activity, sdkPlugin).show();
		dismiss();
	}

}
