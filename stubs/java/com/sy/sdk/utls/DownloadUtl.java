/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.utls;

import android.content.Context;

/** The SDK's downloader; the stand-in downloads nothing, so there is nothing to set up. */
public class DownloadUtl {

    public static void initFileDownloader(Context context, int threadCount, int retryCount) {
    }
}
