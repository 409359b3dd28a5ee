/*
 * Hosts a web game in a WebView behind an SDK login, and bridges the page's payment and role calls
 * to the SDK. onCreate starts the SDK login, and onLoginSuccess then sets up the WebView,
 * registers a JavaScript bridge object and loads the game address carrying the user id and token.
 * The page reports role data through that bridge, and the activity stores it for the exit report
 * sent on back press. Each lifecycle callback and activity result is also forwarded to the SDK.
 */
package com.ys.zhiquweiduan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.mibevio.union.api.CzSDK;
import com.mibevio.union.api.entity.PayInfo;
import com.mibevio.union.api.entity.RoleInfo;
import com.mibevio.union.api.listener.IExitListener;
import com.mibevio.union.api.listener.ILoginListener;
import com.mibevio.union.api.listener.ILogoutListener;
import com.mibevio.union.api.listener.IRechargeListener;

import java.util.UUID;

public class MainActivity extends Activity implements View.OnClickListener, ILoginListener, IRechargeListener, ILogoutListener{

	private String TAG = "czsdk";
	private Activity mainActivity = this;
	
	private Button mBtnRoleChange;
	private Button mBtnLogin;
	private Button mBtnRecharge;
	private Button mBtnGameStart;
	private Button mBtnLogout;
	private Button mBtnExit;
	private WebView mWebView;

	/**
	 * The last role reported by the page through enterGame or level. These stay null until the
	 * page calls one of them, so an earlier exitGame reports null role data.
	 */
	private String CPRoleid;
	private String CPNickname;
	private String CPlevel;
	private String CPSrvid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mWebView = (WebView) findViewById(R.id.webView);

		// The SDK is told about the activity before login starts, and the logout listener is set
		// before it.
		CzSDK.onActivityCreate(this);

		CzSDK.setGlobalLogoutListener(this);

