/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.utls;

import android.content.Context;
import android.widget.Toast;

public class ToastUtls {

    private static final ToastUtls instance = new ToastUtls();

    public static ToastUtls getInstance() {
        return instance;
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
