package com.mibevio.union.api.listener;

import android.os.Bundle;

/**
 * 用户注销回调监听
 */
public interface ILogoutListener {

    /**
     * 注销登录
     */
    void onLogout(Bundle bundle);
}
