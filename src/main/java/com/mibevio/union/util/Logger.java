/*
 * Writes debug-level logs under the fixed tag czsdk or under a caller's tag; a null message prints
 * as "null".
 */
package com.mibevio.union.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	private static final String TAG = "czsdk";

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
