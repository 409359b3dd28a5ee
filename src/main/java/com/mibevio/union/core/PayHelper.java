/*
 * Drives one payment at a time. startPay validates its input and stores the activity and PayInfo.
 * It then either sends the order id straight to the UI handler, or marks a payment in progress and
 * asks a background HandlerThread to fetch order data. The worker wraps the blocking fetch in
 * dialog show and dismiss messages and posts success or failure back to the main-thread handler.
 * That handler copies server data into PayInfo, launches payment through AppUtils.startPay and
 * resets the in-progress flag and activity. The two threads share state through the instance
 * fields.
 */
package com.mibevio.union.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mibevio.union.api.entity.PayInfo;
import com.mibevio.union.cache.PreferenceSettings;
import com.mibevio.union.connect.AbsSdkPlugin;
import com.mibevio.union.request.PayRequest;
import com.mibevio.union.util.AppUtils;
import com.mibevio.union.util.Logger;
import com.mibevio.union.util.ResourceIds;
import com.mibevio.union.util.ToastUtil;

/**
 * 支付操作辅助类
 */
public class PayHelper {
	private static PayHelper instance;
	private Activity activity;
	private PayInfo payInfo;
	private boolean paying;
	private ProgressDialog progressDialog;
	/**
	 * Main-thread message codes: 16 shows the dialog, 17 carries a PayResponse or a String and
	 * starts payment, 18 reports a failed submission, and 19 dismisses and drops the dialog.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16:
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case 17:
				// If the activity or payInfo is missing, or obj is neither type, an error toast is
				// shown instead. In every case the activity is dropped and paying is reset, so the
				// next startPay is accepted.
				if (activity != null && payInfo != null && msg.obj != null
						&& (msg.obj instanceof AbsSdkPlugin.PayResponse || msg.obj instanceof String)) {
					//msg.obj可以是PayResponse，也可以是String
					if (msg.obj instanceof AbsSdkPlugin.PayResponse) {
						AbsSdkPlugin.PayResponse payResponse = (AbsSdkPlugin.PayResponse) msg.obj;

						payInfo.setServerPayData(payResponse.getPayData());
						payInfo.setServerOrderId(payResponse.getOrderId());
						payInfo.setServerExt(payResponse.getExt());
						payInfo.setFlagMsg(payResponse.getFlagMsg());
						Logger.log("--serverPayData=" + payInfo.getServerPayData());
						AppUtils.startPay(activity, payInfo);
					} else {
						//String类型只作为服务端支付数据，直接调用支付
						String orderStrResponse = (String) msg.obj;
						// On this branch only serverPayData is set; the other server fields keep
						// whatever this PayInfo already held.
						payInfo.setServerPayData(orderStrResponse);
						Logger.log("--cz_serverPayData=" + payInfo.getServerPayData());
						AppUtils.startPay(activity, payInfo);
					}
				} else {
					ToastUtil.showShortToast(SdkState.getAppContext().getString(ResourceIds.StringRes.orderSubmitFailedAndTry)
							+ "(internal error)");
				}
				activity = null;
				paying = false;
				break;
			case 18:
				ToastUtil.showShortToast(SdkState.getAppContext().getString(ResourceIds.StringRes.orderSubmitFailedAndTry));
				activity = null;
				paying = false;
				break;
			case 19:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			}
		}
	};

	/**
	 * The thread is started in the constructor and is not stopped anywhere in this class, so the
	 * single instance keeps one worker thread.
	 */
	private HandlerThread workThread = new HandlerThread("PayHelper:" + getClass().getSimpleName());
	private PayWorker workHandler;

	private PayHelper() {
		workThread.start();
		workHandler = new PayWorker(workThread.getLooper());
	}

