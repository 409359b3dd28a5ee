/*
 * Reports a player's role to the server with command 902 and returns whether the server accepted
 * it. requestRoleReport builds one command table, runs RoleReportEndpoint and RoleReportHandler
 * through HttpClientUtil.execute, then fills a new RoleReportResponse. Any exception gives null.
 */
package com.mibevio.union.request;

import com.mibevio.union.basis.BaseRequest;
import com.mibevio.union.basis.BaseResponse;
import com.mibevio.union.basis.HttpClientUtil;
import com.mibevio.union.basis.ResponseCallback;
import com.mibevio.union.basis.ResponseParser;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * [角色信息上报请求]
 *
 */
public class RoleReportRequest {

	/**
	 * 角色信息上报请求
	 */
	public RoleReportResponse requestRoleReport(String userId, String userName, String roleId,
			String roleName, String serverId, String serverName, String roleLevel) {

		// 构建报文
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
		// Every null argument becomes "", since Hashtable would throw on a null value.
		Hashtable<String, Object> cmd = new Hashtable<String, Object>();
		cmd.put("cmd", 902);
		cmd.put("userid", userId == null ? "" : userId);
		cmd.put("username", userName == null ? "" : userName);
		cmd.put("role", roleId == null ? "" : roleId);
		cmd.put("rolename", roleName == null ? "" : roleName);
		cmd.put("serverid", serverId == null ? "" : serverId);
		cmd.put("servername", serverName == null ? "" : serverName);
		cmd.put("rolelevel", roleLevel == null ? "" : roleLevel);
		params.add(cmd);

		RoleReportResponse response = null;
		BaseRequest endpoint = this.new RoleReportEndpoint();
		ResponseCallback<RoleReportResponse> callback = this.new RoleReportHandler();
		endpoint.setParams(params);

		try {
			HttpClientUtil.execute(endpoint, callback);
			response = new RoleReportResponse();
			callback.onResponse(response);
		} catch (Exception e) {
			// Unlike the other requests, the exception is dropped without printing, so a failure
			// shows only as the null return.
			response = null;
		}

		return response;
	}

	/**
	 * Overrides nothing, so the URL comes from BaseRequest as it is, without the
	 * ServerUrls.baseUrl fallback the other endpoints use.
	 */
	class RoleReportEndpoint extends BaseRequest {
	}

	class RoleReportHandler extends ResponseParser<RoleReportResponse> {

		@Override
		protected void parseBody(RoleReportResponse data, String body) {
			try {
				JSONArray array = new JSONArray(body);
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = array.getJSONObject(i);
					int cmd = obj.getInt("cmd"); // 命令
					int code = obj.getInt("code"); // 错误码
					String message = obj.getString("message"); // 错误信息

					if (cmd == 902) {
						// Code 1 means accepted; any other code records failure with the server's
						// message.
						if (code != 1) {
							// 有错误信息
							data.setSuccess(false);
							data.setMsg(message);
							return;
						}

						// 成功
						data.setSuccess(true);
						return;
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Carries only the success flag and message inherited from BaseResponse.
	 */
	public static class RoleReportResponse extends BaseResponse {
	}
}
