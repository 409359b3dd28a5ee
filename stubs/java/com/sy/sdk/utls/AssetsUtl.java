/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.utls;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Observable;

/** Prepares the folder of the SDK's resource apk: true when the folder is there. */
public class AssetsUtl {

    public static Observable<Boolean> initResourceApk(Context context, final String path) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                File dir = new File(path);
                return dir.isDirectory() || dir.mkdirs();
            }
        });
    }
}
