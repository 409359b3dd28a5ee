package com.mibevio.union.api.listener;

/**
 * 退出游戏回调监听
 */
public interface IExitListener {

    /**
     * 退出游戏确认
     */
    void onSdkExit();

}
