/*
 * Application base class that builds an AppInitializer when the app starts and passes it each
 * configuration change.
 */
package com.mibevio.union.api;

import android.app.Application;
import android.content.res.Configuration;

import com.mibevio.union.core.AppInitializer;

/**
 * 游戏方如需初始化渠道SDK，需要继承CzApplication,在onCreate方法中调用父类生命周期方法
 */
public class CzApplication extends Application {

    private AppInitializer mAppInitializer;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppInitializer = new AppInitializer();
        mAppInitializer.onAppCreate(this);
    }

    /**
     * mAppInitializer is only set in onCreate, so this relies on super.onCreate having run in any
     * subclass; otherwise the field is still null here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mAppInitializer.proxyConfigurationChanged(newConfig);
    }

}
