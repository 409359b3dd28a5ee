/*
 * Computes fixed folder paths under external storage, and creates the SDK folder and its config
 * subfolder when storage is mounted.
 */
package com.mibevio.union.core;

import android.os.Environment;

import com.mibevio.union.util.FileUtils;

public class SdkDirs {
	public static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String sdkDir = externalDir + "/Android/czgame/";
	public static final String configDir = sdkDir + "config/";
	
	public static void ensureDirs() {
		// Nothing is created unless storage is mounted, and the parent folder is made before its
		// subfolder.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		ensureDir(sdkDir);
		ensureDir(configDir);
	}

	private static void ensureDir(String absolutePath) {
		if (!FileUtils.exists(absolutePath)) {
			FileUtils.createDir(absolutePath, false);
		}
	}

}
