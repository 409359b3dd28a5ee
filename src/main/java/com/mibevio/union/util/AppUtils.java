/*
 * Implements the SDK's public calls by checking SdkState and then forwarding to the active plugin,
 * and also gathers device and app facts. login, logout and recharge check SdkState first (ready,
 * logged in) and store the listener before the plugin or PayHelper runs, so the result can reach
 * it. Activity lifecycle calls are forwarded one for one; create and destroy also maintain the
 * static activities list that finishAllActivities, restartApp and prepareExit close. Role reports
 * and notice fetches run on new threads, and each notice found is shown by posting back to the
 * main thread to start one MessageActivity.
 */
package com.mibevio.union.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mibevio.union.api.entity.PayInfo;
import com.mibevio.union.api.entity.RoleInfo;
import com.mibevio.union.api.listener.IExitListener;
import com.mibevio.union.api.listener.ILoginListener;
import com.mibevio.union.api.listener.IRechargeListener;
import com.mibevio.union.cache.PreferenceSettings;
import com.mibevio.union.connect.AbsSdkPlugin;
import com.mibevio.union.connect.AbsSplashPlugin;
import com.mibevio.union.core.AppInitializer;
import com.mibevio.union.core.CallbackNotifier;
import com.mibevio.union.core.MessageInfo;
import com.mibevio.union.core.PayHelper;
import com.mibevio.union.core.SdkState;
import com.mibevio.union.request.NoticeRequest;
import com.mibevio.union.request.RoleReportRequest;
import com.mibevio.union.util.ResourceIds.StringRes;
import com.mibevio.union.views.MessageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * SDK内部工具：CzSDK入口的实现、设备信息与应用信息
 */
public class AppUtils {

	/** SDK记录的Activity，退出时统一关闭 */
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	/**
	 * Looked up on every call rather than cached, so a plugin swapped in SdkState takes effect at
	 * once; the forwarding methods dereference the result directly, so a plugin must be set before
	 * any of them runs.
	 */
	private static AbsSdkPlugin plugin() {
		return SdkState.getActivePlugin();
	}

	public static void onApplicationCreate(Application application) {
		new AppInitializer().onAppCreate(application);
	}

	public static void login(Activity activity, ILoginListener loginListener) {
		// When the SDK is not ready, nothing is stored and the listener hears onLoginFailed with
		// the same text as the toast; a null listener gets only the toast.
		if (!SdkState.isSdkReady()) {
			String msg = activity.getString(StringRes.sdkNotInit);
			ToastUtil.showShortToast(msg);
			if (loginListener != null) {
				loginListener.onLoginFailed(msg);
			}
			return;
		}
		// Stored before plugin().login so the plugin's result can be routed to this listener and
		// activity.
		SdkState.setLoginListener(loginListener);
		SdkState.setActivity(activity);
		plugin().login(activity);
	}

	public static void logout(Activity activity) {
		// Logout needs a logged-in session; otherwise only a toast appears and the plugin is not
		// called.
		if (!SdkState.isLoggedIn()) {
			ToastUtil.showShortToast(activity.getString(StringRes.needLoginFirst));
		} else {
			plugin().logout(activity);
		}
	}

	public static void recharge(Activity activity, PayInfo info, IRechargeListener rechargeListener) {
		// Without a login the listener is neither stored nor called, so the caller gets only the
		// toast and no callback.
		if (!SdkState.isLoggedIn()) {
			ToastUtil.showShortToast(activity.getString(StringRes.payNeedLoginFirst));
		} else {
			// Set before startPay so the pay result can reach this listener.
			SdkState.setRechargeListener(rechargeListener);
			PayHelper.getInstance().startPay(activity, info);
		}
	}

	public static void exit(Activity activity, RoleInfo info, IExitListener exitListener) {
		plugin().exit(activity, info, exitListener);
	}

	/**
	 * Both role entry points notify the plugin first, then start the background role report.
	 */
	public static void onGameStart(RoleInfo roleInfo) {
		plugin().onEnterGame(roleInfo);
		reportRole(roleInfo);
	}

	public static void onRoleChange(RoleInfo roleInfo) {
		plugin().onRoleInfoChange(roleInfo);
		reportRole(roleInfo);
	}

