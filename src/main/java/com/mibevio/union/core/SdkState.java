/*
 * Holds the SDK's process-wide state in static fields: app context, activities, user, listeners,
 * plugins, parsed configuration and readiness flags. AppInitializer stores the context, plugin and
 * extra info and sets sdkInited before it calls initSdk. initSdk reads manifest meta-data into an
 * SdkConfig, prepares the folders and initializes the plugins. Other classes share this state
 * through the getters and setters, and the config and user getters return defaults when nothing is
 * set.
 */
package com.mibevio.union.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.mibevio.union.api.entity.SdkConfig;
import com.mibevio.union.api.entity.UserInfo;
import com.mibevio.union.api.listener.ILoginListener;
import com.mibevio.union.api.listener.ILogoutListener;
import com.mibevio.union.api.listener.IRechargeListener;
import com.mibevio.union.connect.AbsSdkPlugin;
import com.mibevio.union.util.AppUtils;
import com.mibevio.union.util.Logger;
import com.mibevio.union.util.ResourceReader;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * SDK状态管理
 */
public class SdkState {
	private static Context appContext;
	/**
	 * There are two separate activity slots. currentActivity is a strong reference used by the
	 * get/setCurrentActivity pair. activityRef is a weak reference used by setActivity and
	 * getActivity.
	 */
	private static Activity currentActivity;
	private static UserInfo userInfo;
	private static WeakReference<Activity> activityRef;
	private static ILoginListener loginListener;
	private static IRechargeListener rechargeListener;
	private static ILogoutListener logoutListener;
	private static SdkConfig sdkConfig;

	private static AbsSdkPlugin sdkPlugin;
	private static AbsSdkPlugin extraPlugin;
	private static String extraInfo;
	//初始化完成
	private static boolean sdkInited;
	//SDK插件已初始化，可以提供sdk功能
	private static boolean sdkReady;
	private static boolean useExtraPlugin;


	/**
	 * 获取SDK版本号
	 */
	public static int getSdkVersionCode() {
		return 101;
	}

	/**
	 * 获取SDK版本名称
	 */
	public static String getSdkVersionName() {
		return "1.0.1";
	}

