/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.utls;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's preferences. */
public class BtWanSharedPreferencesUtl {

    private static BtWanSharedPreferencesUtl instance;

    private final SharedPreferences prefs;

    private BtWanSharedPreferencesUtl(Context context) {
        prefs = context.getSharedPreferences("btwan_sdk", Context.MODE_PRIVATE);
    }

    public static void initSharedPreferences(Context context) {
        instance = new BtWanSharedPreferencesUtl(context);
    }

    public static BtWanSharedPreferencesUtl getInstance() {
        return instance;
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setExt(String ext) {
        put("ext", ext);
    }

    public void setUserName(String name) {
        put("userName", name);
    }

    public String getUserName() {
        return prefs.getString("userName", "");
    }

    public void setPwd(String pwd) {
        put("pwd", pwd);
    }

    public void setUserId(String uid) {
        put("userId", uid);
    }

    public String getUserId() {
        return prefs.getString("userId", "");
    }

    public void setPhone(String phone) {
        put("phone", phone);
    }

    public void setTradingAccount(String account) {
        put("tradingAccount", account);
    }

    public void setTraingPassword(String password) {
        put("tradingPassword", password);
    }

    public boolean getAutoLogin() {
        return prefs.getBoolean("autoLogin", true);
    }

    public void setAutoLogin(boolean auto) {
        prefs.edit().putBoolean("autoLogin", auto).apply();
    }

    public void setLoginStyle(int style) {
        prefs.edit().putInt("loginStyle", style).apply();
    }
}
