/*
 * Runs SYSdk's public calls in order against a bare Activity. After each call, print reports the
 * BTSDKConstants flags, the title of any alert dialog that is showing, the latest toast and the
 * log lines under the "SYSDK" tag. print then clears the log and the toasts, so each printed block
 * shows only what that one call produced.
 */
package com.sy.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.PayParams;
import com.sy.sdk.model.RoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The README's example: SYSdk's calls in order from an activity, printing each outcome. */
@RunWith(RobolectricTestRunner.class)
public class SYSdkExample {

	private static void print(String call) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		StringBuilder out = new StringBuilder(call).append(" -> init=").append(BTSDKConstants.isInit())
				.append(" login=").append(BTSDKConstants.isLogin()).append(" gm=").append(BTSDKConstants.isGMInit());
		// A dialog is reported only while it is showing, so one dismissed by an earlier call does
		// not reappear.
		if (dialog != null && dialog.isShowing()) {
			out.append(" dialog=").append(shadowOf(dialog).getTitle());
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			out.append(" toast=").append(ShadowToast.getTextOfLatestToast());
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SYSDK")) {
			out.append("\n    log: ").append(item.msg);
		}
		ShadowLog.clear();
		ShadowToast.reset();
		System.out.println(out);
	}

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SYSdk sdk = SYSdk.getInstance();
		// The third argument is the init-failure callback; it only prints the code it receives.
		sdk.init(activity, "1001", "example-key", code -> System.out.println("initDefeated " + code));
		// Idling runs the work that init posts, so the flags printed next reflect it.
		shadowOf(Looper.getMainLooper()).idle();
		print("init");
		// an account the SDK saved earlier, in its older "name;pwd;uid" form
		java.nio.file.Files.write(new java.io.File(com.sy.sdk.utls.FileUtl.getFileDirectory(activity), "user").toPath(),
				"player;pw;42".getBytes("UTF-8"));
		sdk.login(activity, null);
		print("login");
		// The flag is set by hand so the following calls run as a logged-in session.
		BTSDKConstants.setLogin(true); // what the sign-in service would answer
		RoleInfo role = new RoleInfo("player", "r1", "hero", "1", "s1");
		sdk.submitExtraData(role);
		print("submitExtraData");
		sdk.initGM(role, null);
		print("initGM");
		// An empty PayParams is passed; any failure reaches the callback, which prints its
		// message.
		sdk.pay(activity, new PayParams(), msg -> System.out.println("onPayFail " + msg));
		print("pay");
		sdk.logout(activity, null);
		print("logout");
		sdk.onDestroy(activity);
		print("onDestroy");
	}
}
