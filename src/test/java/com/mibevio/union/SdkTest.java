/*
 * Base for the Robolectric tests. Before each test it gets the server for the SDK's app key and
 * resets it, and after each test it clears the SDK state held in statics. waitFor is the shared
 * way to await work done on the SDK's threads: it idles the main looper and polls a condition. The
 * other helpers start MainActivity, fill and click the login dialog, and register accounts by
 * sending the server's register command directly.
 */
package com.mibevio.union;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.mibevio.union.cache.PreferenceSettings;
import com.mibevio.union.connect.AbsSdkPlugin;
import com.mibevio.union.core.SdkState;
import com.mibevio.union.util.HashUtils;
import com.mibevio.union.util.ResourceIds;
import com.ys.zhiquweiduan.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServerStub;

/**
 * The app as Robolectric starts it (CzApplication, then MainActivity), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

	/**
	 * Set anew before every test, so subclasses can credit accounts and read balances and role
	 * reports through it.
	 */
	protected SdkServerStub server;

	@Before
	public void startServer() throws Exception {
		// The reset runs before every test, so balances and reports start from the server's
		// initial state.
		server = SdkServerStub.startOnce(SdkState.getAppKey());
		server.reset();
	}

	@After
	public void forgetState() throws Exception {
		// the SDK keeps its user and preference view in statics, which outlive one test's application
		SdkState.setUserInfo(null);
		// The PreferenceSettings singleton is cleared by reflection on sInstance, so the next
		// test's application gets a fresh instance.
		Field prefs = PreferenceSettings.class.getDeclaredField("sInstance");
		prefs.setAccessible(true);
		prefs.set(null, null);
	}

	/** Runs the main looper until the condition holds, while the SDK's threads work. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 200 rounds of at least 50 ms sleep, about 10 seconds. Each round idles
		// the main looper first, so callbacks posted by SDK threads run before the condition is
		// read.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/**
	 * Only the latest toast is compared, so an earlier toast with the same text stops counting
	 * once a newer toast has been shown.
	 */
	protected static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * setup runs create, start and resume; startLoggedIn and StartApp expect the login dialog to
	 * be the latest dialog afterwards.
	 */
	protected static MainActivity startApp() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The activities that reach Activity.onCreate from now on, as the application's lifecycle callbacks see them. */
	protected static List<String> recordCreated() {
		// The callbacks are registered on the current application and are not removed here, so the
		// list keeps growing for the rest of the test.
		final List<String> created = new ArrayList<String>();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				created.add(activity.getClass().getSimpleName());
			}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		return created;
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The fields are found by the SDK's resource ids in whichever dialog is passed in.
	 */
	protected static void fill(Dialog dialog, String name, String password) {
		((EditText) dialog.findViewById(ResourceIds.IdRes.etUsername)).setText(name);
		((EditText) dialog.findViewById(ResourceIds.IdRes.etPassword)).setText(password);
	}

	protected static void clickOk(Dialog dialog) {
		((Button) dialog.findViewById(ResourceIds.IdRes.commonDialogBtnOk)).performClick();
	}

	protected static void clickCancel(Dialog dialog) {
		((Button) dialog.findViewById(ResourceIds.IdRes.commonDialogBtnCancel)).performClick();
	}

	/** Starts the app and logs in through its login dialog (registering the player if new). */
	protected MainActivity startLoggedIn(String name, String password) throws Exception {
		registerAccount(name, password);
		MainActivity activity = startApp();
		// Right after startup the latest dialog is the login dialog.
		Dialog dialog = latestDialog();
		fill(dialog, name, password);
		clickOk(dialog);
		// Waits for both a login and the dismissed dialog, so callers get a settled screen.
		waitFor(() -> SdkState.isLoggedIn() && !dialog.isShowing());
		return activity;
	}

	protected void registerAccount(String name, String password) throws Exception {
		// the server's own register command, as RegisterDialog sends it
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		param.put("cmd", 101);
		param.put("username", name);
		// The password is hashed with HashUtils, so a later login through the dialog with the
		// plain password matches the stored value.
		param.put("password", HashUtils.hashString(password));
		AbsSdkPlugin.httpRequest(param);
	}
}
