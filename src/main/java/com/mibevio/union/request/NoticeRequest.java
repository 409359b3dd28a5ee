/*
 * Fetches server notices with command 1001 and sorts them into a NoticeResponse. requestNotices
 * builds one command table, runs NoticeEndpoint and NoticeHandler through HttpClientUtil.execute,
 * then fills a new NoticeResponse through the handler's onResponse. NoticeHandler supplies
 * parseBody, which reads a JSON array body and keeps one notice per type: type 1 fills
 * popupNotice, type 2 fills upgradeNotice and type 3 fills announcementNotice. Any exception
 * during the request makes requestNotices return null.
 */
package com.mibevio.union.request;

import android.text.TextUtils;

import com.mibevio.union.basis.BaseRequest;
import com.mibevio.union.basis.BaseResponse;
import com.mibevio.union.basis.HttpClientUtil;
import com.mibevio.union.basis.ResponseCallback;
import com.mibevio.union.basis.ResponseParser;
import com.mibevio.union.core.MessageInfo;
import com.mibevio.union.core.ServerUrls;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * [获取服务端公告数据]
 *
 */
public class NoticeRequest {

	/**
	 * 获取公告1001类型
	 */
	public NoticeResponse requestNotices() {

		// The server takes a list of command tables; here the list holds one with cmd 1001 and a
		// fixed infojson text.
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> cmd = new Hashtable<String, Object>();
		cmd.put("cmd", 1001);
		cmd.put("infojson", "{\"msgtype\":\"\"}");
		params.add(cmd);

		NoticeResponse response = null;
		BaseRequest endpoint = this.new NoticeEndpoint(); // 请求管理
		ResponseCallback<NoticeResponse> callback = this.new NoticeHandler(); // 结果管理
		endpoint.setParams(params);
		try {
			HttpClientUtil.execute(endpoint, callback);
			// The response object is only created after execute returns. An exception from execute
			// or from onResponse sets the result to null, so callers must check for null.
			response = new NoticeResponse();
			callback.onResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	class NoticeEndpoint extends BaseRequest {

		@Override
		public String getUrl() {
			// url is inherited from BaseRequest. When it is empty it takes ServerUrls.baseUrl and
			// keeps it, so later calls on this endpoint reuse the stored value.
			if (TextUtils.isEmpty(url)) {
				url = ServerUrls.baseUrl;
			}
			return url;
		}
	}

	class NoticeHandler extends ResponseParser<NoticeResponse> {

		@Override
		protected void parseBody(NoticeResponse data, String body) {
			try {
				// Each array element must carry cmd, code and message. A missing one throws, which
				// ends parsing of all remaining elements.
				JSONArray array = new JSONArray(body);
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = array.getJSONObject(i);
					int cmd = obj.getInt("cmd"); // 命令
					int code = obj.getInt("code"); // 错误码
					String message = obj.getString("message"); // 错误信息

					if (cmd == 1001) {
						// Code 1 means success; any other code records failure with the server's
						// message and stops parsing at once.
						if (code != 1) {
							// 有错误信息
							data.setSuccess(false);
							data.setMsg(message);
							return;
						}

						// 解析数据
						JSONArray noticeArr = obj.getJSONArray("data");
						int noticeLen = noticeArr.length();
						// A later entry of a given type overwrites an earlier one; for example,
						// two type 1 entries leave the second as popupNotice. Success is set only
						// when an entry of type 1, 2 or 3 is parsed, and other types are skipped.
						for (int j = 0; j < noticeLen; j++) {
							JSONObject noticeObj = noticeArr.getJSONObject(j);
							// 弹出框公告
							String type = noticeObj.getString("msgtype");
							if ("1".equals(type)) {
								MessageInfo info = new MessageInfo();
								info.msgType = type; // 消息类型
								info.msgId = noticeObj.getString("msgid"); // 消息id
								info.time = noticeObj.getLong("time"); // 消息时间
								info.showType = noticeObj.getInt("showtype"); // 展示类型
								info.title = noticeObj.getString("title"); // 标题
								info.content = noticeObj.getString("content"); // 内容
								// isforce is optional here and defaults to 0. The type 3 branch
								// reads it with getInt instead, so a type 3 entry without isforce
								// throws.
								info.isForce = noticeObj.optInt("isforce", 0); // 是否强制弹出
								data.popupNotice = info;
								data.setSuccess(true);
							}
							// 升级公告
							else if ("2".equals(type)) {
								MessageInfo info = new MessageInfo();
								info.msgType = type; // 消息类型
								info.msgId = noticeObj.getString("msgid"); // 消息id
								info.time = noticeObj.getLong("time"); // 消息时间
								info.showType = noticeObj.getInt("showtype"); // 展示类型
								info.title = noticeObj.getString("title"); // 标题
								info.content = noticeObj.getString("content"); // 内容
								// Upgrade entries also need name, file, version, package, download
								// and icon fields. Any one missing throws, and the slots filled
								// before it stay set.
								info.name = noticeObj.getString("name"); // 名称
								info.fileSize = noticeObj.getLong("filesize"); // 文件大小
								info.fileHash = noticeObj.getString("filehash"); // 文件hash
								info.versionCode = noticeObj
										.getString("versioncode"); // 版本号
								info.versionName = noticeObj
										.getString("versionname"); // 版本名
								info.packageName = noticeObj
										.getString("packagename"); // 包名
								info.downloadUrl = noticeObj
										.getString("downloadurl"); // 下载地址
								info.icon = noticeObj.getString("icon"); // icon
								info.actType = noticeObj.getInt("acttype"); // acttype
								info.isForce = noticeObj.optInt("isforce", 0); // 是否强制弹出
								data.upgradeNotice = info;
								data.setSuccess(true);
							}
							// 类型3公告
							else if ("3".equals(type)) {
								MessageInfo info = new MessageInfo();
								info.msgType = type; // 消息类型
								info.msgId = noticeObj.getString("msgid"); // 消息id
								info.time = noticeObj.getLong("time"); // 消息时间
								info.showType = noticeObj.getInt("showtype"); // 展示类型
								info.title = noticeObj.getString("title"); // 标题
								info.content = noticeObj.getString("content"); // 内容
								info.isForce = noticeObj.getInt("isforce"); // 是否强制弹出
								info.fileSize = noticeObj.getLong("filesize"); // 文件大小
								info.fileHash = noticeObj.getString("filehash"); // 文件hash
								info.versionCode = noticeObj
										.getString("versioncode"); // 版本号
								info.versionName = noticeObj
										.getString("versionname"); // 版本名
								info.packageName = noticeObj
										.getString("packagename"); // 包名
								info.downloadUrl = noticeObj
										.getString("downloadurl"); // 下载地址
								info.icon = noticeObj.getString("icon"); // icon
								info.actType = noticeObj.getInt("acttype"); // acttype
								data.announcementNotice = info;
								data.setSuccess(true);
							}
						}
					}
				}
			} catch (Exception e) {
				// The exception is only printed; success, message and any notices already assigned
				// keep the values they had.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Each field stays null until an entry of its type is parsed, so callers check each one
	 * separately.
	 */
	public static class NoticeResponse extends BaseResponse {
		/**
		 * 弹框公告
		 */
		public MessageInfo popupNotice;
		/**
		 * 升级公告
		 */
		public MessageInfo upgradeNotice;

		/**
		 * 类型3公告
		 */
		public MessageInfo announcementNotice;
	}

}
