/*
 * Drives the SYSdk singleton through init, login, logout, role reports, GM set-up, payment and
 * destroy under Robolectric, judging only what shows from outside: the BTSDKConstants flags, the
 * "btwan_sdk" preferences, the latest dialog's title, toasts and "SYSDK" log lines. SDK state sits
 * in static fields, so tests set BTSDKConstants flags by hand to reach a branch, and tearDown
 * destroys the SDK after each test.
 */
package com.sy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sy.sdk.able.OnLogoutCallback;
import com.sy.sdk.able.OnSwitchCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.PayParams;
import com.sy.sdk.model.RoleInfo;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.utls.FileUtl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SYSdkTest {

	private Activity activity;
	private SYSdk sdk;
	/**
	 * Codes given to initDefeated and messages given to onPayFail, kept in call order.
	 */
	private final List<Integer> defeated = new ArrayList<Integer>();
	private final List<String> payFailures = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = SYSdk.getInstance();
	}

	@After
	public void tearDown() {
		// SDK state is static; destroying it after each test clears the init flag the next test
		// would inherit.
		SYSdk.getInstance().onDestroy(activity);
	}

	private void initSdk() {
		sdk.init(activity, "app1", "key1", code -> defeated.add(code));
		// Runs the tasks init posted to the main looper, so its outcome is visible to the
		// assertions that follow.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void saveAccount(String name, String text) throws Exception {
		// "account" holds the JSON form, "user" the older "name;pwd;uid;phone" text.
		Files.write(new File(FileUtl.getFileDirectory(activity), name).toPath(), text.getBytes("UTF-8"));
	}

	private static boolean logged(String msg) {
		return ShadowLog.getLogsForTag("SYSDK").stream().anyMatch(item -> msg.equals(item.msg));
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences("btwan_sdk", Context.MODE_PRIVATE);
	}

	private static String latestDialogTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog exists or the latest one was dismissed, as after logout.
		return dialog != null && dialog.isShowing() ? shadowOf(dialog).getTitle().toString() : null;
	}

	@Test
	public void initPreparesResourcesAndMarksSdkInitialised() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Init should take this text as the ext, store it under "ext" and then empty the
		// clipboard.
		clipboard.setPrimaryClip(ClipData.newPlainText("", "promo7"));
		initSdk();

		assertTrue(BTSDKConstants.isInit());
		assertTrue(defeated.isEmpty());
		assertEquals("promo7", prefs().getString("ext", null));
		assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(new File(activity.getFilesDir(), "SYSDK/Resource").isDirectory());
		assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void initStopsWithoutCallbackOrResources() throws Exception {
		// Without a callback init only logs and returns, before it stores the app id.
		sdk.init(activity, "app2", "key2", null);
		assertTrue(logged("the initCallback is null..."));
		assertNotEquals("app2", BTSDKConstants.appId);

		File resources = new File(activity.getFilesDir(), "SYSDK/Resource");
		resources.getParentFile().mkdirs();
		resources.createNewFile(); // a file where the folder must go
		initSdk();
		// One failure, code 51, and the init flag stays false.
		assertEquals("[51]", defeated.toString());
		assertFalse(BTSDKConstants.isInit());
	}

	@Test
	public void loginUsesSavedAccountForAutoLogin() throws Exception {
		initSdk();
		saveAccount("account", "{\"userName\":\"u1\",\"phone\":\"\",\"pwd\":\"p1\",\"uid\":\"9\"}");
		sdk.login(activity, null);
		assertEquals("Logging", latestDialogTitle());
		assertEquals("u1", prefs().getString("userName", null));
		assertEquals("9", prefs().getString("userId", null));

		// Logout dismisses the dialog and turns auto-login off, so login then shows "Login"
		// instead of signing in.
		sdk.logout(activity, null);
		assertNull(latestDialogTitle());
		assertFalse(prefs().getBoolean("autoLogin", true));
		sdk.login(activity, null);
		assertEquals("Login", latestDialogTitle());
	}

	@Test
	public void loginReadsOldAccountAndRefusesWhenNotReady() throws Exception {
		sdk.login(activity, null);
		assertTrue(logged("the sdk is not init"));

		initSdk();
		// Traced: name "old", password "pw", user id "7", phone "138"; the dialog shows the phone
		// and the id reaches preferences.
		saveAccount("user", "old;pw;7;138");
		sdk.login(activity, null);
		assertEquals("Logging", latestDialogTitle());
		assertEquals("138", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("7", prefs().getString("userId", null));

		// The first dialog still shows, so this call is refused; clearing that flag and marking
		// login done reaches the next refusal.
		sdk.login(activity, null);
		assertTrue(logged("the login dialog is show already"));
		BTSDKConstants.setLoginIsShow(false);
		BTSDKConstants.setLogin(true);
		sdk.login(activity, null);
		assertTrue(logged("the sdk login already"));
	}

	@Test
	public void roleReportAndGmFollowLoginAndRole() throws Exception {
		RoleInfo role = new RoleInfo("gamer", "r1", "hero", "3", "s1");
		initSdk();
		sdk.submitExtraData(role);
		assertTrue(logged("the sdk is not login"));
		sdk.initGM(role, null);
		assertEquals("还未登录游戏,请登录游戏", ShadowToast.getTextOfLatestToast());

		// Its user name matches the role's, which initGM compares below.
		saveAccount("user", "gamer;pw;5");
		sdk.login(activity, null);
		BTSDKConstants.setLogin(true); // the sign-in service's answer
		sdk.submitExtraData(role);
		assertTrue(logged("上报玩家数据成功"));
		sdk.submitExtraData(new RoleInfo("gamer", "r1", "", "3", "s1"));
		assertTrue(logged("角色信息不完整"));

		sdk.initGM(new RoleInfo("gamer", "", "hero", "3", "s1"), null);
		assertEquals("角色信息不能为空", ShadowToast.getTextOfLatestToast());
		sdk.initGM(new RoleInfo("other", "r1", "hero", "3", "s1"), null);
		assertEquals("用户名不一致,请检查用户名", ShadowToast.getTextOfLatestToast());
		assertFalse(BTSDKConstants.isGMInit());
		sdk.initGM(role, null);
		assertTrue(BTSDKConstants.isGMInit());
		// Only the matching, complete role sets GM up, and the SDK keeps that same object.
		assertSame(role, sdk.getRoleInfo());
	}

	@Test
	public void payOpensPayDialogOnlyWhenReady() throws Exception {
		PayParams params = new PayParams();
		sdk.pay(activity, params, payFailures::add);
		assertTrue(logged("the sdk is not login"));

		BTSDKConstants.setLogin(true);
		sdk.pay(activity, params, payFailures::add);
		// After both calls the list holds the game-login message, then the wait-for-init one.
		assertEquals("[还未登录游戏,请登录游戏, 请等待初始化成功]", payFailures.toString());

		initSdk(); // no saved account: no user id for payReady
		sdk.pay(activity, params, payFailures::add);
		// payReady answers status 0 without a user id, giving the maintenance toast and the third
		// failure.
		assertEquals("支付系统维护中...", ShadowToast.getTextOfLatestToast());
		assertEquals("[还未登录游戏,请登录游戏, 请等待初始化成功, 支付系统维护中...]", payFailures.toString());

		saveAccount("user", "payer;pw;11");
		// Login refuses while the flag is set, so it is cleared to let login read user id 11.
		BTSDKConstants.setLogin(false);
		sdk.login(activity, null);
		BTSDKConstants.setLogin(true);
		sdk.pay(activity, params, payFailures::add);
		assertEquals("Pay", latestDialogTitle());
		// With every readiness field present the pay dialog opens and no failure is added.
		assertEquals(3, payFailures.size());
	}

	@Test
	public void callbacksAndDestroy() {
		OnLogoutCallback onLogout = new OnLogoutCallback() { };
		OnSwitchCallback onSwitch = new OnSwitchCallback() { };
		sdk.registerOnLogout(onLogout);
		sdk.registerOnSwitchCallback(onSwitch);
		assertSame(onLogout, CallbackManager.logoutCallback);
		assertSame(onSwitch, CallbackManager.onSwitchCallback);

		initSdk();
		sdk.onDestroy(activity);
		assertFalse(BTSDKConstants.isInit());
		// After destroy, getInstance builds a new object.
		assertNotSame(sdk, SYSdk.getInstance());
	}
}
