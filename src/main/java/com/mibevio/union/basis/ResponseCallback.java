/*
 * Receives an HTTP call's raw body bytes, a parsed response, or a failure message.
 */
package com.mibevio.union.basis;

public interface ResponseCallback<T> {

	void onFailure(ApiRequest request, String message);

	void onResponse(T response);
	
	void onBytes(byte[] rawBytes);
	
}
