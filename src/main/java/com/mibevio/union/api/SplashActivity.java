/*
 * Launch screen that asks PluginsManager for a splash plugin and hands itself to it to show the
 * splash.
 */
package com.mibevio.union.api;

import android.app.Activity;
import android.os.Bundle;

import com.mibevio.union.connect.AbsSplashPlugin;
import com.mibevio.union.core.PluginsManager;

/**
 * SplashActivity 启动页
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbsSplashPlugin plugin = PluginsManager.createSplashPlugin(getApplicationContext());
        if (plugin == null) {
            // With no plugin the screen closes at once; the return stops showSplash from being
            // called on null.
            finish();
            return;
        }
        plugin.showSplash(this);
    }

}
