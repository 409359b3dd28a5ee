/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.utls;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The saved account: "account" (JSON) and the older "user" ("name;pwd;uid;phone"), in the SDK's folder. */
public class FileUtl {

    public static File getFileDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "SYSDK");
        dir.mkdirs();
        return dir;
    }

    private static String read(Context context, String name) {
        if (context == null) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(new File(getFileDirectory(context), name).toPath()), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAccount(Context context) {
        return read(context, "account");
    }

    public static String getAccountOld(Context context) {
        return read(context, "user");
    }
}
