/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.utls;

import android.content.Context;

/** The SDK's downloader settings; the stand-in downloads nothing. */
public class DownloadUtl {

    private static int threads;
    private static int retries;

    public static void initFileDownloader(Context context, int threadCount, int retryCount) {
        threads = threadCount;
        retries = retryCount;
    }
}
