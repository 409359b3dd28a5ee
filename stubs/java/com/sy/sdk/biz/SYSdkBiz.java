/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.biz;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Finds the ext (a promotion code the player copied before installing): the clipboard's text, else "". */
public abstract class SYSdkBiz {

    private final Activity context;

    public SYSdkBiz(Activity context, String appId) {
        this.context = context;
    }

    public abstract void onGetExtSuccess(String ext);

    public void getExt() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
        onGetExtSuccess(text != null ? text.toString() : "");
    }
}
