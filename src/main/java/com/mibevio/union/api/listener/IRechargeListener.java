package com.mibevio.union.api.listener;

import android.os.Bundle;

/**
 * SDK充值结果回调监听
 */
public interface IRechargeListener {

    /**
     * Key for the order ID in the Bundle passed to onPaySuccess.
     */
    String KEY_ORDER_ID = "key_order_id";

    /**
     * 充值成功
     *
     * @param bundle result
     */
    void onPaySuccess(Bundle bundle);

    /**
     * 充值失败
     *
     * @param errMsg errMsg
     */
    void onPayFailed(String errMsg);

    /**
     * 充值取消
     */
    void onPayCancel();

}
