package com.mibevio.union.connect;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Callbacks a proxy Application forwards from its own lifecycle methods.
 */
public interface ISdkApplication {

	/**
	 * 在代理Application中 Application.onCreate 注册时调用此方法
	 */
	void onProxyCreate();
	
	/**
	 * 在代理Application中 Application.attachBaseContext 注册时调用此方法
	 */
	void onProxyAttachBaseContext(Context base);
	
	/**
	 * 在代理Application中 Application.onConfigurationChanged 注册时调用此方法
	 */
	void onProxyConfigurationChanged(Configuration newConfig);

	/**
	 * Receives the application plugin's config (the JSON text of cz_application.bin).
	 */
	void onApplicationPluginCreate(String pluginConfig);
	
}
