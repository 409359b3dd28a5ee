/*
 * Shows a payment confirmation window for a PayInfo passed in the intent and, once confirmed,
 * submits an order request on a background thread. onCreate fills in the account, the price and
 * the coin balance. The pay button sets the paying flag, disables itself and calls startPayment.
 * startPayment builds the command 203 request and parses the JSON array reply. On a matching reply
 * it updates the cached coin balance, reports success or failure through MySdkPlugin and finishes
 * through showResultAndFinish. While paying is set the back key is swallowed; before that, back
 * reports a cancel.
 */
package com.mibevio.union.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mibevio.union.api.entity.PayInfo;
import com.mibevio.union.basis.BaseWorkerActivity;
import com.mibevio.union.connect.MySdkPlugin;
import com.mibevio.union.core.SdkState;
import com.mibevio.union.util.AppUtils;
import com.mibevio.union.util.HashUtils;
import com.mibevio.union.util.ResourceIds;
import com.mibevio.union.util.ToastUtil;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CzPayActivity extends BaseWorkerActivity {

    /**
     * Set on the first pay click and not cleared in this class, so both the button and the back
     * key treat the activity as busy until it finishes.
     */
    private boolean paying;
    private PayInfo payInfo;
	private TextView titleView;
	private TextView infoView;
	private Button payButton;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
        // Called before the ready check, so the finish path below has also completed the lifecycle
        // call.
        super.onCreate(savedInstanceState);
        if (SdkState.isSdkReady()) {
			if (SdkState.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			// Has to come before setContentView below.
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示系统的标题栏
			// 设置窗口背景为透明
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
				this.setFinishOnTouchOutside(false);
			}

			// Must be present under the key payInfo, because the price text below reads it without
			// a null check.
			payInfo = (PayInfo)getIntent().getSerializableExtra("payInfo");

			setContentView(ResourceIds.LayoutRes.activityRecharge);

			Window dialogWindow =  getWindow();
			dialogWindow.setGravity(Gravity.CENTER_VERTICAL); // 中间
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();

			int size[] = AppUtils.getScreenSize(this);
			if (SdkState.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {// Portrait
				lp.width = (int)(Math.min(size[0],size[1])*0.8);	//适应不同分辨率的宽度
			}else{//Landscape
				lp.width = (int)(Math.max(size[0], size[1])*0.5);	//适应不同分辨率的宽度
			}
			dialogWindow.setAttributes(lp);

			titleView = (TextView)findViewById(ResourceIds.IdRes.tvTitle);
			infoView = (TextView)findViewById(ResourceIds.IdRes.tvPayIntro);
			payButton = (Button)findViewById(ResourceIds.IdRes.btnPay);

			titleView.setText(getString(ResourceIds.StringRes.payTitle));
			// The text is assembled as HTML so Html.fromHtml can colour the amount red and the
			// balance grey. The br tags provide the vertical spacing.
			String userName = "充值账号：" + SdkState.getUserName() + "<br /><br />";
			String rmb = "充值金额：<font color='red'>" + payInfo.getPrice() + getString(ResourceIds.StringRes.rmbUnit) + "</font><br />";
			String coin = "<font color='#aaaaaa'>(余额：" + SdkState.getUserInfo().getCoinNum() + " 平台币)</font>";
			infoView.setText(Html.fromHtml("<br /><br />" + userName + rmb + coin + "<br /><br />"));

			payButton.setText("立即支付");
			payButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag check turns repeat clicks into no-ops, even before the disabled
					// state takes effect.
					if (!paying) {
						paying = true;
						payButton.setText("请稍候..");
						payButton.setEnabled(false);
						startPayment();
					}
				}
			});
		} else {
			finish();
		}
	}

	void startPayment() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Waits one second on the worker thread before building the request; the
					// button already shows the waiting text.
					Thread.sleep(1000);

					String loginName = SdkState.getUserName();
					// The inner token is hashed with HashUtils, and only the hash goes into the
					// request.
					String innerToken = HashUtils.hashString(SdkState.getTokenInner());
					long appId = MySdkPlugin.getAppId();
					// Price is held in whole units and multiplied by 100 to get fen, so 6 becomes
					// 600.
					int price = payInfo.getPrice()*100;	//单位为分
					String currency = payInfo.getPriceUnitDesc();	//货币单位
					String apporderid = payInfo.getServerPayData();	//商户订单号
					String serverid = payInfo.getServerId();			//游戏充值进入游戏的服务器id
					String role = payInfo.getRoleId();				//角色id
					String rolename = payInfo.getRoleName();			//角色名称
					String ext = payInfo.getExt1();

					Hashtable<String, Object> param = new Hashtable<String, Object>();
					param.put("cmd", 203);
					param.put("username", loginName);
					param.put("token", innerToken);
					param.put("appid", appId);
					param.put("target", 1);
					param.put("money", price);	//单位为分
					param.put("apporderid", apporderid);
					// Hashtable rejects null values, so missing server and role fields are sent as
					// empty strings. ext is added only when it is non-empty.
					param.put("serverid", serverid == null ? "" : serverid);
					param.put("role", role == null ? "" : role);
					param.put("rolename", rolename == null ? "" : rolename);
					if (!TextUtils.isEmpty(ext)) param.put("ext", ext);	//游戏额外参数
					param.put("currency", currency);	//货币单位

					String requestResult = MySdkPlugin.httpRequest(param);

					// The reply is an array of command results, and only the first entry with cmd
					// 203 is acted on. If no entry matches, nothing is reported and the activity
					// is not finished.
					JSONArray jAry = new JSONArray(requestResult);
					int length = jAry.length();

					for (int i = 0; i < length; i++) {
						JSONObject jObj = jAry.getJSONObject(i);

						int cmd = jObj.getInt("cmd");
						int code = jObj.getInt("code");
						String message = jObj.getString("message");

						if (cmd == 203) {
							if (code == 1) {
								JSONObject data = jObj.getJSONObject("data");

								// A value of -1 means the coin field was absent, in which case the
								// cached balance is kept.
								double coinNum = data.optDouble("coin", -1);
								if (coinNum!=-1 && SdkState.getUserInfo()!=null) {
									SdkState.getUserInfo().setCoinNum(coinNum);
								}

								MySdkPlugin.notifyPaySuccess();	//下单成功，通知开发者支付流程完成

								String paySuccess = SdkState.getAppContext().getString(ResourceIds.StringRes.paySuccess);
								showResultAndFinish(paySuccess, CzPayActivity.this);
							} else {
								MySdkPlugin.notifyPayFailed(message);	//下单失败，通知开发者错误信息

								showResultAndFinish(message, CzPayActivity.this);
							}

							break;
						}
					}

				} catch (Exception e) {
					// Failures from the request, from JSON parsing or from the getInt/getString
					// reads all land here. The exception text is reported and the generic failure
					// string is shown.
					e.printStackTrace();
					MySdkPlugin.notifyPayFailed(e.getMessage());	//下单失败，通知开发者错误信息

					String payFailed = SdkState.getAppContext().getString(ResourceIds.StringRes.payFailed);
					showResultAndFinish(payFailed, CzPayActivity.this);
				}
			}
		});
		thread.start();
	}

	/**
	 * Called from the worker thread. Only the finish is posted to the UI thread, through
	 * MySdkPlugin.runOnUiThread.
	 */
	void showResultAndFinish(String msg, final Activity dialog) {

		ToastUtil.showShortToast(msg);

		MySdkPlugin.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while paying shows a wait notice and is consumed. Otherwise a cancel is reported
		// and the key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (paying) {
				String info = getString(ResourceIds.StringRes.payingAndWait);
				Toast.makeText(getBaseContext(), info, Toast.LENGTH_SHORT).show();
				return true;
			}

			MySdkPlugin.notifyPayCancel();	//下单取消，通知开发者当前充值取消
		}
		return super.onKeyDown(keyCode, event);
	}
}