	// 角色上报在子线程中进行
	private static void reportRole(final RoleInfo role) {
		// User id and name are read on the calling thread, so the report carries the session as it
		// was at the call even if it changes before the thread runs.
		final String userId = SdkState.getUserId();
		final String userName = SdkState.getUserName();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The role's fields are read on the new thread when it runs, so later changes to
				// the same RoleInfo object can show up in the report.
				new RoleReportRequest().requestRoleReport(userId, userName, role.getRoleId(), role.getRoleName(),
						role.getServerId(), role.getServerName(), role.getRoleLevel());
			}
		}).start();
	}

	public static void onActivityCreate(Activity activity) {
		// The activity is recorded as current and added to the list before the plugin sees it, so
		// finishAllActivities can close it later.
		SdkState.setCurrentActivity(activity);
		activities.add(activity);
		plugin().onCreate(activity);
	}

	public static void onActivityStart(Activity activity) {
		plugin().onStart(activity);
	}

	public static void onActivityResume(Activity activity) {
		plugin().onResume(activity);
	}

	public static void onActivityRestart(Activity activity) {
		plugin().onRestart(activity);
	}

	public static void onActivityBackPressed(Activity activity) {
		plugin().onBackPressed(activity);
	}

	public static void onActivityNewIntent(Activity activity, Intent intent) {
		plugin().onNewIntent(activity, intent);
	}

	public static void onActivityPause(Activity activity) {
		plugin().onPause(activity);
	}

	public static void onActivityStop(Activity activity) {
		plugin().onStop(activity);
	}

	public static void onActivityDestroy(Activity activity) {
		// Removed before the plugin's onDestroy; an activity that was never added is simply not
		// found and nothing else changes.
		activities.remove(activity);
		plugin().onDestroy(activity);
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		plugin().onActivityResult(activity, requestCode, resultCode, data);
	}

	public static String toJsonString(HashMap<String, Object> map) {
		// Builds a JSONObject from the map and returns its compact JSON text.
		return new JSONObject(map).toString();
	}

	public static String getImei(Context context) {
		// The three IMEI helpers differ only in the slot index, 0, 1 or 2, passed to getDeviceId.
		return getDeviceId(context, 0);
	}

	public static String getImei2(Context context) {
		return getDeviceId(context, 1);
	}

	public static String getImei3(Context context) {
		return getDeviceId(context, 2);
	}

	@SuppressWarnings("deprecation")
	private static String getDeviceId(Context context, int slot) {
		// A null id and any thrown exception, such as a missing phone permission, both come back
		// as "", so callers never get null.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId(slot);
			return id != null ? id : "";
		} catch (Exception e) {
			return "";
		}
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * Returns the active network's type name, or "" when there is no ConnectivityManager or no
	 * active network; unlike NetworkUtils.isNetworkAvailable it does not check that the network is
	 * connected.
	 */
	public static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null ? info.getTypeName() : "";
	}

	@SuppressWarnings("deprecation")
	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionName : "";
	}

	/**
	 * Shared by both version getters; any lookup failure becomes null, which they turn into 0 or
	 * "".
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getRegion(Context context) {
		// Takes the country code of the configuration's locale, or "" when no locale is set.
		Locale locale = context.getResources().getConfiguration().locale;
		return locale != null ? locale.getCountry() : "";
	}

	public static int getResId(String name, String type, Context context) {
		// Looks the name up in this app's own package; 0 means not found, which readChannelId
		// checks for.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * 以新任务重启应用，然后结束当前进程
	 */
	public static void restartApp(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without a launch intent the app is not started again, but the activities are still
		// finished and the process is still killed.
		if (intent != null) {
			// CLEAR_TASK together with NEW_TASK starts the launch activity in a fresh task with
			// the old back stack dropped.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
		finishAllActivities();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void finishAllActivities() {
		// Iterates a copy so the list can change during the loop, for example through
		// onActivityDestroy, without breaking the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after the loop so activities that were already finishing are dropped from the
		// list too.
		activities.clear();
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * 记录加速模式，sType为0时停止加速
	 */
	public static boolean speedChange(Context context, int sType) {
		// Saved under cz_speed_type; any nonzero sType shows the accelerating message, and the
		// method returns true whatever the value.
		PreferenceSettings.getPrefs().putInt("cz_speed_type", sType);
		ToastUtil.showShortToast(context.getString(sType == 0 ? StringRes.stopAccelerating : StringRes.usingAccelerateMode));
		return true;
	}

	/**
	 * Reads one field of a JSON string; a parse error or a missing key gives "", never null.
	 * Example: {"third_pay":"1"} with name third_pay gives "1".
	 */
	private static String optSdkParam(String json, String name) {
		try {
			return new JSONObject(json).optString(name, "");
		} catch (Exception e) {
			return "";
		}
	}

	public static String getEmulatorFlag(Activity activity) {
		// Returns the emulator_check value from the SDK's extra JSON, or "" when it is absent.
		return optSdkParam(SdkState.getExtraInfo(), "emulator_check");
	}

	public static boolean isEmulator(Activity activity) {
		// Build-string heuristic: true when the fingerprint starts with generic or contains
		// emulator, the model names an emulator or an SDK build, or the product starts with sdk or
		// contains emulator.
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator");
	}

	public static String readChannelId() {
		Context context = SdkState.getAppContext();
		// Reads the raw resource cz_channel and trims it; returns null when the resource is
		// missing or reading it yields null.
		int resId = getResId("cz_channel", "raw", context);
		if (resId == 0) {
			return null;
		}
		String text = ResourceReader.readRawText(context, resId);
		return text != null ? text.trim() : null;
	}

	public static boolean shouldRequestPush(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	/**
	 * 子线程获取公告，每条公告打开一个MessageActivity
	 */
	public static void requestPushMessage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NoticeRequest.NoticeResponse resp = new NoticeRequest().requestNotices();
				if (resp == null) {
					return;
				}
				// Checks the three notice slots in a fixed order, popup, upgrade, announcement,
				// and skips null ones, so zero to three activities start.
				for (final MessageInfo info : new MessageInfo[] {resp.popupNotice, resp.upgradeNotice, resp.announcementNotice}) {
					if (info != null) {
						CallbackNotifier.postToMain(new Runnable() {
							@Override
							public void run() {
								Context context = SdkState.getAppContext();
								Intent intent = new Intent(context, MessageActivity.class);
								// NEW_TASK is needed because the activity is started from the
								// application context, which has no task of its own.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// MessageInfo is Serializable, so it travels in the extra under
								// key_msginfo, where MessageActivity looks for it.
								intent.putExtra("key_msginfo", info);
								context.startActivity(intent);
							}
						});
					}
				}
			}
		}).start();
	}

	public static void afterLogin(Activity activity) {
		plugin().showSpeedFloatView(activity);
	}

	public static void startPay(Activity activity, PayInfo payInfo) {
		plugin().pay(activity, payInfo);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isThirdPayChannelOpen() {
		// Third-party pay is on only when the extra info's third_pay reads as "1"; the text "true"
		// does not count.
		return "1".equals(optSdkParam(SdkState.getExtraInfo(), "third_pay"));
	}

	public static boolean isDirectPayPlugin(AbsSdkPlugin sdkPlugin) {
		// False for a null plugin; otherwise the plugin's own extra JSON must set direct_pay to
		// "1".
		return sdkPlugin != null && "1".equals(optSdkParam(sdkPlugin.getExtra(), "direct_pay"));
	}

	public static String getChannelId() {
		return AbsSplashPlugin.getChannelIdFromRaw(SdkState.getAppContext());
	}

	public static boolean isInitRequired(Context context) {
		// True on first run (stored default -1) and after any change of version code, e.g. stored
		// 5 with current 6; initialize stores the current code, which makes it false again.
		return getAppVersionCode(context) != PreferenceSettings.getPrefs().getInt("cz_init_version_code", -1);
	}

	public static void initialize(Context context) {
		PreferenceSettings.getPrefs().putInt("cz_init_version_code", getAppVersionCode(context));
	}

	public static int[] getScreenSize(Activity activity) {
		// Pixel size from the current display metrics, width first.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new int[] {dm.widthPixels, dm.heightPixels};
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static void prepareExit() {
		finishAllActivities();
	}

	public static void launchApp(Context context, String url) {
		// Opens the URL with ACTION_VIEW in a new task; a bad URL or a missing handler is printed
		// and swallowed.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
