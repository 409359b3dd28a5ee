/*
 * Callback that turns a raw HTTP body into a BaseResponse subclass: onBytes stores the bytes, then
 * onResponse decodes them and fills the given response. A body starting with { is read as an error
 * reply, and any other body goes to the subclass's parseBody.
 */
package com.mibevio.union.basis;

import android.text.TextUtils;

import com.mibevio.union.util.Logger;

import org.json.JSONObject;

public abstract class ResponseParser<T extends BaseResponse> implements
		ResponseCallback<T> {

	private byte[] rawBytes;

	public ResponseParser() {

	}

	@Override
	public void onResponse(T response) {
		// If onBytes has not run or the body was empty, the response is left untouched.
		if (rawBytes != null && rawBytes.length > 0) {
			try {
				// Decodes using the platform default charset.
				String resStr = new String(rawBytes);
				Logger.log("response", resStr);
				response.setSrcResp(resStr);

				if (!TextUtils.isEmpty(resStr)) {

					// a JSON object body is treated as an error reply
					if (resStr.startsWith("{")) {
						JSONObject jObject = new JSONObject(resStr);
						response.setSuccess(false);
						// A reply without a message field yields basal error.
						String message = jObject.optString(
								BaseResponse.KEY_MSG, "basal error");
						response.setMsg(message);
						return;
					}

					parseBody(response, resStr);
				}
			} catch (Exception e) {
				// Parse errors are only printed; fields already set, such as the raw text, remain
				// on the response.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBytes(byte[] rawBytes) {
		this.rawBytes = rawBytes;
	}

	@Override
	public void onFailure(ApiRequest request, String errMsg) {

	}

	protected abstract void parseBody(T response, String srcResp);
}
