/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.utls;

import android.app.AlertDialog;
import android.content.Context;

import com.sy.sdk.model.PayParams;
import com.sy.sdk.ui.manager.DialogManager;

/**
 * The SDK's sign-in and pay screens belong to its own services, which can't be had: plain dialogs
 * that name the screen and the account. The pay dialog takes no payment.
 */
public class DialogUtl {

    private static void show(Context context, String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).create();
        DialogManager.getInstance().add(dialog);
        dialog.show();
    }

    public static void showLoggingDialog(Context context, String title, String account, String pwd) {
        show(context, title, account);
    }

    public static void showLoginDialog(Context context, String title) {
        show(context, title, "");
    }

    public static void showPayDialog(Context context, PayParams payParams, int type) {
        show(context, "Pay", "");
    }
}
