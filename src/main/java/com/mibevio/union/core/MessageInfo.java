package com.mibevio.union.core;

import java.io.Serializable;

/**
 * 服务端公告（cmd 1001），由NoticeRequest填充，MessageActivity展示
 */
public class MessageInfo implements Serializable {

	/**
	 * Serializable because AppUtils.requestPushMessage puts it into an Intent under "key_msginfo".
	 * Fields are public and set directly.
	 */
	public String msgType;		// 消息类型 1,2,3
	public String msgId;		// 消息id
	public long time;			// 消息时间
	public int showType;		// 展示类型，2为每次都展示
	public String title;		// 标题
	public String content;		// 内容
	public int isForce;			// 是否强制
	public String name;			// 名称
	public long fileSize;		// 文件大小
	public String fileHash;		// 文件hash
	public String versionCode;	// 版本号
	public String versionName;	// 版本名
	public String packageName;	// 包名
	public String downloadUrl;	// 下载地址
	public String icon;			// icon
	public int actType;			// acttype

}
