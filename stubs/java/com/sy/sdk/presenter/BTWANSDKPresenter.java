/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.presenter;

import android.content.Context;

import com.sy.sdk.model.BTSDKConstants;

/** The init request to the SDK's server: it accepts an app id and key and marks the SDK initialised. */
public class BTWANSDKPresenter {

    private final String appId;
    private final String appKey;

    private BTWANSDKPresenter(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public static BTWANSDKPresenter getInstance(Context context, String appId, String appKey) {
        return new BTWANSDKPresenter(appId, appKey);
    }

    public void requestInit(String ext) {
        BTSDKConstants.setInit(appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty());
    }
}
