/*
 * Runs login and registration end to end through the real dialogs against the test backend
 * prepared by SdkTest: a successful login, the error paths, and a new account that then logs in.
 * Each step fills the edit fields, clicks a dialog button and then waits, because the requests run
 * on worker threads and their results arrive as toasts, listener calls and SdkState changes.
 */
package com.mibevio.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.mibevio.union.api.CzSDK;
import com.mibevio.union.api.listener.ILoginListener;
import com.mibevio.union.cache.PreferenceSettings;
import com.mibevio.union.core.SdkState;
import com.mibevio.union.util.ResourceIds;
import com.mibevio.union.views.LoginDialog;
import com.mibevio.union.views.RegisterDialog;
import com.ys.zhiquweiduan.MainActivity;
import com.ys.zhiquweiduan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTest {

	/**
	 * Keeps the last success bundle and the last failure message so a test can poll for a listener
	 * callback.
	 */
	static class Recorder implements ILoginListener {
		Bundle success;
		String failure;

		public void onLoginSuccess(Bundle info) {
			success = info;
		}

		public void onLoginFailed(String msg) {
			failure = msg;
		}
	}

	@Test
	public void playerLogsInAndGameLoadsWithUserId() throws Exception {
		// The account exists before the app starts, so the first login dialog can sign in
		// directly.
		registerAccount("player1", "secret1");
		MainActivity activity = startApp();
		Dialog dialog = latestDialog();
		assertTrue(dialog instanceof LoginDialog);
		fill(dialog, "player1", "secret1");
		clickOk(dialog);
		// The dialog closing marks the end of the asynchronous login.
		waitFor(() -> !dialog.isShowing());

		assertTrue(SdkState.isLoggedIn());
		assertEquals("player1", SdkState.getUserName());
		assertEquals("player1", PreferenceSettings.getPrefs().getDebugUserName());
		assertEquals("", PreferenceSettings.getPrefs().getDebugUserPwd()); // the password is not kept
		assertEquals(activity.getString(ResourceIds.StringRes.loginSuccess), ShadowToast.getTextOfLatestToast());
		WebView webView = activity.findViewById(R.id.webView);
		// The game page URL must end with the session's user id and token as query parameters, in
		// that order.
		assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("?user_id=" + SdkState.getUserId()
				+ "&token=" + SdkState.getUserInfo().getToken()));
		// The page must also expose the JavaScript bridge named myOwnBri.
		assertNotNull(shadowOf(webView).getJavascriptInterface("myOwnBri"));

		// the saved name fills the next login dialog; the password is typed again
		CzSDK.login(activity, new Recorder());
		assertEquals("player1", ((EditText) latestDialog().findViewById(ResourceIds.IdRes.etUsername)).getText().toString());
		assertEquals("", ((EditText) latestDialog().findViewById(ResourceIds.IdRes.etPassword)).getText().toString());
	}

	@Test
	public void loginErrorsReachPlayerAndListener() throws Exception {
		registerAccount("player2", "secret2");
		MainActivity activity = startApp();
		Recorder recorder = new Recorder();

		// empty name, then empty password: a toast and no request
		CzSDK.login(activity, recorder);
		Dialog dialog = latestDialog();
		fill(dialog, "", "");
		clickOk(dialog);
		waitForToast(activity.getString(ResourceIds.StringRes.usernameCannotBeEmpty));
		fill(dialog, "player2", "");
		clickOk(dialog);
		waitForToast(activity.getString(ResourceIds.StringRes.pwdCannotBeEmpty));
		// After the validation failures the OK button is still enabled, showing that no request
		// started.
		assertTrue(((Button) dialog.findViewById(ResourceIds.IdRes.commonDialogBtnOk)).isEnabled());

		// a wrong password: the server's message
		fill(dialog, "player2", "wrong");
		clickOk(dialog);
		// Polls the listener, because the failure reaches it asynchronously with the server's
		// text.
		waitFor(() -> recorder.failure != null);
		assertEquals("用户名或密码错误", recorder.failure);
		waitForToast("用户名或密码错误");
		assertFalse(SdkState.isLoggedIn());

		// no network: a toast and no dialog
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Dialog before = latestDialog();
		CzSDK.login(activity, recorder);
		waitForToast(activity.getString(ResourceIds.StringRes.checkYourNetwork));
		// The latest dialog is still the same object, so no new login dialog opened.
		assertSame(before, latestDialog());
	}

	@Test
	public void newPlayerRegistersThenLogsIn() throws Exception {
		MainActivity activity = startApp();
		clickCancel(latestDialog()); // 注册
		Dialog register = latestDialog();
		assertTrue(register instanceof RegisterDialog);
		fill(register, "newbie", "pw123");
		clickOk(register);
		// A successful registration swaps to a LoginDialog whose name field is filled from the
		// saved registration.
		waitFor(() -> latestDialog() instanceof LoginDialog);
		assertEquals(activity.getString(ResourceIds.StringRes.registerSuccess), ShadowToast.getTextOfLatestToast());
		Dialog login = latestDialog();
		assertEquals("newbie", ((EditText) login.findViewById(ResourceIds.IdRes.etUsername)).getText().toString());
		// Nothing is typed here; the login succeeds with what the dialog already holds after
		// registering.
		clickOk(login);
		waitFor(SdkState::isLoggedIn);
		assertEquals("newbie", SdkState.getUserName());

		// the same name again: the server's message, and the register dialog stays
		CzSDK.login(activity, new Recorder());
		clickCancel(latestDialog());
		Dialog again = latestDialog();
		fill(again, "newbie", "other");
		clickOk(again);
		waitForToast("用户名已被注册");
		// A failed registration keeps the dialog open so the player can choose another name.
		assertTrue(again.isShowing());
	}
}
