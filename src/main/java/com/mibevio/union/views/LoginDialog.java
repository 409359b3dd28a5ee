/*
 * A login dialog with username and password fields. The login button keeps the dialog open while a
 * command 102 request runs on a worker thread, and the register button swaps to RegisterDialog.
 * The fields are created in createContentView, which the base constructor calls, so the
 * constructor body can prefill them from saved preferences or from the built-in defaults. A
 * successful reply builds a UserInfo, stores it on the plugin, notifies MySdkPlugin and saves the
 * username. Success, a failure code and an exception each end in showMessageAndDismiss.
 */
package com.mibevio.union.views;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.mibevio.union.api.entity.UserInfo;
import com.mibevio.union.cache.PreferenceSettings;
import com.mibevio.union.connect.MySdkPlugin;
import com.mibevio.union.util.HashUtils;
import com.mibevio.union.util.ResourceIds;
import com.mibevio.union.util.ToastUtil;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录对话框
 */
public class LoginDialog extends AbsDialog {

	/**
	 * Used for prefill only when no username has been saved.
	 */
	private final String defaultUsername = "demo_user";
	private final String defaultPassword = "PASSWORD_PLACEHOLDER";

	/**
	 * Assigned in createContentView during the base constructor. They have no initializer, so
	 * those assignments survive.
	 */
	private EditText usernameEdit;
	private EditText passwordEdit;

	private MySdkPlugin sdkPlugin;

	private View.OnClickListener loginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Empty fields are rejected with a toast before any request is made, and the button
			// stays enabled in that case.
			if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
				ToastUtil.showShortToast(activity.getString(ResourceIds.StringRes.usernameCannotBeEmpty));
				return;
			}
			if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
				ToastUtil.showShortToast(activity.getString(ResourceIds.StringRes.pwdCannotBeEmpty));
				return;
			}

			// 登录请求
			setPositiveText("登录中..");
			// The button stays disabled until the dialog closes. The positive close flag is false,
			// so the dialog itself stays up during the request.
			setPositiveEnabled(false);

			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(1000);
						Hashtable<String, Object> param = new Hashtable<String, Object>();
						param.put("cmd", 102);
						// The field text is read on the worker thread, and the password is hashed
						// with HashUtils before it goes into the request.
						param.put("username", usernameEdit.getText().toString());
						String password = HashUtils.hashString(passwordEdit.getText().toString());
						param.put("password", password);

						String requestResult = MySdkPlugin.httpRequest(param);

						// Looks for the first entry with cmd 102. If there is none, the dialog
						// stays open with the button disabled.
						JSONArray jAry = new JSONArray(requestResult);
						int length = jAry.length();

						for (int i = 0; i < length; i++) {
							JSONObject jObj = jAry.getJSONObject(i);

							int cmd = jObj.getInt("cmd");
							int code = jObj.getInt("code");
							String message = jObj.getString("message");

							if (cmd == 102) {
								if (code == 1) {
									UserInfo userInfo = new UserInfo();
									JSONObject data = jObj.getJSONObject("data");

									userInfo.setUserId(data.optString("userid"));
									userInfo.setUserName(data.optString("username"));
									userInfo.setNickName(data.optString("nickname"));
									userInfo.setUnixTime(data.optString("unixtime"));
									userInfo.setTokenInner(data.optString("token"));
									userInfo.setToken(data.optString("apptoken"));
									// With org.json, optDouble returns NaN when coin is absent.
									userInfo.setCoinNum(data.optDouble("coin"));

									// An isappreg of 1 marks a new user, and a missing field
									// counts as 0.
									boolean isNewUser = (data.optInt("isappreg", 0) == 1);
									userInfo.setNewUser(isNewUser);

									sdkPlugin.setCurrentUser(userInfo);

									MySdkPlugin.notifyLoginSuccess(userInfo);	//安全认证成功，通知开发者登陆成功

									// Saves the username for the next prefill and clears the saved
									// password.
									PreferenceSettings.getPrefs().setDebugUserName(usernameEdit.getText().toString());
									PreferenceSettings.getPrefs().setDebugUserPwd("");

									showMessageAndDismiss(activity.getString(ResourceIds.StringRes.loginSuccess), LoginDialog.this);
								} else {
									MySdkPlugin.notifyLoginFailed(message);	//安全认证失败，通知开发者错误信息
									showMessageAndDismiss(message, LoginDialog.this);
								}

								break;
							}
						}

					} catch (Exception e) {
						MySdkPlugin.notifyLoginFailed(e.getMessage());	//安全认证失败，通知开发者错误信息
						showMessageAndDismiss(activity.getString(ResourceIds.StringRes.loginUnusual), LoginDialog.this);
					}
				}
			}).start();
		}
	};

	private View.OnClickListener registerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The negative close flag is true as well, so the base onClick calls dismiss again
			// after this listener returns.
			RegisterDialog registerDialog = new RegisterDialog(activity, sdkPlugin);
			registerDialog.show();
			dismiss();
		}
	};

	public LoginDialog(Activity activity, MySdkPlugin mySdkPlugin) {
		super(activity);

		sdkPlugin = mySdkPlugin;

		// Taps outside the window do not cancel the dialog.
		setCanceledOnTouchOutside(false);

		String username = PreferenceSettings.getPrefs().getDebugUserName();
		String password = PreferenceSettings.getPrefs().getDebugUserPwd();

		// Saved values are used only when a username was saved; otherwise both fields get the
		// defaults.
		if (!TextUtils.isEmpty(username)) {
			usernameEdit.setText(username);
			passwordEdit.setText(password);
		} else {
			usernameEdit.setText(defaultUsername);
			passwordEdit.setText(defaultPassword);
		}

		// The title bar is hidden and both buttons are shown, with login as the positive button
		// and register as the negative one.
		setTitleVisibility(View.GONE);

		setButtonsVisible(true);

		setPositiveText(activity.getString(ResourceIds.StringRes.login));
		setNegativeText(activity.getString(ResourceIds.StringRes.register));
		setPositiveButton(loginListener, false);
		setNegativeButton(registerListener, true);
	}

	@Override
	protected View createContentView() {
		View content = getLayoutInflater().inflate(ResourceIds.LayoutRes.dialogLogin, null);
		usernameEdit = (EditText)content.findViewById(ResourceIds.IdRes.etUsername);
		passwordEdit = (EditText)content.findViewById(ResourceIds.IdRes.etPassword);
		// Whenever the username becomes empty, the password is cleared too. Typing a new name does
		// not bring it back.
		usernameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//清空密码
				if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
					passwordEdit.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return content;
	}

	/**
	 * The toast is requested from the caller's thread. The dismiss is posted to the UI thread and
	 * skipped if the dialog is no longer showing.
	 */
	void showMessageAndDismiss(String msg, final AbsDialog dialog) {

		ToastUtil.showShortToast(msg);

		MySdkPlugin.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

}
