/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.ui.manager;

import android.content.Context;

/** The SDK's polling threads; the stand-in's init and GM requests answer at once, so none is left to poll. */
public class ThreadManager {

    private static final ThreadManager instance = new ThreadManager();

    public static ThreadManager getInstance() {
        return instance;
    }

    public void startPollingDoInitThread(Context context, String ext) {
    }

    public void startPollingGMInitThread(Context context) {
    }
}
