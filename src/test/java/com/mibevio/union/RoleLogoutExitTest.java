/*
 * Covers what happens after start: role reports sent through the WebView's JavaScript bridge,
 * logout with confirmation, and the exit dialog on the back key. callBridge finds the object
 * registered under "myOwnBri" and calls one of its String-only methods by reflection, as page
 * script would. The server keeps role reports in arrival order, so the tests wait for each report
 * before making the next call.
 */
package com.mibevio.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.mibevio.union.api.CzSDK;
import com.mibevio.union.core.SdkState;
import com.mibevio.union.util.ResourceIds;
import com.ys.zhiquweiduan.MainActivity;
import com.ys.zhiquweiduan.R;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class RoleLogoutExitTest extends SdkTest {

	/** What the game's page calls on the JavaScript bridge. */
	private static void callBridge(MainActivity activity, String method, String... args) throws Exception {
		// Robolectric's WebView shadow keeps the interfaces that were added by name, so the bridge
		// object can be fetched without running any script.
		Object bridge = shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("myOwnBri");
		// The bridge methods are looked up with String parameters only; enterGame with four
		// arguments resolves to enterGame(String, String, String, String).
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = bridge.getClass().getMethod(method, types);
		// setAccessible lets invoke reach the method even if the bridge class itself is not
		// public.
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
	}

	@Test
	public void gameReportsRoleOnEnterAndLevelChange() throws Exception {
		MainActivity activity = startLoggedIn("roler", "pw");
		// The arguments are role id, role name, level and server id, as the report fields checked
		// below show.
		callBridge(activity, "enterGame", "r9", "hero", "5", "s2");
		// Waiting for the first report before sending the level change keeps index 0 the enter
		// report and index 1 the level report.
		waitFor(() -> server.roleReports().size() == 1);
		callBridge(activity, "level", "r9", "hero", "6", "s2");
		waitFor(() -> server.roleReports().size() == 2);

		Map<String, String> first = server.roleReports().get(0);
		// Each report also carries the logged-in user's id and name.
		assertEquals(SdkState.getUserId(), first.get("userid"));
		assertEquals("roler", first.get("username"));
		assertEquals("r9", first.get("role"));
		assertEquals("hero", first.get("rolename"));
		assertEquals("s2", first.get("serverid"));
		assertEquals("5", first.get("rolelevel"));
		assertEquals("6", server.roleReports().get(1).get("rolelevel"));
	}

	@Test
	public void logoutAsksFirstAndTellsTheGame() throws Exception {
		MainActivity activity = startApp();
		CzSDK.logout(activity);
		// Logout with nobody logged in only shows needLoginFirst.
		waitForToast(activity.getString(ResourceIds.StringRes.needLoginFirst));

		activity = startLoggedIn("leaver", "pw");
		// Logging in registers the activity itself as the logout listener.
		assertSame(activity, SdkState.getLogoutListener());
		Bundle[] told = new Bundle[1];
		CzSDK.setGlobalLogoutListener(bundle -> told[0] = bundle);

		CzSDK.logout(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(ResourceIds.StringRes.logoutGameTips), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(ResourceIds.StringRes.ifSureToLogoutGame), shadowOf(dialog).getMessage().toString());
		// The negative button closes the dialog and keeps the session; the global listener is not
		// called.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !dialog.isShowing());
		assertTrue(SdkState.isLoggedIn());
		assertNull(told[0]);

		CzSDK.logout(activity);
		// The positive button logs out and passes a bundle to the global listener.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> told[0] != null);
		assertFalse(SdkState.isLoggedIn());
	}

	@Test
	public void backKeyOffersExitAndEndsTheGame() throws Exception {
		MainActivity activity = startApp();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The back key is consumed and opens the exitGame dialog.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(ResourceIds.StringRes.exitGame), shadowOf(dialog).getTitle().toString());
		// Declining leaves the activity running and the process alive.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Confirming finishes the activity and kills the process.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(activity::isFinishing);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
