package com.mibevio.union.core;

public class ServerUrls {
	/** 是否使用测试服务器 */
	private static boolean debugMode = false;

	/** 服务地址 */
	private static final String serverHost = debugMode ? "http://192.168.2.161:8081" : "http://203.0.113.30";

	/** 接口URL */
	public static final String baseUrl = serverHost + "/";

}