	/**
	 * Runs on the worker thread. A plugin response that is non-null and successful is returned as
	 * is. Otherwise the plugin result is discarded and a PayRequest is built from the logged-in
	 * user, the app id and the PayInfo fields.
	 */
	private AbsSdkPlugin.PayResponse fetchPayResponse() {
		AbsSdkPlugin.PayResponse response = null;
		AbsSdkPlugin sdkPlugin = SdkState.getActivePlugin();

		//如果requestPayData方法返回有效的对象,类型为PayResponse,允许直接返回,不做任何请求
		if (sdkPlugin != null) {
			response = sdkPlugin.requestPayData(payInfo);
			if (response != null && response.isSuccess()) {
				return response;
			}
		}

		String userId = SdkState.getUserId();
		long appId = SdkState.getAppId();
		// The price is multiplied by 100; for example, a PayInfo price of 6 is sent as 600.
		int price = payInfo.getPrice() * 100;
		String priceUnitDesc = payInfo.getPriceUnitDesc();
		String orderId = payInfo.getOrderId();
		String serverId = payInfo.getServerId();
		String roleId = payInfo.getRoleId();
		String roleName = payInfo.getRoleName();
		String ext = payInfo.getExt1();

		String label = "";
		Context context = SdkState.getAppContext();
		// Device hints sent as 0 or 1: whether each of two package names is installed, and whether
		// AppUtils reports the third-party channel open.
		int lastPrefPayId = PreferenceSettings.getPrefs().getLastIndex();
		int installedAlipay = AppUtils.isAppInstalled(context, "com.eg.android.AlipayGphone") ? 1 : 0;
		int installedWeChat = AppUtils.isAppInstalled(context, "com.tencent.mm") ? 1 : 0;
		int openThirdPayChannel = AppUtils.isThirdPayChannelOpen() ? 1 : 0;

		PayRequest request = new PayRequest();
		return request.requestPay(userId, appId, price, priceUnitDesc, orderId, serverId, roleId,
				roleName, ext, label, lastPrefPayId, installedAlipay, installedWeChat, openThirdPayChannel);
	}
	
	public static synchronized PayHelper getInstance() {
		if (instance == null) {
			instance = new PayHelper();
		}
		return instance;
	}

	/**
	 * Each rejection shows a toast and leaves state unchanged. The paying flag rejects further
	 * calls until the UI handler resets it on message 17 or 18.
	 */
	public synchronized void startPay(Activity activity, PayInfo payInfo) {
		if (activity == null) {
			ToastUtil.showShortToast("activity is null.");
			return;
		}
		if (payInfo == null) {
			ToastUtil.showShortToast("payInfo is null.");
			return;
		}
		String orderId = payInfo.getOrderId();
		if (TextUtils.isEmpty(orderId)) {
			ToastUtil.showShortToast(activity.getString(ResourceIds.StringRes.orderCannotBeEmpty));
			return;
		}
		if (paying) {
			ToastUtil.showShortToast(activity.getString(ResourceIds.StringRes.submittingOrderAndWaiting));
			return;
		}
		
		Logger.log("--payInfo=" + payInfo.toString());
		this.activity = activity;
		this.payInfo = payInfo;
		SdkState.setActivity(this.activity);
		// A new dialog is created for each payment, but it is only shown when message 16 arrives
		// from the worker.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(this.activity.getString(ResourceIds.StringRes.submittingOrderAndWaiting));

		AbsSdkPlugin providedPlugin = SdkState.getActivePlugin();
		// Direct-pay plugins skip the worker and the dialog. The order id string is sent as
		// message 17 and becomes serverPayData, and paying is not set on this path.
		if (AppUtils.isDirectPayPlugin(providedPlugin)) {
			//支付订单号
			uiHandler.obtainMessage(17, this.payInfo.getOrderId()).sendToTarget();
		} else {
			paying = true;
			workHandler.sendEmptyMessage(32);
		}
	}
	
	private class PayWorker extends Handler {
		PayWorker(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 32:
				if (payInfo != null) {
					// Both handler messages go through the same main queue in order. So 19
					// dismisses the dialog before message 17 starts payment or message 18 shows
					// the failure toast.
					uiHandler.sendEmptyMessage(16);
					AbsSdkPlugin.PayResponse resp = fetchPayResponse();
					uiHandler.sendEmptyMessage(19);
					if (resp != null && resp.isSuccess()) {
						uiHandler.obtainMessage(17, resp).sendToTarget();
					} else {
						uiHandler.sendEmptyMessage(18);
					}
				}
				break;
			}
		}
	}

	/**
	 * 返回当前支付的订单号，没有支付信息时返回空字符串
	 */
	public synchronized String getOrderId() {
		return payInfo != null ? payInfo.getOrderId() : "";
	}

}
