/*
 * Runs one ApiRequest synchronously with Apache HttpClient. A new client is configured from the
 * request's timeouts, a GET or POST is built from its URL, query, body and headers, and the
 * response body is handed to the callback as raw bytes. Any failure, including a status outside
 * 200–206, is reported to the callback's onFailure and then rethrown to the caller. The client's
 * connection manager is shut down after every call, so no connections are reused across requests.
 */
package com.mibevio.union.basis;

import android.text.TextUtils;

import com.mibevio.union.util.Logger;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {

	public static void execute(ApiRequest apiRequest,
			ResponseCallback<?> callback) throws Exception {
		executeRequest(apiRequest, callback, true);
	}

	public static void executeRequest(ApiRequest apiRequest,
			ResponseCallback<?> callback, boolean mustSaveSign)
			throws Exception {
		HttpClient httpClient = null;
		try {
			httpClient = createClient(apiRequest);
			HttpUriRequest request = buildRequest(apiRequest);
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			// Only 200 through 206 count as success; for example, 204 continues, while 207 or 302
			// throws before the body is read.
			if (statusCode < 200 || statusCode > 206) {
				throw new IllegalStateException("error statusCode("
						+ statusCode + ")");
			}

			if (callback != null) {
				try {
					byte[] resBytes = EntityUtils.toByteArray(response
							.getEntity());
					// On success only onBytes is called; this method never calls onResponse.
					callback.onBytes(resBytes);
				} catch (Exception e) {
					e.printStackTrace();
					// Rethrown so that the outer catch also reports this read failure through
					// onFailure.
					throw e;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			if (callback != null) {
				try {
					// An exception thrown by onFailure is only printed, so the original exception
					// is still the one rethrown.
					callback.onFailure(apiRequest, e.getMessage());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

			throw e;
		} finally {
			if (httpClient != null) {
				// Runs on success and failure alike, releasing the connections of the client that
				// this call built for itself.
				httpClient.getConnectionManager().shutdown();
			}
		}

	}

	private static HttpClient createClient(ApiRequest request) {

		HttpClient httpClient = new DefaultHttpClient();

		HttpParams params = httpClient.getParams();
		// Disables the Expect: 100-continue handshake so POST bodies are sent without waiting for
		// an interim reply.
		params.setParameter("http.protocol.expect-continue", false);
		Hashtable<String, Object> timeouts = request.getTimeouts();
		if (timeouts != null) {
			if (timeouts.containsKey("conn-timeout")) {
				// Each timeout value must be an Integer; any other type makes the cast throw
				// ClassCastException.
				HttpConnectionParams.setConnectionTimeout(params,
						(Integer) timeouts.get("conn-timeout"));
			}
			if (timeouts.containsKey("socket-timeout")) {
				HttpConnectionParams.setSoTimeout(params,
						(Integer) timeouts.get("socket-timeout"));
			}
		}

		return httpClient;
	}

	private static HttpUriRequest buildRequest(ApiRequest apiRequest) throws Exception {
		HttpUriRequest executeMethod = null;
		String url = apiRequest.getUrl();
		// The query is built even for POST, where it is not sent; BaseRequest.getQuery also logs
		// and signs each time it runs.
		String query = apiRequest.getQuery();
		String requestUrl = url;

		if (!TextUtils.isEmpty(url)) {
			if (url.contains("?")) {
				requestUrl = url + "&" + query;
			} else {
				requestUrl = url + "?" + query;
			}
		}

		Logger.log("MyHttpClient", requestUrl);

		if (apiRequest.getMethod() == 1) {
			executeMethod = new HttpGet(requestUrl);
		} else {
			// POST goes to the bare URL; the payload is the request body
			executeMethod = new HttpPost(url);
			HttpEntity entity = apiRequest.getBody();

			((HttpPost) executeMethod).setEntity(entity);
		}

		Hashtable<String, Object> timeouts = apiRequest.getTimeouts();
		if (timeouts != null && timeouts.containsKey("socket-timeout")) {
			// The socket timeout is set on the request's own parameters as well as on the
			// client's.
			HttpConnectionParams.setSoTimeout(executeMethod.getParams(),
					(Integer) timeouts.get("socket-timeout"));
		}

		Hashtable<String, String> headers = apiRequest.getHeaders();
		if (headers != null && headers.size() > 0) {
			for (String key : headers.keySet()) {
				// Connection and User-Agent from the request are skipped because both are always
				// overwritten just below, with keep-alive and the platform name.
				if (!HTTP.CONN_DIRECTIVE.equalsIgnoreCase(key)
						&& !HTTP.USER_AGENT.equalsIgnoreCase(key)) {
					executeMethod.setHeader(key, headers.get(key));
				}

			}
		}
		executeMethod.setHeader(HTTP.CONN_DIRECTIVE,
				HTTP.CONN_KEEP_ALIVE);
		executeMethod.setHeader(HTTP.USER_AGENT, getPlatformName());
		return executeMethod;
	}

	public static String getPlatformName() {
		return "Android";
	}
}
