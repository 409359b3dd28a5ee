/*
 * Builds SDK extension objects from JSON config files in the app's assets. Each factory reads one
 * asset, passes it through ConfigDecoder.decode and parses it. It then instantiates the class
 * named by plugin_name through reflection and copies the other fields into the new object. A
 * failure in parsing or reflection is printed and ends in a fallback: null for the proxy
 * application and the splash plugin, and a MySdkPlugin with sdk id 10000 for the SDK plugin.
 */
package com.mibevio.union.core;

import android.content.Context;
import android.text.TextUtils;

import com.mibevio.union.connect.AbsSdkPlugin;
import com.mibevio.union.connect.AbsSplashPlugin;
import com.mibevio.union.connect.ISdkApplication;
import com.mibevio.union.connect.MySdkPlugin;
import com.mibevio.union.util.ConfigDecoder;
import com.mibevio.union.util.Logger;
import com.mibevio.union.util.ResourceReader;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

public class PluginsManager {

	public static ISdkApplication createProxyApplication(Context context) {
		String pluginStr = ResourceReader.readAssetText(context, "cz_application.bin");
		pluginStr = ConfigDecoder.decode(pluginStr);
		Logger.log("PluginsManager.createProxyApplicationPlugin->pluginStr=" + pluginStr);
		if (!TextUtils.isEmpty(pluginStr)) {
			try {
				JSONObject jsonObject = new JSONObject(pluginStr);
				String pluginName = jsonObject.optString("plugin_name", "");
				if (TextUtils.isEmpty(pluginName)) { //插件名为空，表明不要使用插件
					return null;
				}
				Class<?> clazzPlugin = Class.forName(pluginName);
				// newInstance needs an accessible no-argument constructor. The whole decoded JSON
				// text is then handed to the new instance.
				ISdkApplication sdkApplication = (ISdkApplication) clazzPlugin.newInstance();
				sdkApplication.onApplicationPluginCreate(pluginStr);
				return sdkApplication;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static AbsSdkPlugin createSdkPlugin(Context context) {
		AbsSdkPlugin plugin = null;
		String pluginStr = ResourceReader.readAssetText(context, "cz_sdk.bin");
		pluginStr = ConfigDecoder.decode(pluginStr);
		Logger.log("PluginsManager.createSDKPlugin->pluginStr=" + pluginStr);
		if (!TextUtils.isEmpty(pluginStr)) {
			try {
				JSONObject jsonObject = new JSONObject(pluginStr);
				String pluginName = jsonObject.optString("plugin_name", "");
				String sdkId = jsonObject.optString("sdk_id", "");
				String isDebug = jsonObject.optString("is_debug", "");
				String extra = jsonObject.optString("extra", "");
				boolean isDebugMode = "1".equals(isDebug);
				
				// An empty or unknown plugin_name makes forName throw, so control falls through to
				// the default plugin below.
				Class<?> sdkPluginClass = Class.forName(pluginName);
				// SDK and splash plugin classes must declare a constructor that takes a single
				// Context.
				Constructor<?> sdkPluginConstructor = sdkPluginClass.getDeclaredConstructor(Context.class);
				plugin = (AbsSdkPlugin)sdkPluginConstructor.newInstance(context);
				plugin.setSdkId(sdkId);
				// is_debug is passed on as the raw string.
				plugin.setIsDebug(isDebug);
				plugin.setExtra(extra);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This is also reached when the asset text is empty, so this method never returns null.
		if (plugin == null) {
			plugin = new MySdkPlugin(context);
			plugin.setSdkId("10000");
		}
		return plugin;
	}

	public static AbsSplashPlugin createSplashPlugin(Context context) {
		String pluginStr = ResourceReader.readAssetText(context, "cz_splash.bin");
		pluginStr = ConfigDecoder.decode(pluginStr);
		Logger.log("PluginsManager.createSplashPlugin->pluginStr=" + pluginStr);
		if (!TextUtils.isEmpty(pluginStr)) {
			try {
				JSONObject jsonObject = new JSONObject(pluginStr);
				String pluginName = jsonObject.optString("plugin_name", "");
				String gameLaunchActivity = jsonObject.optString("game_launch_activity", "");
				// Defaults apply separately to each missing key: orientation "0", full screen "1",
				// delay 2000.
				String screenOrientationStr = jsonObject.optString("screen_orientation", "0");
				String fullScreen = jsonObject.optString("is_full_screen", "1");
				String extra = jsonObject.optString("extra", "");
				long delayTime = jsonObject.optLong("delay_time", 2000);

				Class<?> pluginClass = Class.forName(pluginName);
				Constructor<?> pluginConstructor = pluginClass.getDeclaredConstructor(Context.class);
				AbsSplashPlugin plugin = (AbsSplashPlugin)pluginConstructor.newInstance(context);
				plugin.setGameLaunchActivityString(gameLaunchActivity);
				plugin.setScreenOrientationString(screenOrientationStr);
				plugin.setIsFullScreen(fullScreen);
				plugin.setDelayTime(delayTime);
				plugin.setExtra(extra);
				return plugin;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String readSdkParams(Context context) {
		// The decoded text is returned unparsed; AppInitializer stores it in SdkState as extra
		// info.
		String sdkParams = ResourceReader.readAssetText(context, "cz_tsdk.bin");
		sdkParams = ConfigDecoder.decode(sdkParams);
		Logger.log("PluginsManager.readSDKParams->sdkParams=" + sdkParams);
		return sdkParams;
	}

}
