/*
 * Delivers login and payment results to the listeners held in SdkState, always on the main thread
 * through one Handler bound to the main looper. Each notify method reads the listener at call time
 * and builds any result Bundle on the calling thread. It then posts a Runnable that invokes the
 * listener and catches any exception it throws; a missing listener is only logged. Success
 * callbacks clear their listener afterwards, so a second success finds none and is only logged.
 * Failure and cancel callbacks leave the listener registered.
 */
package com.mibevio.union.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mibevio.union.api.entity.UserInfo;
import com.mibevio.union.api.listener.ILoginListener;
import com.mibevio.union.api.listener.IRechargeListener;
import com.mibevio.union.util.AppUtils;
import com.mibevio.union.util.Logger;

/**
 * 回调通知工具类
 */
public final class CallbackNotifier {
    /**
     * Bound to the main looper when the class loads, so tasks posted from any thread run on the UI
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程通知登录成功
     */
    public static synchronized void notifyLoginSuccess(final UserInfo userInfo) {
        Logger.log("--notifyLoginSuccess.");
        if (userInfo != null)  {
            Logger.log("czsdk", userInfo.toString());
        }
        // The listener is captured now, so replacing it in SdkState before the Runnable runs does
        // not redirect this result.
        final ILoginListener listener = SdkState.getLoginListener();
        if (listener != null) {
            // With a null userInfo the listener still receives an empty Bundle, not null.
            final Bundle resultData = new Bundle();
            if (userInfo != null) {
                resultData.putString("key_sid", userInfo.getSid());
                resultData.putString("key_user_id", userInfo.getUserId());
                resultData.putString("key_token", userInfo.getToken());
                resultData.putString("key_user_name", userInfo.getUserName());
                resultData.putString("key_user_nickname", userInfo.getNickName());
                resultData.putString("key_unix_time", userInfo.getUnixTime());
            }
            postToMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onLoginSuccess(resultData);
                        // The listener is cleared only if onLoginSuccess returns normally; if it
                        // throws, the listener stays registered.
                        SdkState.setLoginListener(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.log("--notifyLoginSuccess error: " + e.getMessage());
                    }
                    // This runs whether or not the listener threw. It uses the activity last given
                    // to SdkState.setActivity, for example by PayHelper.startPay, and is skipped
                    // once that weak reference is empty.
                    Activity activity = SdkState.getActivity();
                    if (activity != null) {
                        AppUtils.afterLogin(activity);
                    }
                }
            });
        } else {
            Logger.log("--notifyLoginSuccess error: listener is null.");
        }

    }

    /**
     * 在主线程通知登录失败
     */
    public static synchronized void notifyLoginFailed(final String msg) {
        Logger.log("--notifyLoginFailed. msg=" + msg);
        final ILoginListener listener = SdkState.getLoginListener();
        if (listener != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onLoginFailed(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.log("--notifyLoginFailed error: " + e.getMessage());
                    }
                }
            });
        } else {
            Logger.log("--notifyLoginFailed error: listener is null.");
        }

    }

    /**
     * 在主线程通知支付成功
     */
    public static synchronized void notifyPaySuccess() {
        Logger.log("--notifyPaySuccess.");
        final IRechargeListener listener = SdkState.getRechargeListener();
        if (listener != null) {
            final Bundle resultData = new Bundle();
            // The order id is read now, on the calling thread, and is an empty string when
            // PayHelper holds no PayInfo. Calling getInstance here also creates PayHelper and
            // starts its worker thread if that has not happened yet.
            resultData.putString("key_order_id", PayHelper.getInstance().getOrderId());
            postToMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onPaySuccess(resultData);
                        // The recharge listener is cleared only when onPaySuccess returns
                        // normally.
                        SdkState.setRechargeListener(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Logger.log("--notifyPaySuccess error: listener is null.");
        }

    }

    /**
     * 在主线程通知支付失败
     */
    public static synchronized void notifyPayFailed(final String msg) {
        Logger.log("--notifyPayFailed. msg=" + msg);
        final IRechargeListener listener = SdkState.getRechargeListener();
        if (listener != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onPayFailed(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Logger.log("--notifyPayFailed error: listener is null.");
        }

    }

    /**
     * 在主线程通知支付取消
     */
    public static synchronized void notifyPayCancel() {
        Logger.log("--notifyPayCancel.");
        final IRechargeListener listener = SdkState.getRechargeListener();
        if (listener != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onPayCancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Logger.log("--notifyPayCancel error: listener is null.");
        }

    }

    /*
     * 发送任务到主线程队列
     */
    public static void postToMain(Runnable task) {
        // The task is queued even when the caller is already on the main thread, so it runs later
        // rather than inline. The boolean result of post is ignored.
        mainHandler.post(task);
    }

    /*
     * 延迟发送任务到主线程队列
     */
    @SuppressWarnings("unused")
    public static void postToMainDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

}