	/**
	 * 获取游戏方接入的SDK版本名称
	 */
	public static String getCpVersion(Context context) {
		String version = "1.0.0";
		try {
			// Any exception, whether from finding, reading or parsing the cz_ver raw resource,
			// leaves the default "1.0.0". A missing vn key also keeps that default.
			int resId = context.getResources().getIdentifier("cz_ver", "raw", context.getPackageName());
			String verJson = ResourceReader.readRawText(context, resId);
			JSONObject jsonObject = new JSONObject(verJson);
			version = jsonObject.optString("vn", version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/** 是否已初始化，在Application中专用 */
	public static void setSdkInited(boolean inited) {
		sdkInited = inited;
	}

	public static boolean isSdkInited() {
		return sdkInited;
	}

	public static void setSdkPlugin(AbsSdkPlugin plugin) {
		sdkPlugin = plugin;
	}

	public static AbsSdkPlugin getSdkPlugin() {
		return sdkPlugin;
	}

	public static AbsSdkPlugin getActivePlugin() {
		// extraPlugin is used only when useExtraPlugin is true and extraPlugin is non-null;
		// otherwise sdkPlugin is returned, which may itself be null.
		return useExtraPlugin && extraPlugin != null ? extraPlugin : sdkPlugin;
	}

	public static String getExtraInfo() {
		return extraInfo;
	}

	public static void setExtraInfo(String extraInfo) {
		SdkState.extraInfo = extraInfo;
	}

	/* 当前登录用户所有信息 */
	public static UserInfo getUserInfo() {
		return userInfo;
	}

	public static void setUserInfo(UserInfo ui) {
		userInfo = ui;
	}
	
	/* 获取当前的Activity */
	public static Activity getActivity() {
		return activityRef != null ? activityRef.get() : null;
	}

	public static void setActivity(Activity activity) {
		if (activityRef != null) {
			// The old reference is cleared before it is replaced. Passing null stores a reference
			// whose get returns null.
			activityRef.clear();
		}
		activityRef = new WeakReference<Activity>(activity);
	}
	
	/** 获取当前打开的Activity */
	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	/* 是否已登录 */
	public static boolean isLoggedIn() {
		// Logged-in status depends only on userInfo being non-null.
		return userInfo != null;
	}
	
	public static void setAppContext(Context appContext) {
		SdkState.appContext = appContext;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/* SDK配置 */
	public static SdkConfig getSdkConfig() {
		return sdkConfig;
	}
	
	public static ILoginListener getLoginListener() {
		return loginListener;
	}

	public static void setLoginListener(ILoginListener loginListener) {
		SdkState.loginListener = loginListener;
	}

	/**
	 * 设置接收注销账号的监听器
	 */
	public static void setLogoutListener(ILogoutListener logoutListener) {
		SdkState.logoutListener = logoutListener;
	}

	/** 获取接收注销账号的监听器  */
	public static ILogoutListener getLogoutListener() {
		return logoutListener;
	}

	public static IRechargeListener getRechargeListener() {
		return rechargeListener;
	}

	public static void setRechargeListener(IRechargeListener rechargeListener) {
		SdkState.rechargeListener = rechargeListener;
	}

	/**
	 * 初始化SDK。调用该函数的条件：
	 * 1. EgApplication已经实例化
	 * @return 初始化成功返回true
	 */
	public static boolean initSdk() {
		// This throws rather than returning false when setSdkInited(true) has not been called
		// first.
		if (!isSdkInited()) {
			throw new IllegalArgumentException("EgApplication没有实例化. 请继承EgApplication，或者在游戏方的Application的onCreate里调用CzSDK.onApplicationCreate函数");
		}
		try {
			ApplicationInfo appInfo = appContext.getPackageManager()
					.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 for a missing key, so an absent cz_appid gives app id 0. A
			// null metaData bundle or a failed package lookup throws, and that is rethrown as
			// IllegalArgumentException.
			long appId = appInfo.metaData.getInt("cz_appid");
			String appKey = appInfo.metaData.getString("cz_appkey");
			int orientation = appInfo.metaData.getInt("cz_orientation");
			String extra = appInfo.metaData.getString("cz_extra");
			sdkConfig = new SdkConfig();
			sdkConfig.setAppId(appId);
			sdkConfig.setAppKey(appKey);
			// Any nonzero orientation becomes 1, so 2 becomes 1 and 0 stays 0.
			sdkConfig.setOrientation(orientation == 0 ? 0 : 1);
			sdkConfig.setExtra(extra);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("sdk初始化失败，请检查参数是否配置正确.");
		}
		SdkDirs.ensureDirs();
		String channelId = AppUtils.getChannelId();
		sdkConfig.setChannelId(channelId);
		Logger.log("--appid=" + sdkConfig.getAppId());
		// Only whether the app key is present is logged, never its value.
		Logger.log("--appkey=" + (sdkConfig.getAppKey() != null ? "******" : null));
		Logger.log("--channelid=" + sdkConfig.getChannelId());
		Logger.log("--orientation=" + sdkConfig.getOrientation());
		
		boolean success = false;
		// A null plugin does not throw: initSdk returns false and sdkReady is set to false.
		if (sdkPlugin == null) {
			Logger.log("--sdkPlugin is null.");
			sdkReady = false;
		} else {
			Logger.log("--sdkPlugin=" + sdkPlugin.getClass().getName());
			Logger.log("--sdkId=" + sdkPlugin.getSdkId());
			Logger.log("--sdkParams=" + sdkPlugin.getSDKParams());
			// AppUtils.initialize runs before onUSDKInit, and sdkPlugin is initialized before
			// extraPlugin.
			if (AppUtils.isInitRequired(appContext)) {
				AppUtils.initialize(appContext);
			}
			//初始化SDK
			sdkPlugin.onUSDKInit();
			if (extraPlugin != null) {
				extraPlugin.onUSDKInit();
			}
			success = true;
			sdkReady = true;
		}
		return success;
	}

	/** 是否符合运行SDK的基本条件 */
	public static boolean isSdkReady() {
		return sdkReady;
	}

	/** 获取APP ID */
	public static long getAppId() {
		// Until initSdk has built sdkConfig, the defaults are app id 0, empty key and channel, and
		// orientation 1.
		return sdkConfig != null ? sdkConfig.getAppId() : 0;
	}

	/** 获取APP KEY */
	public static String getAppKey() {
		return sdkConfig != null ? sdkConfig.getAppKey() : "";
	}

	/** 获取渠道号 */
	public static String getChannelId() {
		return sdkConfig != null ? sdkConfig.getChannelId() : "";
	}

	/** 获取屏幕方向 */
	public static int getOrientation() {
		return sdkConfig != null ? sdkConfig.getOrientation() : 1;
	}

	/**
	 * 获取当前用户ID
	 * 如果未登录则返回""
	 */
	public static String getUserId() {
		return userInfo != null ? userInfo.getUserId() : "";
	}

	/**
	 * 获取当前用户名
	 * 如果未登录则返回""
	 */
	public static String getUserName() {
		return userInfo != null ? userInfo.getUserName() : "";
	}

	public static String getTokenInner() {
		return userInfo != null ? userInfo.getTokenInner() : "";
	}

}
