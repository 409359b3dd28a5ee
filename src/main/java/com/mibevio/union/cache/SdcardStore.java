/*
 * A lazily created single instance wraps a FileStore rooted at SdkDirs.configDir and offers string
 * put, get and remove.
 */
package com.mibevio.union.cache;

import com.mibevio.union.core.SdkDirs;
import com.mibevio.union.util.FileStore;

import java.io.File;

public class SdcardStore {
	
	private static SdcardStore sInstance;
	
	private static FileStore mStorage;
	
	public static synchronized SdcardStore getInstance() {
		if (sInstance == null) {
			String dir = SdkDirs.configDir;
			// A failure to open is swallowed and never retried, because the instance is still
			// created. mStorage then stays null, so puts do nothing, gets return null and removes
			// return false.
			try {
				mStorage = FileStore.open(new File(dir));
			} catch (Exception e) {
				
			}
			sInstance = new SdcardStore();
		}
		return sInstance;
	}
	
	public void putString(String name, String value) {
		if (mStorage != null) {
			mStorage.put(name, value);
		}
	}
	
	public String getString(String name) {
		if (mStorage != null) {
			return mStorage.get(name);
		}
		return null;
	}

	public boolean removeString(String name) {
		if (mStorage != null) {
			return mStorage.remove(name);
		}
		return false;
	}
	
}
