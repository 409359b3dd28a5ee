/*
 * Base class for preference-backed stores. Each typed getter and setter opens the named private
 * SharedPreferences through the saved context and reads or writes a single key.
 */
package com.mibevio.union.cache;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferenceStore {
	
	private String mPrefName;
	
	private int mMode;	
	
	private Context mContext;
	
	public PreferenceStore(Context context, String prefName) {
		mContext = context;
		mPrefName = prefName;
		mMode = Context.MODE_PRIVATE;
	}
	
	private SharedPreferences getSharedPrefs() {
		// This lookup runs on every call instead of being cached; Android hands back the same
		// SharedPreferences object for a given name.
		return mContext.getSharedPreferences(mPrefName, mMode);
	}
	
	public String getString(String name, String defValue) {
		return getSharedPrefs().getString(name, defValue);
	}
	
	public int getInt(String name, int defValue) {
		return getSharedPrefs().getInt(name, defValue);
	}

	public long getLong(String name, long defValue) {
		return getSharedPrefs().getLong(name, defValue);
	}

	public boolean putString(String name, String value) {
		// Each setter opens its own editor and calls commit(), so the write is saved synchronously
		// and the boolean reports whether it succeeded.
		return getSharedPrefs().edit().putString(name, value).commit();
	}
	
	public boolean putInt(String name, int value) {
		return getSharedPrefs().edit().putInt(name, value).commit();
	}
	
	public boolean putLong(String name, long value) {
		return getSharedPrefs().edit().putLong(name, value).commit();
	}
	
	public boolean contains(String name) {
		return getSharedPrefs().contains(name);
	}

}
