/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.presenter;

import android.content.Context;

import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.RoleInfo;

/** GM (in-game props) set-up for a role: marks GM initialised. */
public class GMPresenter {

    public static void init(Context context, RoleInfo roleInfo) {
        BTSDKConstants.setGMInit(true);
    }
}
