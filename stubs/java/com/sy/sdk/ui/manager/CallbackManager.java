/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.ui.manager;

import com.sy.sdk.able.ExitCallback;
import com.sy.sdk.able.GMSendPropCallback;
import com.sy.sdk.able.InitCallback;
import com.sy.sdk.able.LoginCallback;
import com.sy.sdk.able.OnLogoutCallback;
import com.sy.sdk.able.OnSwitchCallback;
import com.sy.sdk.able.PayCallback;

/** The game's callbacks, kept for the SDK's parts. */
public class CallbackManager {

    public static InitCallback initCallback;
    public static LoginCallback loginCallback;
    public static ExitCallback exitCallback;
    public static OnLogoutCallback logoutCallback;
    public static GMSendPropCallback gmSendPropCallback;
    public static PayCallback payCallback;
    public static OnSwitchCallback onSwitchCallback;

    public static void setOnSwitchCallback(OnSwitchCallback callback) {
        onSwitchCallback = callback;
    }

    public static void setPayCallback(PayCallback callback) {
        payCallback = callback;
    }
}
