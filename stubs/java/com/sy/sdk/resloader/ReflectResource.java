/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.resloader;

/** Where the SDK's resource apk lies; nothing here loads it. */
public class ReflectResource {

    private static String dexPath;
    private static String packageName;
    private static boolean sourceDebug;

    public static void setBTWResDexpath(String path) {
        dexPath = path;
    }

    public static void setBTWResPackageName(String name) {
        packageName = name;
    }

    public static void setSourceDebug(boolean debug) {
        sourceDebug = debug;
    }
}
