/*
 * Fetches a session id from the server. fetchSession and fetchSessionFromUrl both send one command
 * table supplied by the caller through SessionEndpoint and SessionHandler, and the raw response
 * body becomes the session id. The address is state shared on the instance through sessionUrl.
 * fetchSessionFromUrl sets it, and otherwise the endpoint takes ServerUrls.baseUrl once and
 * remembers it, so later calls reuse that address until fetchSessionFromUrl replaces it.
 */
package com.mibevio.union.request;

import android.text.TextUtils;

import com.mibevio.union.basis.BaseRequest;
import com.mibevio.union.basis.BaseResponse;
import com.mibevio.union.basis.HttpClientUtil;
import com.mibevio.union.basis.ResponseCallback;
import com.mibevio.union.basis.ResponseParser;
import com.mibevio.union.core.ServerUrls;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * [获取 sessionid 请求]
 */
public class SessionRequest {

	/**
	 * Kept between calls. Once set, either by fetchSessionFromUrl or by remembering the default URL,
	 * later fetchSession calls go to the same address.
	 */
	private String sessionUrl;
	private boolean enabled;

	public static class SessionResponse extends BaseResponse {
		private String sessionId;

		public String getSessionId() {
			return sessionId;
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 获取sessionid
	 */
	public SessionResponse fetchSession(Hashtable<String, Object> sessionParams) {
		SessionResponse response = null; // 返回数据包装
		// A null sessionParams returns null without sending anything. If execute throws, null is
		// returned; if onResponse throws, the partly filled response is still returned.
		if (sessionParams != null) {
			ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
			params.add(sessionParams);

			BaseRequest endpoint = this.new SessionEndpoint(); // 请求管理
			ResponseCallback<SessionResponse> callback = this.new SessionHandler(); // 结果管理
			endpoint.setParams(params);
			try {
				HttpClientUtil.execute(endpoint, callback);
				response = new SessionResponse();
				callback.onResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return response;
	}

	/**
	 * 使用指定地址获取sessionid
	 */
	public SessionResponse fetchSessionFromUrl(String url,
			Hashtable<String, Object> sessionParams) {
		SessionResponse response = null; // 返回数据包装
		if (url != null && sessionParams != null) {
			// The address is stored before the request, so it stays in place for later
			// fetchSession calls even if this request fails.
			this.sessionUrl = url;
			ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
			params.add(sessionParams);

			BaseRequest endpoint = this.new SessionEndpoint(); // 请求管理
			ResponseCallback<SessionResponse> callback = this.new SessionHandler(); // 结果管理
			endpoint.setParams(params);
			try {
				HttpClientUtil.execute(endpoint, callback);
				response = new SessionResponse();
				callback.onResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return response;
	}

	class SessionEndpoint extends BaseRequest {

		@Override
		public String getUrl() {
			// 未指定地址时使用默认地址并记住
			if (TextUtils.isEmpty(sessionUrl)) {
				// ServerUrls.baseUrl is read only once per instance; after that the remembered
				// copy is used even if baseUrl changes.
				url = ServerUrls.baseUrl;
				sessionUrl = url;
			} else {
				url = sessionUrl;
			}
			return url;
		}

	}

	class SessionHandler extends ResponseParser<SessionResponse> {

		@Override
		protected void parseBody(SessionResponse data, String body) {
			// The whole body is taken as the session id with no parsing, so success is always true
			// whenever this runs.
			data.sessionId = body;
			data.setSuccess(true);
		}

	}

}
