package com.mibevio.union.api.listener;

import android.os.Bundle;

/**
 * SDK登录结果回调监听
 */
public interface ILoginListener {

    /**
     * Keys for reading values from the Bundle passed to onLoginSuccess.
     */
    String KEY_SID = "key_sid"; //sid
    String KEY_USER_ID = "key_user_id"; //渠道用户Id
    String KEY_USER_NAME = "key_user_name"; //渠道用户名
    String KEY_TOKEN = "key_token"; //渠道token
    String KEY_UNIX_TIME = "key_unix_time"; //秒级时间戳
    String KEY_USER_NICKNAME = "key_user_nickname"; //用户昵称

    /**
     * 登录成功
     *
     * @param loginInfo data
     */
    void onLoginSuccess(Bundle loginInfo);

    /**
     * 登录失败
     *
     * @param errMsg errMsg
     */
    void onLoginFailed(String errMsg);

}
