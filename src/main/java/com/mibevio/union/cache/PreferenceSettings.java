/*
 * Wraps the private preferences file "czgame_setting" as a single shared instance that holds debug
 * login fields, a comma-separated list of seen push message ids and a last index. addPushMsgId and
 * containsPushMsgId work as a pair: adding first checks the list, so each id is stored once.
 */
package com.mibevio.union.cache;

import android.content.Context;
import android.text.TextUtils;

import com.mibevio.union.core.SdkState;

public class PreferenceSettings extends PreferenceStore {

	private static PreferenceSettings sInstance;
	
	public PreferenceSettings(Context context, String prefName) {
		super(context, prefName);
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance. The app context read
	 * from SdkState on that first call is kept for the life of the process.
	 */
	public synchronized static PreferenceSettings getPrefs() {
		if (sInstance == null) {
			Context ctx = SdkState.getAppContext();
			sInstance = new PreferenceSettings(ctx, "czgame_setting");
		}
		return sInstance;
	}
	
	public String getDebugUserName() {
		return getString("debug_user_name", "");
	}
	
	public void setDebugUserName(String userName) {
		this.putString("debug_user_name", userName);
	}
	
	public String getDebugUserPwd() {
		return getString("debug_user_pwd", "");
	}
	
	public void setDebugUserPwd(String userPwd) {
		this.putString("debug_user_pwd", userPwd);
	}
	
	public String getPushMsgIdList() {
		return getString("cz_push_msg_id_list", "");
	}
	
	// Appends the id to the comma-separated list unless it is already stored
	public void addPushMsgId(String pushMsgId) {
		// Example: with "a,b" stored, adding "c" gives "a,b,c", while adding "b" or an empty id
		// leaves the list unchanged.
		if ( (!TextUtils.isEmpty(pushMsgId)) && (!containsPushMsgId(pushMsgId)) ) {
			String old = getPushMsgIdList();
			if (!TextUtils.isEmpty(old)) {
				old = old + "," + pushMsgId;
			} else {
				old = pushMsgId;
			}
			putString("cz_push_msg_id_list", old);
		}
	}
	
	public boolean containsPushMsgId(String pushMsgId) {
		boolean ret = false;
		String list = getPushMsgIdList();
		if (!TextUtils.isEmpty(list)) {
			String[] idList = list.split(",");
			for (String id : idList) {
				if (pushMsgId.equals(id)) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	public int getLastIndex() {
		// Returns -1 when no index has been saved.
		return getInt("cz_last_index", -1);
	}
	
}
