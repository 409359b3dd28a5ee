/*
 * Static entry points a game calls for application start, login, logout, recharge, exit, role
 * reporting and Activity lifecycle events. Every method forwards its arguments unchanged to
 * AppUtils, except setGlobalLogoutListener, which stores its listener through SdkState. The class
 * keeps no state of its own, so any ordering rules between these calls come from AppUtils and
 * SdkState.
 */
package com.mibevio.union.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mibevio.union.api.entity.PayInfo;
import com.mibevio.union.api.entity.RoleInfo;
import com.mibevio.union.api.listener.IExitListener;
import com.mibevio.union.api.listener.ILoginListener;
import com.mibevio.union.api.listener.ILogoutListener;
import com.mibevio.union.api.listener.IRechargeListener;
import com.mibevio.union.core.SdkState;
import com.mibevio.union.util.AppUtils;

/**
 * SDK接入API
 */
public class CzSDK {

    /**
     * Separate from CzApplication, which starts up through AppInitializer instead. This path hands
     * the Application straight to AppUtils.
     */
    public static void onApplicationCreate(Application application) {
        AppUtils.onApplicationCreate(application);
    }

    /**
     * 登录入口
     *
     * @param activity      Activity
     * @param loginListener loginListener
     */
    public static void login(Activity activity, ILoginListener loginListener) {
        // The listener is passed per call, so each login attempt reports to the listener given
        // with it.
        AppUtils.login(activity, loginListener);
    }

    /**
     * No listener is taken here; a logout reaches the game through the listener registered with
     * setGlobalLogoutListener.
     */
    public static void logout(Activity activity) {
        AppUtils.logout(activity);
    }

    /**
     * Registered once for the whole SDK rather than per call, so calling this again replaces the
     * listener held in SdkState.
     */
    public static void setGlobalLogoutListener(ILogoutListener logoutListener) {
        SdkState.setLogoutListener(logoutListener);
    }

    /**
     * 充值入口
     *
     * @param activity        Activity
     * @param info            充值信息
     * @param rechargeListener 充值结果回调监听
     */
    public static void recharge(Activity activity, PayInfo info, IRechargeListener rechargeListener) {
        // The PayInfo and listener go to AppUtils as given; no checking is done at this layer.
        AppUtils.recharge(activity, info, rechargeListener);
    }

    /**
     * 退出游戏
     *
     * @param activity     Activity
     * @param info         角色信息
     * @param exitListener exitListener
     */
    public static void exit(Activity activity, RoleInfo info, IExitListener exitListener) {
        // Takes the current role as well as the listener, so the role data reaches AppUtils
        // together with the exit request.
        AppUtils.exit(activity, info, exitListener);
    }

    /**
     * 进入游戏方法，供游戏方在进入游戏时调用
     */
    public static void onGameStart(RoleInfo roleInfo) {
        // Unlike onRoleChange, which is for selecting or switching a role, this is meant for the
        // moment the game is entered.
        AppUtils.onGameStart(roleInfo);
    }

    /**
     * 角色选择或切换方法
     *
     * @param roleInfo roleInfo
     */
    public static void onRoleChange(RoleInfo roleInfo) {
        AppUtils.onRoleChange(roleInfo);
    }

    /**
     * Activity 生命周期
     */
    public static void onActivityCreate(Activity activity) {
        // The game's Activity forwards each of its own lifecycle callbacks through the matching
        // method below, passing itself as the activity.
        AppUtils.onActivityCreate(activity);
    }

    public static void onActivityStart(Activity activity) {
        AppUtils.onActivityStart(activity);
    }

    public static void onActivityResume(Activity activity) {
        AppUtils.onActivityResume(activity);
    }

    public static void onActivityRestart(Activity activity) {
        AppUtils.onActivityRestart(activity);
    }

    /**
     * Only forwards the event; whether the Activity still handles back itself is up to the game's
     * own code.
     */
    public static void onActivityBackPressed(Activity activity) {
        AppUtils.onActivityBackPressed(activity);
    }

    public static void onActivityNewIntent(Activity activity, Intent intent) {
        AppUtils.onActivityNewIntent(activity, intent);
    }

    public static void onActivityPause(Activity activity) {
        AppUtils.onActivityPause(activity);
    }

    public static void onActivityStop(Activity activity) {
        AppUtils.onActivityStop(activity);
    }

    public static void onActivityDestroy(Activity activity) {
        AppUtils.onActivityDestroy(activity);
    }

    /**
     * requestCode, resultCode and data pass through untouched, so AppUtils sees exactly what the
     * Activity received.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AppUtils.onActivityResult(activity, requestCode, resultCode, data);
    }

}
