/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.utls;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.sy.sdk.model.RoleInfo;

import java.util.ArrayList;
import java.util.List;

public class BeanUtl {

    /** Asks for the permissions not yet granted. */
    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
    }

    /** True, with a toast, when the role is missing a field. */
    public static boolean checkObjIsEmpty(Context context, RoleInfo roleInfo) {
        if (roleInfo == null || roleInfo.hasEmptyField()) {
            ToastUtls.getInstance().showToast(context, "角色信息不能为空");
            return true;
        }
        return false;
    }
}
