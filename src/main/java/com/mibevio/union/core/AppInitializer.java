/*
 * Runs the SDK's startup at application level. It stores the context in shared state, builds the
 * optional proxy application and the SDK plugin from packaged config, and records both in
 * SdkState. It then forwards lifecycle calls to the proxy, runs SdkState.initSdk and makes a
 * conditional push request. The proxy is kept in a field so that later configuration changes can
 * be forwarded to it.
 */
package com.mibevio.union.core;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.mibevio.union.connect.AbsSdkPlugin;
import com.mibevio.union.connect.ISdkApplication;
import com.mibevio.union.util.AppUtils;
import com.mibevio.union.util.Logger;
import com.mibevio.union.util.ResourceIds;

/**
 * EgApplication的初始化逻辑
 */
public class AppInitializer {

    private ISdkApplication proxyApplication;

    public void onAppCreate(final Application application) {
        Log.d("czsdk", "EgApplication.onCreate");
        //提前初始化SDK方便使用usdk函数
        initEgApplication(application);
    }


    void initEgApplication(Application application) {
        Log.d("czsdk", "EgApplication.initEgApplication.");
        if (application == null) {
            throw new IllegalArgumentException("app is null.");
        }
        //打印两个SDK的版本号
        String currentUsdkVer = SdkState.getSdkVersionName();
        String cpUsdkVer = SdkState.getCpVersion(application);
        Log.d("czsdk", "--currentUsdkVer=" + currentUsdkVer + ", cpUsdkVer=" + cpUsdkVer);
        //初始化ResourceIds上下文
        ResourceIds.setAppContext(application);
        proxyApplication = PluginsManager.createProxyApplication(application);
        AbsSdkPlugin sdkPlugin = PluginsManager.createSdkPlugin(application);
        // Order matters here. initSdk throws unless setSdkInited(true) has already run, and it
        // reads the context and plugin stored by these setters, so all of them must come before
        // it.
        SdkState.setSdkInited(true);
        SdkState.setAppContext(application);
        SdkState.setSdkPlugin(sdkPlugin);
        SdkState.setExtraInfo(PluginsManager.readSdkParams(application));
        //代理调用proxyApplication的方法
        if (proxyApplication != null){
            // The proxy is null when its config is empty or names no class. Attach is forwarded
            // before create, the same order Application itself uses.
            proxyApplication.onProxyAttachBaseContext(application);
            proxyApplication.onProxyCreate();
        }
        if (sdkPlugin != null) {
            sdkPlugin.onApplicationCreate(application);
        }
        // A false result only means no plugin was stored. When the manifest meta-data cannot be
        // read, initSdk throws instead, and that exception propagates out of onAppCreate.
        if (SdkState.initSdk()) {
            Logger.log("CzSDK.initEgApplication->sdk初始化成功.");
        } else {
            Logger.log("CzSDK.initEgApplication->sdk初始化失败.");
        }
        // This runs after SdkState.setAppContext, so the push check receives the application
        // context rather than null.
        requestPushMessage();
    }

    public void proxyConfigurationChanged(Configuration newConfig) {
        Log.d("czsdk", "EgApplication.onConfigurationChanged");
        //调用代理子类的方法
        if (proxyApplication != null){
            proxyApplication.onProxyConfigurationChanged(newConfig);
        }
    }



    private static void requestPushMessage() {
        if (AppUtils.shouldRequestPush(SdkState.getAppContext())) {
            Logger.log("--requestPushMessage");
            AppUtils.requestPushMessage();
        }
    }


}