		CzSDK.login(this, this);
	}

	@Override
	public void onLoginSuccess(Bundle args) {
		// The SDK login result carries the user id and token under these bundle keys. Both values
		// are inserted as-is into the game address below.
		final String user_id = args.getString("key_user_id");
		String token = args.getString("key_token");
        String url = "https://h5sdk.game-portal.example/index.php/enter/play/zhiquweiduan/1636?user_id=" + user_id + "&token=" + token;

		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.clearFormData();
		mWebView.loadUrl("");
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setVisibility(View.VISIBLE);
		WebSettings settings = mWebView.getSettings();
		// JavaScript must be on for the page to reach the bridge object registered below.
		settings.setJavaScriptEnabled(true);
		settings.setSupportMultipleWindows(true);
		// Cached resources are used even when expired, and the network is used only when nothing
		// is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// Page scripts reach these methods as myOwnBri.pay(...), myOwnBri.enterGame(...) and so
		// on. The interface is added before loadUrl because a registered object only becomes
		// visible to the page from its next load onward.
		mWebView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void pay(final String generate_order_id , final String real_money , final String cpRoleid , final String cpNickname , final String cpLevel,  final String ext) {
				// Bridge methods run on a WebView background thread, so the work is posted to the
				// UI thread before it uses the SDK or the role fields.
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						int price;
						try {
							// The price must be a whole-number string. For example, "600" gives
							// 600, while "6.00" or an empty string is logged and the recharge is
							// skipped.
							price = Integer.parseInt(real_money);
						} catch (NumberFormatException e) {
							Log.e(TAG, "pay: invalid price " + real_money);
							return;
						}
						PayInfo payInfo = new PayInfo();
						payInfo.setPrice(price);
						payInfo.setOrderId(generate_order_id);
						// The page's ext value fills both the server id and the server name, and
						// the order id is copied into both ext fields.
						payInfo.setServerId(ext);
						payInfo.setServerName(ext);
						payInfo.setRoleId(cpRoleid);
						payInfo.setRoleName(cpNickname);
						payInfo.setRoleLevel(cpLevel);
                        payInfo.setExt1(generate_order_id);
                        payInfo.setExt2(generate_order_id);

						// No recharge listener is passed here, unlike the test button path in
						// onClick, which passes this activity.
						CzSDK.recharge(mainActivity, payInfo, null);
					}
				});
			}

			@JavascriptInterface
			public void enterGame(final String cpRoleid , final String cpNickname , final String level, final String cpSrvid) {
				mWebView.post(new Runnable() {
					@Override
					public void run() {
                        RoleInfo roleInfo = new RoleInfo();
                        roleInfo.setRoleId(cpRoleid);
                        roleInfo.setRoleName(cpNickname);
                        roleInfo.setRoleLevel(level);
                        roleInfo.setServerId(cpSrvid);
                        roleInfo.setServerName(cpSrvid);
                        // The role is reported to the SDK first and then saved into the fields so
                        // that exitGame can reuse it.
                        CzSDK.onGameStart(roleInfo);
                        CPRoleid = cpRoleid;
                        CPNickname = cpNickname;
                        CPlevel = level;
                        CPSrvid = cpSrvid;
						Log.e("TAG", "report: onGameStart " + cpRoleid + " | " + cpNickname + " | " + level + " | " + cpSrvid + " | " + cpSrvid);
					}
				});
			}

			@JavascriptInterface
			public void level(final String cpRoleid , final String cpNickname , final String level , final String cpSrvid) {
				mWebView.post(new Runnable() {
					@Override
					public void run() {
                        RoleInfo roleInfo = new RoleInfo();
                        roleInfo.setRoleId(cpRoleid);
                        roleInfo.setRoleName(cpNickname);
                        roleInfo.setRoleLevel(level);
                        roleInfo.setServerId(cpSrvid);
                        roleInfo.setServerName(cpSrvid);
                        // This works the same as enterGame but reports a role change, for example
                        // a level-up, instead of a game start.
                        CzSDK.onRoleChange(roleInfo);
                        CPRoleid = cpRoleid;
                        CPNickname = cpNickname;
                        CPlevel = level;
                        CPSrvid = cpSrvid;
						Log.e("TAG", "report: onRoleChange " + cpRoleid + " | " + cpNickname + " | " + level + " | " + cpSrvid + " | " + cpSrvid);
					}
				});
			}
		}, "myOwnBri");
		// The game page loads only after a successful login, so the bridge always has the user's
		// id and token.
		mWebView.loadUrl(url);
	}

	@Override
	public void onLoginFailed(String errMsg) {


	}

	@Override
	public void onPaySuccess(Bundle bundle) {

	}

	@Override
	public void onPayFailed(String errMsg) {


	}

	@Override
	public void onPayCancel() {


	}

	@Override
	public void onLogout(Bundle args) {

	}

	/**
	 * These are test actions that use fixed placeholder role data rather than the data reported by
	 * the page.
	 */
	@Override
	public void onClick(View v) {
		if (v == mBtnLogin) {
			CzSDK.login(this, this);
		} else if (v == mBtnRecharge) {
			PayInfo payInfo = new PayInfo();
			// A random UUID gives each test recharge its own order id.
			String orderId = UUID.randomUUID().toString();
			payInfo.setPrice(1);
			payInfo.setOrderId(orderId);
			payInfo.setServerId("serverid");
			payInfo.setServerName("servername");
			payInfo.setRoleId("roleid");
			payInfo.setRoleName("rolename");
			payInfo.setRoleLevel("rolelevel");
			payInfo.setExt1("透传参数1");
			payInfo.setExt2("透传参数2");

			CzSDK.recharge(this, payInfo, this);
		} else if (v == mBtnGameStart) {
			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setRoleId("roleid");
			roleInfo.setRoleName("rolename");
			roleInfo.setRoleLevel("rolelevel");
			roleInfo.setServerId("serverid");
			roleInfo.setServerName("servername");
			CzSDK.onGameStart(roleInfo);
		} else if (v == mBtnRoleChange) {
			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setRoleId("roleid");
			roleInfo.setRoleName("rolename");
			roleInfo.setRoleLevel("rolelevel");
			roleInfo.setServerId("serverid");
			roleInfo.setServerName("servername");
			CzSDK.onRoleChange(roleInfo);
		} else if (v == mBtnLogout)
		{
			CzSDK.logout(this);
		} else if (v == mBtnExit)
		{
			exitGame();
		}
	}
	/**
	 * Sends the last role reported by the page along with the SDK exit request.
	 */
	private void exitGame(){
		//调用sdk退出接口
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setRoleId(CPRoleid);
		roleInfo.setRoleName(CPNickname);
		roleInfo.setRoleLevel(CPlevel);
		roleInfo.setServerId(CPSrvid);
		roleInfo.setServerName(CPSrvid);
		CzSDK.exit(this,roleInfo,new IExitListener(){
			@Override
			public void onSdkExit() {
				//游戏中退出
			}
		});
		Log.e("TAG", "report: exitgame " + CPRoleid + " | " + CPNickname + " | " + CPlevel + " | " + CPSrvid + " | " + CPSrvid );
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听back键,调用SDK退出接口。
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitGame();	
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 以下回调放置到Activity的相应生命周期中
	 */
	@Override
	protected void onStart() {
		// Each lifecycle callback calls super first and then forwards the same event to the SDK.
		super.onStart();
		CzSDK.onActivityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CzSDK.onActivityResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		CzSDK.onActivityRestart(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CzSDK.onActivityBackPressed(this);
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		CzSDK.onActivityNewIntent(this, newIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CzSDK.onActivityPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CzSDK.onActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CzSDK.onActivityDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The activity result is passed on so the SDK can handle results from screens it started.
		CzSDK.onActivityResult(this, requestCode, resultCode, data);
	}

}
