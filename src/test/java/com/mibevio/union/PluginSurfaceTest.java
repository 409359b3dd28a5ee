/*
 * Drives the SDK's plugin surface the way a packaged channel build would. Each test writes channel
 * config assets into a zip and adds that zip to the application's AssetManager. It then calls the
 * SDK entry point and checks what the plugin class named in the config received. ChannelPlugin and
 * ProxyApplication append each callback's name to the shared static calls list, so the assertions
 * read the exact order in which the SDK reached them, and forgetCalls empties the list after every
 * test. The other tests cover token verification against the server from SdkTest, the preference
 * and file storage helpers, and the restart, speed-change and app-name helpers.
 */
package com.mibevio.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mibevio.union.api.CzApplication;
import com.mibevio.union.api.CzSDK;
import com.mibevio.union.api.SplashActivity;
import com.mibevio.union.api.entity.PayInfo;
import com.mibevio.union.api.entity.UserInfo;
import com.mibevio.union.connect.AbsSdkPlugin;
import com.mibevio.union.connect.AbsSplashPlugin;
import com.mibevio.union.connect.ISdkApplication;
import com.mibevio.union.core.SdkState;
import com.mibevio.union.util.ResourceIds;
import com.ys.zhiquweiduan.MainActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class PluginSurfaceTest extends SdkTest {

	/**
	 * Static because the SDK creates the plugin objects itself from the class name in plugin_name,
	 * so the test never holds an instance to ask; the assertions read this list instead.
	 */
	static final List<String> calls = new ArrayList<String>();

	/** A channel's plugin, as cz_sdk.bin names it. */
	public static class ChannelPlugin extends AbsSdkPlugin {
		public ChannelPlugin(Context context) {
			super(context);
		}

		/**
		 * Recorded so the lifecycle test can see where login falls among the host activity's
		 * callbacks.
		 */
		public void login(Activity act) {
			calls.add("login");
		}

		/**
		 * Records nothing, so no pay entry can appear in the expected call order.
		 */
		public void pay(Activity act, PayInfo payInfo) {
		}

		public void onApplicationCreate(Application app) {
			calls.add("onApplicationCreate");
		}

		public void onCreate(Activity a) { calls.add("onCreate"); }
		public void onStart(Activity a) { calls.add("onStart"); }
		public void onResume(Activity a) { calls.add("onResume"); }
		public void onPause(Activity a) { calls.add("onPause"); }
		public void onStop(Activity a) { calls.add("onStop"); }
		public void onDestroy(Activity a) { calls.add("onDestroy"); }
		/**
		 * The request code goes into the entry so the test can check that the 7 passed to
		 * CzSDK.onActivityResult reaches the plugin unchanged.
		 */
		public void onActivityResult(Activity a, int request, int result, Intent data) { calls.add("onActivityResult " + request); }
	}

	/**
	 * Adds nothing to AbsSplashPlugin; the splash test only needs a class it can name in
	 * cz_splash.bin's plugin_name.
	 */
	public static class ChannelSplash extends AbsSplashPlugin {
		public ChannelSplash(Context context) {
			super(context);
		}
	}

	/**
	 * Records every proxy callback; onApplicationPluginCreate also records the config text it is
	 * given, which the test expects to be the whole cz_application.bin JSON.
	 */
	public static class ProxyApplication implements ISdkApplication {
		public void onProxyCreate() { calls.add("onProxyCreate"); }
		public void onProxyAttachBaseContext(Context base) { calls.add("onProxyAttachBaseContext"); }
		public void onProxyConfigurationChanged(Configuration c) { calls.add("onProxyConfigurationChanged"); }
		public void onApplicationPluginCreate(String config) { calls.add("onApplicationPluginCreate " + config); }
	}

	/**
	 * Gives each configs call its own zip name, so a later call in the same JVM does not overwrite
	 * a zip that is already registered as an asset path.
	 */
	private static int packs;

	/** Adds the channel's config assets (name, JSON, ...) to the app, as its packager would ship them. */
	private static void configs(String... entries) throws Exception {
		// The first call writes target/channel-configs-0.zip, the next channel-configs-1.zip, and
		// so on.
		File pack = new File("target/channel-configs-" + (packs++) + ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pack))) {
			// Entries come as name/content pairs, so i steps by 2; an odd count makes entries[i +
			// 1] throw ArrayIndexOutOfBoundsException.
			for (int i = 0; i < entries.length; i += 2) {
				// The assets/ prefix makes the asset manager expose the entry under its bare name,
				// for example cz_sdk.bin.
				out.putNextEntry(new ZipEntry("assets/" + entries[i]));
				out.write(entries[i + 1].getBytes("UTF-8"));
			}
		}
		// addAssetPath is hidden from the public AssetManager API, so it is reached by reflection.
		// It runs after the try block has closed the stream, so the archive is complete when it is
		// added.
		AssetManager.class.getMethod("addAssetPath", String.class)
				.invoke(RuntimeEnvironment.getApplication().getAssets(), pack.getAbsolutePath());
	}

	@After
	public void forgetCalls() {
		// The list is static and outlives each test, so entries from one test would otherwise show
		// up in the next test's expected order.
		calls.clear();
	}

	@Test
	public void channelPluginFromConfigServesTheApp() throws Exception {
		// plugin_name selects ChannelPlugin. The extra value is itself a JSON string, escaped once
		// for JSON and once for Java, so getExtra returns {"direct_pay":"1"}. The whole text of
		// cz_tsdk.bin comes back unchanged from getSDKParams.
		configs("cz_sdk.bin", "{\"plugin_name\":\"" + ChannelPlugin.class.getName()
				+ "\",\"sdk_id\":\"20001\",\"is_debug\":\"1\",\"extra\":\"{\\\"direct_pay\\\":\\\"1\\\"}\"}",
				"cz_tsdk.bin", "{\"third_pay\":\"1\",\"emulator_check\":\"0\"}");
		// This reads both configs and creates the active plugin, which records onApplicationCreate
		// before any activity exists.
		CzSDK.onApplicationCreate(RuntimeEnvironment.getApplication());

		AbsSdkPlugin plugin = SdkState.getActivePlugin();
		assertTrue(plugin instanceof ChannelPlugin);
		assertEquals("20001", plugin.getSdkId());
		assertEquals("1", plugin.getIsDebug());
		assertEquals("{\"direct_pay\":\"1\"}", plugin.getExtra());
		assertEquals("{\"third_pay\":\"1\",\"emulator_check\":\"0\"}", plugin.getSDKParams());

		// setup runs create, start and resume. In the expected order, login falls between onCreate
		// and onStart, so the SDK starts login while the host activity is being created.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		CzSDK.onActivityResult(controller.get(), 7, Activity.RESULT_OK, null);
		controller.pause().stop().destroy();
		assertEquals("[onApplicationCreate, onCreate, login, onStart, onResume, onActivityResult 7, onPause, onStop, onDestroy]",
				calls.toString());
	}

	@Test
	public void splashShowsImageThenStartsGame() throws Exception {
		// Started before the first launch, so the list shows every activity created during this
		// test.
		List<String> created = recordCreated();
		// Without cz_splash.bin, the splash activity is already finishing when setup returns.
		assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing()); // no config
		assertEquals("[SplashActivity]", created.toString()); // it closes through Activity.onCreate

		// With screen_orientation "0", the splash shows the cz_img_splash_land drawable, and
		// delay_time 500 sets when the game starts, as the assertions below check.
		configs("cz_splash.bin", "{\"plugin_name\":\"" + ChannelSplash.class.getName()
				+ "\",\"game_launch_activity\":\"" + MainActivity.class.getName()
				+ "\",\"screen_orientation\":\"0\",\"delay_time\":500}");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The content view's first child is the splash's RelativeLayout, and that layout's first
		// child is the image.
		RelativeLayout root = (RelativeLayout) ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		ImageView image = (ImageView) root.getChildAt(0);
		assertEquals(splash.getResources().getIdentifier("cz_img_splash_land", "drawable", splash.getPackageName()),
				shadowOf(image.getDrawable()).getCreatedFromResId());
		assertFalse(splash.isFinishing());

		// Advancing the main looper by exactly the configured 500 ms fires the delayed start,
		// which the line before showed had not yet happened.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		// game_launch_activity names MainActivity, so MainActivity is the next activity the splash
		// starts.
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void proxyApplicationFollowsTheAppsLifecycle() throws Exception {
		configs("cz_application.bin", "{\"plugin_name\":\"" + ProxyApplication.class.getName() + "\"}");
		// Built directly instead of by Robolectric, so the test can call the application lifecycle
		// methods in order itself.
		CzApplication app = new CzApplication();
		// attachBaseContext is protected on ContextWrapper, so reflection with setAccessible is
		// used to attach the running application's base context.
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
		app.onCreate();
		app.onConfigurationChanged(new Configuration());
		// The config text reaches onApplicationPluginCreate before onProxyAttachBaseContext, so
		// the proxy is created from cz_application.bin while the base context is being attached,
		// and both happen before onProxyCreate.
		assertEquals("[onApplicationPluginCreate {\"plugin_name\":\"" + ProxyApplication.class.getName()
				+ "\"}, onProxyAttachBaseContext, onProxyCreate, onProxyConfigurationChanged]", calls.toString());
	}

	@Test
	public void tokenVerifyTurnsServerAnswerIntoUser() throws Exception {
		// Only the app is started, with no login; tokenVerify is called on the active plugin
		// directly.
		Activity activity = startApp();
		Hashtable<String, Object> extra = new Hashtable<String, Object>();
		extra.put("channel", "x");
		// tokenVerify returns the server's answer directly. Idling the main looper afterwards runs
		// the posted dialog work, so the ProgressDialog is found with its connecting message and
		// is already dismissed.
		AbsSdkPlugin.TokenVerifyResponse resp = SdkState.getActivePlugin().tokenVerify(activity, "chan-user-1", extra);
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(ResourceIds.StringRes.connectingServerAndWait), shadowOf(loading).getMessage().toString());
		assertFalse(loading.isShowing());

		assertTrue(resp.isSuccess());
		assertTrue(resp.uSdkNewUser);
		// The extra Hashtable reaches the answer serialised as JSON in uSdkExt.
		assertEquals("{\"channel\":\"x\"}", resp.uSdkExt);
		UserInfo user = AbsSdkPlugin.createUsdkUserInfo(resp);
		assertEquals(resp.uSdkUniqueKey, user.getUserId());
		assertEquals(resp.uSdkToken, user.getToken());
		assertTrue(user.isNewUser());

		// An empty unique key is refused with the message asserted below, and createUsdkUserInfo
		// returns null for a refused response.
		AbsSdkPlugin.TokenVerifyResponse refused = SdkState.getActivePlugin().tokenVerify(activity, "", null);
		assertFalse(refused.isSuccess());
		assertEquals("uniquekey不能为空", refused.getRespMsg());
		assertNull(AbsSdkPlugin.createUsdkUserInfo(refused));

		// httpRequest goes to the address it is given
		Hashtable<String, Object> notices = new Hashtable<String, Object>();
		notices.put("cmd", 1001);
		// The server address comes from the czsdk.server system property, and the reply from that
		// address contains the cmd that was sent.
		assertTrue(AbsSdkPlugin.httpRequest(System.getProperty("czsdk.server") + "/", notices).contains("\"cmd\":1001"));
		// A request that gets no usable reply yields an empty string rather than an exception, as
		// asserted here.
		assertEquals("", AbsSdkPlugin.httpRequest("http://127.0.0.1:9/", notices));
	}

	@Test
	public void storageHelpersKeepValues() {
		// Each put is read back with a default that would only be returned if the key were absent.
		AbsSdkPlugin.putStringToSp("s", "v");
		AbsSdkPlugin.putIntToSp("i", 3);
		AbsSdkPlugin.putLongToSp("l", 4L);
		assertEquals("v", AbsSdkPlugin.getStringFromSp("s", ""));
		assertEquals(3, AbsSdkPlugin.getIntFromSp("i", 0));
		assertEquals(4L, AbsSdkPlugin.getLongFromSp("l", 0));
		assertTrue(AbsSdkPlugin.preferenceContains("s"));
		assertFalse(AbsSdkPlugin.preferenceContains("none"));

		// The value is written to a file named by its key under SdkDirs.configDir.
		// removeFromSdcard returns true once that file is deleted, after which a read gives null.
		AbsSdkPlugin.putStringToSdcard("device", "abc");
		assertEquals("abc", AbsSdkPlugin.getStringFromSdcard("device"));
		assertTrue(new File(com.mibevio.union.core.SdkDirs.configDir, "device").isFile());
		assertTrue(AbsSdkPlugin.removeFromSdcard("device"));
		assertNull(AbsSdkPlugin.getStringFromSdcard("device"));
	}

	@Test
	public void appHelpersRestartSpeedAndName() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("智趣微端", AbsSdkPlugin.getAppName(app));

		// Speed 2 returns true and shows usingAccelerateMode; speed 0 shows stopAccelerating.
		assertTrue(AbsSdkPlugin.speedchange(app, 2));
		waitForToast(app.getString(ResourceIds.StringRes.usingAccelerateMode));
		AbsSdkPlugin.speedchange(app, 0);
		waitForToast(app.getString(ResourceIds.StringRes.stopAccelerating));

		// A running MainActivity gives restartApp an activity to finish.
		MainActivity game = startApp();
		// restartApp starts the launch activity with FLAG_ACTIVITY_CLEAR_TASK, finishes the
		// running game activity and kills the process; the lines below check all three.
		AbsSdkPlugin.restartApp(app);
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
