/*
 * Base result of an API call: a success flag, the raw response text and an optional server
 * message, plus key names for reading JSON replies.
 */
package com.mibevio.union.basis;

import android.text.TextUtils;

public abstract class BaseResponse {

	public static final String KEY_CODE = "code";
	public static final String KEY_MSG = "message";
	public static final String KEY_CMD = "cmd";
	public static final String KEY_DATA = "data";

	private boolean isSuccess;
	private String srcResp;
	private String msg;

	public static final int CODE_SUCCESS = 1;

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getRespMsg() {
		// With no server message, reports a fixed result_ok or result_failed depending on the
		// success flag.
		return TextUtils.isEmpty(msg) ? (isSuccess() ? "result_ok"
				: "result_failed") : msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSrcResp() {
		return srcResp;
	}

	public void setSrcResp(String srcResp) {
		this.srcResp = srcResp;
	}

}
