/*
 * Base class for channel SDK plugins. Subclasses implement login, pay and onApplicationCreate.
 * This class supplies a shared token check, default logout and exit confirmation dialogs, empty
 * lifecycle hooks, and static helpers that forward to SdkState, CallbackNotifier, AppUtils and the
 * preference and sdcard stores. Token verification sends loading messages, which handleUiMessage
 * turns into showing and dismissing a ProgressDialog kept in mLoadingDialog. It then posts a cmd
 * 1101 request and converts the reply through parseTokenVerifyResult, and createUsdkUserInfo can
 * build a UserInfo from a successful result.
 */
package com.mibevio.union.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mibevio.union.api.entity.PayInfo;
import com.mibevio.union.api.entity.RoleInfo;
import com.mibevio.union.api.entity.SdkConfig;
import com.mibevio.union.api.entity.UserInfo;
import com.mibevio.union.api.listener.IExitListener;
import com.mibevio.union.api.listener.ILogoutListener;
import com.mibevio.union.basis.BaseResponse;
import com.mibevio.union.basis.ThreadedWorker;
import com.mibevio.union.cache.PreferenceSettings;
import com.mibevio.union.cache.SdcardStore;
import com.mibevio.union.core.CallbackNotifier;
import com.mibevio.union.core.SdkState;
import com.mibevio.union.core.ServerUrls;
import com.mibevio.union.request.SessionRequest;
import com.mibevio.union.util.AppUtils;
import com.mibevio.union.util.Logger;
import com.mibevio.union.util.ResourceIds.StringRes;
import com.mibevio.union.util.ToastUtil;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsSdkPlugin extends ThreadedWorker {

	protected Context mContext;
    /**
     * Message codes sent by tokenVerify and handled in handleUiMessage.
     */
    public static final int MSG_UI_SHOW_LOADING_DIALOG = 16;
    public static final int MSG_UI_HIDE_LOADING_DIALOG = 17;
	
    /**
     * 共用的token校验，请求期间显示加载对话框
     */
    public TokenVerifyResponse tokenVerify(Activity activity, String uniqueKey, Hashtable<String, Object> extraInfo) {
    	// Returns null if any step throws, and also when the reply holds no cmd 1101 entry. The
    	// loading dialog is hidden on both the normal path and the exception path.
    	TokenVerifyResponse resp = null;
    	try {
			// The show message carries the activity so that handleUiMessage can attach a
			// ProgressDialog to it; without an activity it falls back to a toast.
			Message m = obtainUiMessage();
			m.what = MSG_UI_SHOW_LOADING_DIALOG;
			m.obj = activity;
			m.sendToTarget();
			
	    	Hashtable<String, Object> mHashtable = new Hashtable<String, Object>();
			JSONObject json = new JSONObject();
			json.put("uniquekey", uniqueKey);
			
			// Extra entries are put after uniquekey, so an extra key named "uniquekey" replaces
			// the value passed in.
			if (extraInfo != null && extraInfo.size() > 0) {
				for (String key : extraInfo.keySet()) {
					json.put(key, extraInfo.get(key));
				}
			}

			// The request carries the command number and the JSON text; parseTokenVerifyResult
			// later looks for the reply entry with the same command, 1101.
			mHashtable.put("cmd", 1101);
			mHashtable.put("infojson", json.toString());
			
			String ret = httpRequestForToken(mHashtable);
			resp = parseTokenVerifyResult(ret);
			// The hide message is sent only after parsing, so the dialog stays up through both the
			// request and the parse.
			sendEmptyUiMessage(MSG_UI_HIDE_LOADING_DIALOG);
		} catch (Exception e) {
			e.printStackTrace();
			sendEmptyUiMessage(MSG_UI_HIDE_LOADING_DIALOG);
		}
    	return resp;
    }
    
    /**
     * Scans the JSON array for the first entry whose cmd is 1101. Code 1 fills the response from
     * its data object and marks success; any other code gives a failure that carries the server
     * message. Returns null for an empty array or when no such entry exists. Entries before it
     * must still have cmd, code and message, or getInt and getString throw. Example:
     * [{"cmd":1101,"code":1,"message":"ok","data":{"uniquekey":"u1","apptoken":"t1","isappreg":1}}]
     * yields success with key u1, token t1, new user true and an empty uSdkExt.
     */
    public TokenVerifyResponse parseTokenVerifyResult(String ret) throws Exception {
    	TokenVerifyResponse resp = null;
    	JSONArray jsonArray = new JSONArray(ret);
		int size = jsonArray.length();
		if (size > 0) {
			resp = new TokenVerifyResponse();
			int tmpCmd, tmpCode;
			String tmpMsg;
			
			// One response object is created before the loop, and the loop returns at the first
			// 1101 entry, so later entries are never read.
			for(int i=0; i<size; i++){
				JSONObject json = jsonArray.getJSONObject(i);
				tmpCmd = json.getInt("cmd");
				tmpCode = json.getInt("code");
				tmpMsg = json.getString("message");
				if(tmpCmd == 1101){
					if(tmpCode != 1){
						resp.setSuccess(false);
						resp.setMsg(tmpMsg);
						return resp;
					}else{
						JSONObject subJson = json.getJSONObject("data");
						resp.uSdkUniqueKey = subJson.optString("uniquekey");
						resp.uSdkToken = subJson.optString("apptoken");
						// Only isappreg equal to 1 marks a new user; a missing field defaults to
						// 0.
						resp.uSdkNewUser = subJson.optInt("isappreg", 0) == 1;
						resp.uSdkExt = subJson.optString("infojson");
						resp.setSuccess(true);
						Logger.log("--tvr：" + resp.toString());
						return resp;
					}
				}
			}
		}
    	return null;
    }
    
    @Override
    public void handleUiMessage(Message msg) {
    	super.handleUiMessage(msg);
    	// A show message with an Activity builds a ProgressDialog on it and keeps it in
    	// mLoadingDialog; a show message without one only shows a toast. A hide message dismisses
    	// the kept dialog if it is still showing and clears the field, so a later hide does
    	// nothing.
    	switch (msg.what) {
		case MSG_UI_SHOW_LOADING_DIALOG:
			if (msg.obj != null && msg.obj instanceof Activity) {
				mLoadingDialog = new ProgressDialog((Activity) msg.obj);
				mLoadingDialog.setMessage(getContext().getString(StringRes.connectingServerAndWait));
				mLoadingDialog.show();
			} else {
				showMsg(getContext().getString(StringRes.connectingServerAndWait));
			}
			break;
		case MSG_UI_HIDE_LOADING_DIALOG:
			if (mLoadingDialog != null) {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				mLoadingDialog = null;
			}
		default:
			break;
		}
    }
	
	public AbsSdkPlugin(Context context) {
		// The context kept here supplies the loading-dialog text in handleUiMessage.
		mContext = context;
	}
	
	public Context getContext() {
		return mContext;
	}
	
    private String mSdkId;
    
    public String getSdkId() {
        return mSdkId;
    }

    public void setSdkId(String sdkId) {
        mSdkId = sdkId;
    }

    private String mIsDebug;

    public String getIsDebug() {
        return mIsDebug;
    }

    public void setIsDebug(String isDebug) {
        mIsDebug = isDebug;
    }
    
    private String mExtra;

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }
    
    public abstract void login(Activity act);
    
    private ProgressDialog mLoadingDialog;
    
    public void logout(final Activity act) {
    	// Uses the logout listener registered globally in SdkState rather than one supplied by the
    	// caller.
    	ILogoutListener logoutListener = SdkState.getLogoutListener();
    	showLogoutDialog(act, logoutListener);
    }
    
    /**
     * The dialog is built on the given activity; its negative button only dismisses it.
     */
    protected void showLogoutDialog(Activity act, final ILogoutListener logoutListener) {
        // 提示登出对话框
        final AlertDialog alertDialog = new AlertDialog.Builder(act)
                .create();

        alertDialog.setTitle(act.getString(StringRes.logoutGameTips));
        alertDialog
                .setMessage(act.getString(StringRes.ifSureToLogoutGame));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                act.getString(StringRes.dialogEnsure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                    	// Confirming clears the current user in SdkState first, then calls
                    	// onLogout with an empty Bundle if a listener is registered.
                    	SdkState.setUserInfo(null);
						if (logoutListener != null) {
							logoutListener.onLogout(new Bundle());
						}
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                act.getString(StringRes.dialogCancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
	}

    
    public PayResponse requestPayData(PayInfo payInfo) {
    	// By default no pay data is requested and null is returned.
    	return null;
    }
    
    public abstract void pay(Activity act, PayInfo payInfo);
    
    public void onEnterGame(RoleInfo roleInfo) {
    	
    }
    
    public void onRoleInfoChange(RoleInfo roleInfo) {
    	
    }
    
    public void exit(Activity act, RoleInfo roleInfo, final IExitListener iExitListener) {
    	showExitDialog(act, iExitListener);
    }
    
    protected void showExitDialog(Activity act, final IExitListener iExitListener) {
    	// Shows a title only, with no message; the cancel button just dismisses the dialog.
    	final AlertDialog exitAlertDialog = new AlertDialog.Builder(act)
                .create();

    	exitAlertDialog.setTitle(act.getString(StringRes.exitGame));
    	exitAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, act.getString(StringRes.dialogEnsure),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The game is notified, all activities are finished and the process is killed only
                // when a listener was passed. With null, confirming just closes the dialog.
                if (iExitListener != null) {
                	iExitListener.onSdkExit();
					finishAllActivitys();
					android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    	exitAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, act.getString(StringRes.dialogCancel),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                    int which) {
                dialog.dismiss();
            }
        });
    	exitAlertDialog.show();
	}
    
    public abstract void onApplicationCreate(Application app);

    public void onGameEvent(int eventType, Bundle extras) {
        
    }

    public String getSDKParams() {
    	return SdkState.getExtraInfo();
    }
    
    public SdkConfig getSDKConfig() {
    	return SdkState.getSdkConfig();
    }
    
    public void setCurrentUser(UserInfo userInfo) {
    	// The current user lives in SdkState and is shared with showLogoutDialog, which clears it.
    	SdkState.setUserInfo(userInfo);
    }
    
    public UserInfo getCurrentUser() {
    	return SdkState.getUserInfo();
    }
    
    public boolean showSpeedFloatView(Activity currentActivity) {
    	return false;
    }

    public void onCreate(Activity currentActivity) {

    }

    public void onStart(Activity currentActivity) {

    }

    public void onResume(Activity currentActivity) {

    }

    public void onRestart(Activity currentActivity) {

    }

    public void onBackPressed(Activity currentActivity) {

    }

    public void onNewIntent(Activity currentActivity, Intent intent) {

    }

    public void onPause(Activity currentActivity) {

    }

    public void onStop(Activity currentActivity) {

    }

    public void onDestroy(Activity currentActivity) {

    }

    public void onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {

    }

    public void onUSDKInit() {
    	
    }

    public static void setCurrentActivity(Activity act) {
		SdkState.setActivity(act);
	}
	
	public static Activity getCurrentActivity() {
		return SdkState.getActivity();
	}

	public static String createUniqueKey(String originalKey) {
		// 不加密，直接返回 originalKey
		return originalKey;
	}

	public static UserInfo createUsdkUserInfo(TokenVerifyResponse resp) {
		// Returns null for a missing or failed response; uSdkExt is not copied into the UserInfo.
		UserInfo userInfo = null;
		if (resp != null && resp.isSuccess()) {			
			userInfo = new UserInfo();
			userInfo.setUserId(resp.uSdkUniqueKey);
			userInfo.setToken(resp.uSdkToken);
			userInfo.setNewUser(resp.uSdkNewUser);
		}		
		return userInfo;
	}
	
	public static ILogoutListener getGlobalLogoutListener() {
    	return SdkState.getLogoutListener();
    }
	
	public static String httpRequest(Hashtable<String, Object> mHashtable) {
		// Returns the response's session id, or an empty string when fetchSession returns null.
		SessionRequest.SessionResponse resp = new SessionRequest().fetchSession(mHashtable);
		if (resp != null) {
			return resp.getSessionId();
		}
		return "";
	}

	private static String httpRequestForToken(Hashtable<String, Object> mHashtable) {
		SessionRequest request = new SessionRequest();
		// Differs from httpRequest(Hashtable) only in enabling the request before fetching.
		request.setEnabled(true);
		SessionRequest.SessionResponse resp = request.fetchSession(mHashtable);
		if (resp != null) {
			return resp.getSessionId();
		}
		return "";
	}

	public static String httpRequest(String postAddr, Hashtable<String, Object> mHashtable) {
		// Like httpRequest(Hashtable), but fetches from the given address.
		SessionRequest.SessionResponse resp = new SessionRequest().fetchSessionFromUrl(postAddr, mHashtable);
		if (resp != null) {
			return resp.getSessionId();
		}
		return "";
	}
	
	/**
	 * 判断用户是否已登陆
	 * 
	 * @return
	 */
	public static boolean isLogin() {
		return SdkState.isLoggedIn();
	}
	
	/**
     * 获取Appid
     */
    public static long getAppId() {
    	return SdkState.getAppId();
    }
    
    /**
     * 获取AppKey
     */
    public static String getAppKey() {
    	return SdkState.getAppKey();
    }

    public static String getChannelId() {
    	return SdkState.getChannelId();
    }
    
    /**
     * 获取SDK默认屏幕方向
     */
    public static int getOrientation() {
    	return SdkState.getOrientation();
    }

    /**
     * 通知游戏用户登录成功
     * 
     * @param userInfo 登录成功后的用户信息
     */
    public static void notifyLoginSuccess(UserInfo userInfo) {
    	CallbackNotifier.notifyLoginSuccess(userInfo);
    }
    
    /**
     * 登录失败回调
     * 
     * @param errmsg 错误信息
     */
    public static void notifyLoginFailed(String errmsg) {
    	CallbackNotifier.notifyLoginFailed(errmsg);
    }

    /**
     * 支付成功
     */
    public static void notifyPaySuccess() {
    	CallbackNotifier.notifyPaySuccess();
    }
    
    /**
     * 支付失败
     */
    public static void notifyPayFailed(String errmsg) {
    	CallbackNotifier.notifyPayFailed(errmsg);
    }

    /**
     * 支付取消
     */
    public static void notifyPayCancel() {
    	CallbackNotifier.notifyPayCancel();
    }
    
    /**
     * 运行在ui线程
     */
    public static void runOnUiThread(Runnable runnable) {
    	CallbackNotifier.postToMain(runnable);
	}
    
    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
    	CallbackNotifier.postToMainDelayed(runnable, delayMillis);
	}
    
    public static void showMsg(String msg) {
    	ToastUtil.showShortToast(msg);
    }
    
    /**
     * 获取资源文件的ID
     * @param name 资源文件名称
     * @param type 资源文件类型
     * @param context 上下文
     */
    public static int getResId(String name, String type, Context context) {
        return AppUtils.getResId(name, type, context);
    }
    
    public static Activity getGameMainActivity() {
    	// This pair uses SdkState's current-activity slot, while setCurrentActivity and
    	// getCurrentActivity use its separate activity slot.
    	return SdkState.getCurrentActivity();
    }

    public static void setGameMainActivity(Activity act) {
    	SdkState.setCurrentActivity(act);
    }
    
    /**
     * 重启游戏
     */
    public static void restartApp(final Context context) {
    	AppUtils.restartApp(context);
    }

    public static void finishAllActivitys() {
    	AppUtils.finishAllActivities();
    }
    
    public static void killProcess() {
    	// Ends the process at once; the exit dialog does the same, but only after finishing all
    	// activities.
    	android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    public static String getAppName(Context context) {
        return AppUtils.getAppName(context);
    }
    
    public static String getSdkUrl() {
		return ServerUrls.baseUrl;	
	}
    
    public static boolean speedchange(Context context, int sType) {
    	return AppUtils.speedChange(context, sType);
    }
    
    public static void startThread(Runnable runnable) {
		// Starts a new thread on every call, with no pooling.
		new Thread(runnable).start();
	}
    
    public static void putStringToSp(String name, String value) {
		// All preference helpers share the single PreferenceSettings instance, so their keys live
		// in the same file as the push-id list and debug fields.
		PreferenceSettings.getPrefs().putString(name, value);
	}
	
	public static String getStringFromSp(String name, String defValue) {
		return PreferenceSettings.getPrefs().getString(name, defValue);
	}
	
	public static void putIntToSp(String name, int value) {
		PreferenceSettings.getPrefs().putInt(name, value);
	}
	
	public static int getIntFromSp(String name, int defValue) {
		return PreferenceSettings.getPrefs().getInt(name, defValue);
	}
	
	public static void putLongToSp(String name, long value) {
		PreferenceSettings.getPrefs().putLong(name, value);
	}
	
	public static long getLongFromSp(String name, long defValue) {
		return PreferenceSettings.getPrefs().getLong(name, defValue);
	}
	
	public static boolean preferenceContains(String name) {
		return PreferenceSettings.getPrefs().contains(name);
	}
	
    public static void putStringToSdcard(String name, String value) {
    	// These helpers do nothing, return null or return false when the config-directory store
    	// could not be opened.
    	SdcardStore.getInstance().putString(name, value);
    }
    
    public static String getStringFromSdcard(String name) {
    	return SdcardStore.getInstance().getString(name);
    }
    
    public static boolean removeFromSdcard(String name) {
    	return SdcardStore.getInstance().removeString(name);
    }
    
    public static void debug(String msg) {
    	Logger.log(msg);
    }

    public static void debug(String tag, String msg) {
    	Logger.log(tag, msg);
    }
    
    /**
     * Plain holder for pay results; the default requestPayData returns none.
     */
    public static class PayResponse extends BaseResponse {

		private String orderId;
		
		private String channelOrderId;
		
		private String payData;
		
		private String flagMsg;
		
		private String ext;
		
		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getChannelOrderId() {
			return channelOrderId;
		}

		public void setChannelOrderId(String channelOrderId) {
			this.channelOrderId = channelOrderId;
		}

		public String getPayData() {
			return payData;
		}

		public void setPayData(String payData) {
			this.payData = payData;
		}

		public String getFlagMsg() {
			return flagMsg;
		}

		public void setFlagMsg(String flagMsg) {
			this.flagMsg = flagMsg;
		}

		public String getExt() {
			return ext;
		}

		public void setExt(String ext) {
			this.ext = ext;
		}

	}
    
    /**
     * Filled by parseTokenVerifyResult, which sets the public fields directly.
     */
    public static class TokenVerifyResponse extends BaseResponse {

		// USDK中用户的唯一key
		public String uSdkUniqueKey;
		// USDK中用户的token
		public String uSdkToken;
		// 是否为USDK新用户
		public boolean uSdkNewUser;
		// 扩展信息
		public String uSdkExt;
		
		@Override
		public String toString() {
			// Leaves out uSdkNewUser and uSdkExt; parseTokenVerifyResult logs this string.
			StringBuilder sb = new StringBuilder();
			sb.append("isSuccess=").append(isSuccess());
			sb.append(", msg=").append(getRespMsg());
			sb.append(", uSdkToken=").append(uSdkToken);
			sb.append(", uSdkUniqueKey=").append(uSdkUniqueKey);
			return sb.toString();
		}
	}

}
