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

    public void onAppCreate(final Application paramApplication) {
        Log.d("czsdk", "EgApplication.onCreate");
        //提前初始化SDK方便使用usdk函数
        initEgApplication(paramApplication);
    }


    void initEgApplication(Application paramApplication) {
        Log.d("czsdk", "EgApplication.initEgApplication.");
        if (paramApplication == null) {
            throw new IllegalArgumentException("app is null.");
        }
        //打印两个SDK的版本号
        String currentUsdkVer = SdkState.getSdkVersionName();
        String cpUsdkVer = SdkState.getCpVersion(paramApplication);
        Log.d("czsdk", "--currentUsdkVer=" + currentUsdkVer + ", cpUsdkVer=" + cpUsdkVer);
        //初始化ResourceIds上下文
        ResourceIds.setAppContext(paramApplication);
        proxyApplication = PluginsManager.createProxyApplication(paramApplication);
        AbsSdkPlugin sdkPlugin = PluginsManager.createSdkPlugin(paramApplication);
        SdkState.setSdkInited(true);
        SdkState.setAppContext(paramApplication);
        SdkState.setSdkPlugin(sdkPlugin);
        SdkState.setExtraInfo(PluginsManager.readSdkParams(paramApplication));
        //代理调用proxyApplication的方法
        if (proxyApplication != null){
            proxyApplication.onProxyAttachBaseContext(paramApplication);
            proxyApplication.onProxyCreate();
        }
        if (sdkPlugin != null) {
            sdkPlugin.onApplicationCreate(paramApplication);
        }
        if (SdkState.initSdk()) {
            Logger.log("CzSDK.initEgApplication->sdk初始化成功.");
        } else {
            Logger.log("CzSDK.initEgApplication->sdk初始化失败.");
        }
        requestPushMessage();
    }

    public void proxyConfigurationChanged(Configuration paramConfiguration) {
        Log.d("czsdk", "EgApplication.onConfigurationChanged");
        //调用代理子类的方法
        if (proxyApplication != null){
            proxyApplication.onProxyConfigurationChanged(paramConfiguration);
        }
    }



    private static void requestPushMessage() {
        if (AppUtils.shouldRequestPush(SdkState.getAppContext())) {
            Logger.log("--requestPushMessage");
            AppUtils.requestPushMessage();
        }
    }


}
