/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.ui.manager;

import android.app.Dialog;

import com.sy.sdk.model.BTSDKConstants;

import java.util.ArrayList;
import java.util.List;

/** The SDK's open dialogs. */
public class DialogManager {

    private static DialogManager instance;

    private final List<Dialog> dialogs = new ArrayList<Dialog>();

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void add(Dialog dialog) {
        dialogs.add(dialog);
    }

    /** Closes every dialog, so that login may show its dialog again. */
    public void reset() {
        for (Dialog dialog : dialogs) {
            dialog.dismiss();
        }
        dialogs.clear();
        BTSDKConstants.setLoginIsShow(false);
    }

    public void destroy() {
        reset();
        instance = null;
    }
}
