/*
 * Builds the signed GET query shared by API calls: a fixed set of device, app, SDK and session
 * fields, plus an optional list of request-specific parameter maps serialized as a URL-encoded
 * JSON array. getQuery merges these, appends a signature and joins everything into a key=value
 * string, which HttpClientUtil appends to getUrl. Subclasses supply params through setParams
 * before the request runs and may set url. The other ApiRequest members return fixed defaults.
 */
package com.mibevio.union.basis;

import android.content.Context;
import android.text.TextUtils;

import com.mibevio.union.core.SdkState;
import com.mibevio.union.core.ServerUrls;
import com.mibevio.union.util.AppUtils;
import com.mibevio.union.util.HashUtils;
import com.mibevio.union.util.Logger;
import com.mibevio.union.util.SignUtil;
import com.mibevio.union.util.UrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequest implements ApiRequest {

	/**
	 * Each map becomes one JSON object in the params array; when null, no params field is sent and
	 * the signature covers an empty payload.
	 */
	private ArrayList<Hashtable<String, Object>> params;
	protected String url;

	public BaseRequest() {
	}

	@Override
	public String getQuery() {

		// A fresh map is built on each call, so removing keys below never affects later requests;
		// LinkedHashMap keeps insertion order, which fixes the order of fields in the query.
		LinkedHashMap<String, Object> pars = buildCommonParams();
		String parsJson = "";

		if (params != null && params.size() >= 0) {
			int size = params.size();
			try {
				JSONArray jparams = new JSONArray();
				for (int i = 0; i < size; i++) {
					Hashtable<String, Object> param = params.get(i);
					JSONObject jsonParam = new JSONObject();

					// request-specific keys replace the common ones
					for (String key : param.keySet()) {
						// The common field is dropped from the top level, so its value is sent
						// only inside the encoded params array; for example, a param map
						// containing nettype removes the top-level nettype.
						pars.remove(key);
						jsonParam.put(key, param.get(key));
					}

					jparams.put(jsonParam);
				}
				parsJson = jparams.toString();
			} catch (Exception e) {
				// On a JSON failure the payload is sent as an empty string, and the signature is
				// computed over that same empty string.
				parsJson = "";
				e.printStackTrace();
			}

			pars.put("params", UrlUtil.encodeUrl(parsJson));
		}

		String appKey = SdkState.getAppKey();
		long appId = SdkState.getAppId();
		String channelId = SdkState.getChannelId();
		// The signature input is appKey, appId, channelId and the raw, not URL-encoded, JSON, in
		// that order; for example, key k, id 7, channel c and payload [] sign the string k7c[].
		pars.put("sign",
				SignUtil.sign(appKey + String.valueOf(appId) + channelId
						+ parsJson));

		String request = joinParams(pars);

		Logger.log("request", getUrl() + request);

		return request;
	}

	@Override
	public HttpEntity getBody() {
		return null;
	}

	private LinkedHashMap<String, Object> buildCommonParams() {
		Context context = SdkState.getAppContext();
		LinkedHashMap<String, Object> pars = new LinkedHashMap<String, Object>();

		// Free-text values are URL-encoded here because joinParams concatenates values as they
		// are; numeric values are added unencoded.
		pars.put("imei", UrlUtil.encodeUrl(AppUtils.getImei(context)));
		pars.put("model", UrlUtil.encodeUrl(AppUtils.getModel()));
		pars.put("nettype", AppUtils.getNetType(context));
		pars.put("appid", SdkState.getAppId());
		pars.put("platform", 1);
		pars.put("sdktype", 2);
		pars.put("sdkversioncode", SdkState.getSdkVersionCode());
		pars.put("sdkversionname", SdkState.getSdkVersionName());
		pars.put("appversioncode", AppUtils.getAppVersionCode(context));
		pars.put("appversionname",
				UrlUtil.encodeUrl(AppUtils.getAppVersionName(context)));
		pars.put("channelid", SdkState.getChannelId());
		pars.put("region", AppUtils.getRegion(context));
		// Requires an active plugin; a null result from getActivePlugin throws a
		// NullPointerException here.
		pars.put("sdkid", SdkState.getActivePlugin().getSdkId());
		pars.put("imei2",
				UrlUtil.encodeUrl(AppUtils.getImei2(context)));
		pars.put("imei3",
				UrlUtil.encodeUrl(AppUtils.getImei3(context)));

		// When empty, these session fields are left out of the query entirely.
		if (!TextUtils.isEmpty(SdkState.getUserId())) {
			pars.put("userid", SdkState.getUserId());
		}

		if (!TextUtils.isEmpty(SdkState.getUserName())) {
			pars.put("username", SdkState.getUserName());
		}

		if (!TextUtils.isEmpty(SdkState.getTokenInner())) {
			// The token is passed through HashUtils.encode rather than sent as stored.
			pars.put("token", HashUtils.encode(SdkState.getTokenInner()));
		}

		return pars;
	}

	/**
	 * Joins entries as key=value pairs in map order and drops the trailing ampersand; for example,
	 * {a=1, b=x} gives a=1&b=x. An empty or null map gives an empty string.
	 */
	private String joinParams(LinkedHashMap<String, Object> params) {
		if (params != null && params.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (String key : params.keySet()) {
				sb.append(key + "=" + params.get(key) + "&");
			}
			sb.deleteCharAt(sb.length() - 1);
			return sb.toString();
		}

		return "";
	}

	public void setParams(ArrayList<Hashtable<String, Object>> params) {
		this.params = params;
	}

	@Override
	public int getMethod() {
		// HttpClientUtil treats method code 1 as GET; any other value makes it POST the body from
		// getBody.
		return 1;
	}

	@Override
	public Hashtable<String, String> getHeaders() {
		return null;
	}

	@Override
	public Hashtable<String, Object> getTimeouts() {
		Hashtable<String, Object> timeouts = new Hashtable<String, Object>();
		// Values are milliseconds and must be Integers, because HttpClientUtil casts them when
		// applying them.
		timeouts.put("conn-timeout", 15000);
		timeouts.put("socket-timeout", 15000);
		return timeouts;
	}

	@Override
	public String getUrl() {
		// Falls back to the shared base URL and caches it in url, so later changes to
		// ServerUrls.baseUrl do not affect this request.
		if (TextUtils.isEmpty(url)) {
			url = ServerUrls.baseUrl;
		}
		return url;
	}
}
