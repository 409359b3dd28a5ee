/*
 * Creates a payment order with command 1201 and returns the server's order data as an
 * AbsSdkPlugin.PayResponse. requestPay packs its arguments into one command table, runs
 * PayEndpoint and PayResultHandler through HttpClientUtil.execute, then fills a new PayResponse
 * through the handler. Any exception during the request gives null.
 */
package com.mibevio.union.request;

import android.text.TextUtils;

import com.mibevio.union.basis.BaseRequest;
import com.mibevio.union.basis.HttpClientUtil;
import com.mibevio.union.basis.ResponseCallback;
import com.mibevio.union.basis.ResponseParser;
import com.mibevio.union.connect.AbsSdkPlugin;
import com.mibevio.union.core.ServerUrls;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * [支付请求]
 *
 */
public class PayRequest {
	/**
	 * 支付请求
	 */
	public AbsSdkPlugin.PayResponse requestPay(String userId, 
			long appId, int price, String currency, String orderId,
			String serverId, String roleId, String roleName, String ext,
			String infoJson, int lpt, int ai, int wi, int innerState) {

		// Null role, server, ext and infojson strings become "". userId, currency and orderId go
		// in as given, and Hashtable rejects null values, so a null in any of these throws before
		// the try block and escapes the method.
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> cmd = new Hashtable<String, Object>();
		cmd.put("cmd", 1201);
		cmd.put("userid", userId);
		cmd.put("appid", appId);
		cmd.put("money", price);
		cmd.put("currency", currency);
		cmd.put("apporderid", orderId);
		cmd.put("serverid", serverId == null ? "" : serverId);
		cmd.put("role", roleId == null ? "" : roleId);
		cmd.put("rolename", roleName == null ? "" : roleName);
		cmd.put("ext", ext == null ? "" : ext);
		cmd.put("infojson", infoJson == null ? "" : infoJson);
		cmd.put("lpt", lpt);
		cmd.put("ai", ai);
		cmd.put("wi", wi);
		cmd.put("innerstate", innerState);
		params.add(cmd);

		AbsSdkPlugin.PayResponse response = null;
		BaseRequest endpoint = this.new PayEndpoint();
		ResponseCallback<AbsSdkPlugin.PayResponse> callback = this.new PayResultHandler();
		endpoint.setParams(params);
		try {
			HttpClientUtil.execute(endpoint, callback);
			response = new AbsSdkPlugin.PayResponse();
			callback.onResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	/**
	 * 支付请求地址
	 * 
	 */
	class PayEndpoint extends BaseRequest {

		@Override
		public String getUrl() {
			// When url is empty it falls back to ServerUrls.baseUrl and keeps it for later calls.
			if (TextUtils.isEmpty(url)) {
				url = ServerUrls.baseUrl;
			}
			return url;
		}
	}

	/**
	 * 创建订单处理
	 */
	class PayResultHandler extends ResponseParser<AbsSdkPlugin.PayResponse> {

		@Override
		protected void parseBody(AbsSdkPlugin.PayResponse data, String body) {
			try {
				JSONArray array = new JSONArray(body);
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = array.getJSONObject(i);
					int cmd = obj.getInt("cmd"); // 命令
					int code = obj.getInt("code"); // 错误码
					String message = obj.getString("message"); // 错误信息

					// Only the cmd 1201 element is read, and parsing stops after it. If no element
					// has cmd 1201, success is never set here.
					if (cmd == 1201) {
						if (code != 1) {
							// 有错误信息
							data.setSuccess(false);
							data.setMsg(message);
							return;
						}

						// orderid, channelorderid and paydata are required, and getString throws
						// when one is missing. ext and flag are optional, and optString gives ""
						// when they are absent.
						JSONObject dataJson = obj.getJSONObject("data");
						String orderId = dataJson.getString("orderid");
						String channelOrderId = dataJson.getString("channelorderid");
						String payData = dataJson.getString("paydata");
						String ext = dataJson.optString("ext");
						String flag = dataJson.optString("flag");

						data.setOrderId(orderId);
						data.setChannelOrderId(channelOrderId);
						data.setPayData(payData);
						data.setExt(ext);
						data.setFlagMsg(flag);
						
						// With no flag, an empty orderid counts as failure; for example, flag ""
						// and orderid "" give the message "orderid is empty". A non-empty flag
						// lets an empty orderid through as success.
						if (TextUtils.isEmpty(data.getFlagMsg())
								&& TextUtils.isEmpty(orderId)) {
							data.setSuccess(false);
							data.setMsg("orderid is empty");
							return;
						}

						data.setSuccess(true);
						return;
					}
				}
			} catch (Exception e) {
				// Any fields set before the error keep their values, but the response is marked
				// failed.
				e.printStackTrace();
				data.setSuccess(false);
			}
		}

	}

}
