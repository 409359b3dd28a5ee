/*
 * Singleton entry point for a game SDK that the host calls in order: init, then login, pay,
 * initGM, submitExtraData, logout and onDestroy. Callbacks are kept in static fields of
 * CallbackManager, and init and login state lives in BTSDKConstants flags. init stores the app
 * credentials and fetches an ext string through SYSdkBiz. On success it unpacks a resource APK,
 * posts ext to a Handler that asks BTWANSDKPresenter to initialise, and starts a thread that loads
 * or creates a per-channel random value. sharedPreferencesUtl is assigned only in init, so the
 * methods that use it need init to have run first.
 */
package com.sy.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sy.sdk.able.ExitCallback;
import com.sy.sdk.able.GMSendPropCallback;
import com.sy.sdk.able.InitCallback;
import com.sy.sdk.able.LoginCallback;
import com.sy.sdk.able.OnLogoutCallback;
import com.sy.sdk.able.OnSwitchCallback;
import com.sy.sdk.able.PayCallback;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.biz.SYSdkBiz;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.PayParams;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.model.RoleInfo;
import com.sy.sdk.presenter.BTWANSDKPresenter;
import com.sy.sdk.presenter.GMPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.ui.manager.ThreadManager;
import com.sy.sdk.utls.AssetsUtl;
import com.sy.sdk.utls.BeanUtl;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.DownloadUtl;
import com.sy.sdk.utls.FileUtl;
import com.sy.sdk.utls.ToastUtls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class SYSdk {

    private static final String TAG = "SYSDK";
    /**
     * Created lazily by getInstance and set back to null in onDestroy, so the next getInstance
     * builds a new object with a new Handler.
     */
    private static SYSdk instance;

    private int type = -1;
    private static final int GETURL = 2;
    /**
     * Activity given to init; login, pay toasts, initGM, submitExtraData and RandomThread all use
     * this rather than their own context arguments.
     */
    private Activity mContext;
    private static BtWanSharedPreferencesUtl sharedPreferencesUtl;
    /**
     * Filled by initGM only after the role's user name matches the stored one.
     */
    private RoleInfo roleInfo;
    public synchronized RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }


    public int getType() {
        return type;
    }


    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized SYSdk getInstance() {
        if (instance == null) {
            instance = new SYSdk();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    @SuppressLint("InlinedApi")
    public void init(final Activity context, String appId, String appKey, InitCallback initCallback) {
        this.mContext = context;

        // The two permission groups go out under separate request codes, 110 and 112, and init
        // carries on straight after asking.
        BeanUtl.requestPermission(context, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                }
                , 110);
        BeanUtl.requestPermission(context, new String[]{
                        Manifest.permission.CHANGE_CONFIGURATION,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.KILL_BACKGROUND_PROCESSES,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.BLUETOOTH
                }
                , 112);
        // Returns with only a log and no callback, because there is no activity to work with.
        if (mContext == null) {
            Log.i(TAG, "the Context is null...");
            return;
        }
        // The callback is stored globally before the null check; a null callback stops init, since
        // the resource-failure path later calls initDefeated on it.
        CallbackManager.initCallback = initCallback;
        if (CallbackManager.initCallback == null) {
            Log.i(TAG, "the initCallback is null...");
            return;
        }
        // Stored in static fields so the Handler, pay and the presenter can read them later
        // without the arguments.
        BTSDKConstants.appId = appId;
        BTSDKConstants.appKey = appKey;
        BtWanSharedPreferencesUtl.initSharedPreferences(mContext);
        sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
        DownloadUtl.initFileDownloader(mContext, 1, 3);
        // When getCanInit is false, init ends here and initCallback is never called.
        if (BTSDKConstants.getCanInit()) {
            (new SYSdkBiz(context, appId) {
                @Override
                public void onGetExtSuccess(String ext) {
                    Log.i(TAG, "final ext is " + ext);
                    // ext is persisted before the resource APK is prepared, so it is kept even if
                    // unpacking fails.
                    BtWanSharedPreferencesUtl.getInstance().setExt(ext);
                    BeanUtl.setClipboard(context, "");
                    // Resource directory under the app's internal files dir; initResourceApk
                    // appends "/SYSdkResources.apk" to it to locate the APK.
                    String resourcesApkPath = context.getFilesDir().getAbsolutePath() + "/SYSDK/Resource/";
                    initResourceApk(context, resourcesApkPath, ext);
                    // Runs alongside the resource unpacking, so the random value and SDK init
                    // finish in no fixed order.
                    new RandomThread().start();
                }
            }).getExt();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first constructs SYSdk. A message with what 100 starts requestInit with msg.obj as ext.
     * The isInit check drops repeats once init has succeeded.
     */
    @SuppressLint("HandlerLeak")
    private Handler requestInitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100 && !BTSDKConstants.isInit()) {
                Log.i(TAG, "handleMessage ext is " + msg.obj);
                BTWANSDKPresenter.getInstance(mContext, BTSDKConstants.appId, BTSDKConstants.appKey)
                        .requestInit(String.valueOf(msg.obj));
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 初始化Resource
     *
     * @param context
     * @param resourcesApkPath
     * @param ext
     */
    private void initResourceApk(final Activity context, final String resourcesApkPath, final String ext) {

        // The emitted Boolean says whether the APK is ready; only the success value is handled
        // here.
        AssetsUtl.initResourceApk(context, resourcesApkPath).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean flag) {
                if (flag) {
                    Log.i(TAG, "initResourceApk success...");
                    // 初始化resource
                    ReflectResource.setBTWResDexpath(resourcesApkPath + "/SYSdkResources.apk");
                    ReflectResource.setBTWResPackageName("com.sysdk.resources");
                    ReflectResource.setSourceDebug(false);

                    // requestInit is posted through the Handler so it runs on that Handler's
                    // thread. The polling thread is also given ext, and the isInit check in
                    // handleMessage skips a request once either path has succeeded.
                    Message message = requestInitHandler.obtainMessage();
                    message.obj = ext;
                    Log.i(TAG, "initResourceApk ext is " + ext);
                    message.what = 100;
                    requestInitHandler.sendMessage(message);
                    ThreadManager.getInstance().startPollingDoInitThread(mContext, ext);
                } else {
                    // Unpacking failure is reported to the host as initDefeated with code 51.
                    CallbackManager.initCallback.initDefeated(51);
                }
            }
        });
    }


    public void login(final Context context, LoginCallback loginCallback) {
        // Guards against opening a second login dialog; the flag is set only after a dialog is
        // shown below.
        if (BTSDKConstants.isLoginIsShow()) {
            Log.i(TAG, "the login dialog is show already");
        } else {
            String uname = "", phone = "", pwd = "", tradingMobile = "", tradingPassword = "";
            // Saved credentials come first from FileUtl.getAccount as JSON. If that is empty, the
            // code falls back to an older "name;pwd;uid;phone" string, copying each field only
            // when present. For example, "u1;p1;42" sets name, password and uid but leaves phone
            // empty.
            String account = FileUtl.getAccount(mContext);
            if (TextUtils.isEmpty(account)) {
                String userInfo = FileUtl.getAccountOld(mContext);
                if (!TextUtils.isEmpty(userInfo)) {
                    String[] info = userInfo.split(";");
                    if (info.length > 0) {
                        uname = info[0];
                        sharedPreferencesUtl.setUserName(uname);
                    }
                    if (info.length > 1) {
                        pwd = info[1];
                        sharedPreferencesUtl.setPwd(pwd);
                    }
                    if (info.length > 2) {
                        String uid = info[2];
                        sharedPreferencesUtl.setUserId(uid);
                    }
                    if (info.length > 3) {
                        phone = info[3];
                        sharedPreferencesUtl.setPhone(phone);
                    }
                }
            } else {
                try {
                    // userName, phone, pwd and uid use getString, which throws if a key is
                    // missing. The catch keeps the fields already saved and skips the rest,
                    // including the optional trading pair.
                    JSONObject json = new JSONObject(account);
                    uname = json.getString("userName");
                    sharedPreferencesUtl.setUserName(uname);
                    phone = json.getString("phone");
                    sharedPreferencesUtl.setPhone(phone);
                    pwd = json.getString("pwd");
                    sharedPreferencesUtl.setPwd(pwd);
                    sharedPreferencesUtl.setUserId(json.getString("uid"));
                    if (json.has("tradingMobile")) {
                        tradingMobile = json.getString("tradingMobile");
                        sharedPreferencesUtl.setTradingAccount(tradingMobile);
                    }
                    if (json.has("tradingPassword")) {
                        tradingPassword = json.getString("tradingPassword");
                        sharedPreferencesUtl.setTraingPassword(tradingPassword);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "the login dialog init...");
            // Registered before the init and login checks, so it replaces any earlier login
            // callback even when no dialog opens.
            CallbackManager.loginCallback = loginCallback;
            if (!BTSDKConstants.isInit()) {
                Log.i(TAG, "the sdk is not init");
            } else if (BTSDKConstants.isLogin()) {
                Log.i(TAG, "the sdk login already");
            } else {
                // Auto-login tries the trading pair first, then phone and password, then user name
                // and password, with login style 1, 1 and 0. With no complete pair, or auto-login
                // off, the manual dialog opens.
                if (sharedPreferencesUtl.getAutoLogin()) {
                    if (!TextUtils.isEmpty(tradingMobile) && !TextUtils.isEmpty(tradingPassword)) {
                        sharedPreferencesUtl.setLoginStyle(1);
                        DialogUtl.showLoggingDialog(context, "Logging", tradingMobile, tradingPassword);
                    } else if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
                        sharedPreferencesUtl.setLoginStyle(1);
                        DialogUtl.showLoggingDialog(context, "Logging", phone, pwd);
                    } else if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(pwd)) {
                        sharedPreferencesUtl.setLoginStyle(0);
                        DialogUtl.showLoggingDialog(context, "Logging", uname, pwd);
                    } else {
                        DialogUtl.showLoginDialog(context, "Login");
                    }
                } else {
                    DialogUtl.showLoginDialog(context, "Login");
                }
                BTSDKConstants.setLoginIsShow(true);
            }
        }

    }

    /**
     * 注销
     */
    public void logout(Context context, ExitCallback exitCallback) {
        // The exit callback is only stored here, not invoked. Turning auto-login off makes the
        // next login open the manual dialog, and clearing the GM flag lets initGM run again.
        CallbackManager.exitCallback = exitCallback;
        BTSDKConstants.setLogin(false);
        sharedPreferencesUtl.setAutoLogin(false);
        BTSDKConstants.setGMInit(false);
        DialogManager.getInstance().reset();
    }

    /**
     * 监听注销
     */
    public void registerOnLogout(OnLogoutCallback onLogoutCallback) {
        CallbackManager.logoutCallback = onLogoutCallback;
    }

    /**
     * 监听切换账号
     *
     * @param onSwitchCallback
     */
    public void registerOnSwitchCallback(OnSwitchCallback onSwitchCallback) {
        CallbackManager.setOnSwitchCallback(onSwitchCallback);
    }


    /**
     * SDK提供的支付接口
     *
     * @param context
     * @param payParams
     * @param payCallback
     */
    public void pay(final Context context, final PayParams payParams, final PayCallback payCallback) {
        // Login is checked before init. When not logged in, payCallback is called directly without
        // being registered.
        if (!BTSDKConstants.isLogin()) {
            Log.i(TAG, "the sdk is not login");
            payCallback.onPayFail("还未登录游戏,请登录游戏");
        } else {
            Log.i(TAG, "the pay dialog init...");
            CallbackManager.setPayCallback(payCallback);
            if (!BTSDKConstants.isInit()) {
                CallbackManager.payCallback.onPayFail("请等待初始化成功");
                Log.i(TAG, "Success is not initialized");
            } else {
                // Asks the server whether payment is available for this app and user. Status 1
                // opens the pay dialog; any other status or a network error shows a toast and
                // reports failure to the caller's payCallback.
                HttpManager.payReady(1, context, new RequestCallback() {
                    @Override
                    public void onSuccess(int what, ResultItem resultItem) {
                        if (1 == resultItem.getIntValue("status")) {
                            DialogUtl.showPayDialog(context, payParams, 1);
                            Log.i(TAG, "the payReady success...");
                        } else {
                            ToastUtls.getInstance().showToast(mContext, "支付系统维护中...");
                            payCallback.onPayFail("支付系统维护中...");
                        }
                    }

                    @Override
                    public void onError(int what, String error) {
                        ToastUtls.getInstance().showToast(mContext, error);
                        payCallback.onPayFail("网络错误");
                    }
                }, BTSDKConstants.appId, sharedPreferencesUtl.getUserId(), BTSDKConstants.appKey);


            }

        }


    }


    /**
     * 初始化GM接口
     *
     * @param roleInfo
     * @param gmSendPropCallback
     */
    public void initGM(RoleInfo roleInfo, GMSendPropCallback gmSendPropCallback) {
        // Already initialised GM only logs, and not being logged in only shows a toast; neither
        // reaches gmSendPropCallback.
        if (BTSDKConstants.isGMInit()) {
            Log.i("bisdk", "the gm is init already...");
        } else if (!BTSDKConstants.isLogin()) {
            ToastUtls.getInstance().showToast(mContext, "还未登录游戏,请登录游戏");
        } else {
            // The callback is stored before roleInfo is validated, so it stays registered even
            // when validation stops the call.
            CallbackManager.gmSendPropCallback = gmSendPropCallback;
            // Stops here when BeanUtl.checkObjIsEmpty returns true for the role.
            if (BeanUtl.checkObjIsEmpty(mContext, roleInfo)) {
                return;
            }
            // The role must belong to the logged-in user: its user name has to equal the one saved
            // at login, compared with equals on the stored name.
            if (!sharedPreferencesUtl.getUserName().equals(roleInfo.getUserNAME())) {
                ToastUtls.getInstance().showToast(mContext, "用户名不一致,请检查用户名");
            } else {
                // roleInfo is saved before GMPresenter.init, and the polling thread starts only
                // after both.
                setRoleInfo(roleInfo);
                GMPresenter.init(mContext, roleInfo);
                ThreadManager.getInstance().startPollingGMInitThread(mContext);
            }

        }
    }

    /**
     * 上报游戏角色数据
     *
     * @param roleInfo
     */
    public void submitExtraData(RoleInfo roleInfo) {
        // Reporting happens only while logged in; the outcome is logged and never passed back to
        // the caller.
        if (!BTSDKConstants.isLogin()) {
            Log.i(TAG, "the sdk is not login");
        } else {
            HttpManager.reportData(1, mContext, new RequestCallback() {
                @Override
                public void onSuccess(int what, ResultItem resultItem) {
                    if (1 == resultItem.getIntValue("status")) {
                        Log.i(TAG, "上报玩家数据成功");
                    } else {
                        Log.i(TAG, resultItem.getString("msg"));
                    }
                }

                @Override
                public void onError(int what, String error) {
                    Log.i(TAG, "上报玩家数据失败" + error);
                }
            }, roleInfo);
        }
    }


    /**
     * Tears down dialogs and static SDK state and drops the singleton, so init must be called
     * again on the new instance.
     */
    public void onDestroy(Context context) {
        DialogManager.getInstance().destroy();
        BTSDKConstants.destroy();
        instance = null;
    }


    /**
     * Keeps a per-device value in random.ini stored as "channelId-value". The stored value is
     * reused only when its channel matches the current one. With file "7-1000" and channel 7,
     * random becomes "1000". With channel 8, the file is rewritten as "8-<current millis>" and
     * that value is used. An empty file is filled the same way. Content without "-" keeps the
     * current millis but leaves the file unchanged.
     */
    private class RandomThread extends Thread {
        @Override
        public void run() {
            try {
                // 随机数
                File fileRandom = getRandomFile();
                String random = readRandom(fileRandom);
                String info = String.valueOf(System.currentTimeMillis());
                Log.i("SYSdk", "defulat random is " + info);
                if (TextUtils.isEmpty(random)) {
                    saveRandom(fileRandom, info);
                } else {
                    String[] temp = random.split("-");
                    if (temp != null && temp.length > 1) {
                        if (!BTSDKConstants.getChannelId().equals(temp[0])) {
                            saveRandom(fileRandom, info);
                        } else {
                            info = temp[1];
                        }
                        Log.i("SYSdk", "get random is " + info);
                    }
                }
                BTSDKConstants.setRandom(info);
            } catch (SecurityException e) {
                Log.i("SYSdk", "has not WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE permission");
            }
            super.run();
        }

        /**
         * Creates an empty file when absent; a failed createNewFile is only printed, and the File
         * is returned anyway.
         */
        private File getRandomFile() {
            File file = new File(FileUtl.getFileDirectory(mContext).getAbsolutePath() + "/random.ini");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return file;
        }

        /**
         * Sizes the buffer from available(), decodes the bytes as UTF-8 and trims them. Any I/O
         * error, such as a missing file, returns "", which the caller treats as no stored value.
         */
        private String readRandom(File file) {
            FileInputStream fis = null;
            InputStreamReader isr = null;
            try {
                fis = new FileInputStream(file);
                isr = new InputStreamReader(fis, "utf-8");
                char[] input = new char[fis.available()];
                isr.read(input);
                isr.close();
                return (new String(input)).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * FileOutputStream opens without append, so the whole file is replaced with
         * "channelId-value"; write errors are logged and ignored.
         */
        private void saveRandom(File file, String newRandom) {
            FileOutputStream fileOutputStream = null;
            OutputStreamWriter osw = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                osw = new OutputStreamWriter(fileOutputStream, "utf-8");
                osw.write(BTSDKConstants.getChannelId() + "-" + newRandom);
                osw.flush();
                fileOutputStream.flush();
                osw.close();
                fileOutputStream.close();
            } catch (IOException e) {
                Log.e("185GameBox", "保存随机文件出错了...");
                e.printStackTrace();
            }
        }
    }
}
