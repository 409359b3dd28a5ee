/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.ui.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.model.RoleInfo;

import org.json.JSONObject;

/**
 * The SDK's server requests, answered here from what they are given: status 1 only for complete input.
 * The payment service can't be had, so nothing here ever pays.
 */
public class HttpManager {

    private static void answer(int what, RequestCallback callback, boolean complete, String msg) {
        try {
            callback.onSuccess(what, new ResultItem(new JSONObject().put("status", complete ? 1 : 0).put("msg", complete ? "ok" : msg)));
        } catch (Exception e) {
            callback.onError(what, e.getMessage());
        }
    }

    public static void payReady(int what, Context context, RequestCallback callback, String appId, String userId, String appKey) {
        answer(what, callback, !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(appKey), "支付参数不完整");
    }

    public static void reportData(int what, Context context, RequestCallback callback, RoleInfo roleInfo) {
        answer(what, callback, roleInfo != null && !roleInfo.hasEmptyField(), "角色信息不完整");
    }
}
