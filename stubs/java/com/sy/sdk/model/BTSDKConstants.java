/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.model;

import android.text.TextUtils;

/** The SDK's process-wide state. */
public class BTSDKConstants {

    public static String appId;
    public static String appKey;

    private static boolean init;
    private static boolean login;
    private static boolean loginIsShow;
    private static boolean gmInit;
    private static String random;

    /** Init can start only with an app id and key. */
    public static boolean getCanInit() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    public static boolean isInit() {
        return init;
    }

    public static void setInit(boolean value) {
        init = value;
    }

    public static boolean isLogin() {
        return login;
    }

    public static void setLogin(boolean value) {
        login = value;
    }

    public static boolean isLoginIsShow() {
        return loginIsShow;
    }

    public static void setLoginIsShow(boolean value) {
        loginIsShow = value;
    }

    public static boolean isGMInit() {
        return gmInit;
    }

    public static void setGMInit(boolean value) {
        gmInit = value;
    }

    public static String getChannelId() {
        return "1";
    }

    public static void setRandom(String value) {
        random = value;
    }

    public static void destroy() {
        init = false;
        login = false;
        loginIsShow = false;
        gmInit = false;
    }
}
