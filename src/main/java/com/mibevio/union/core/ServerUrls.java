/*
 * Builds the base URL for server calls from the czsdk.server system property, or from a host
 * chosen by debugMode when the property is unset, and appends a slash.
 */
package com.mibevio.union.core;

public class ServerUrls {
	/** 是否使用测试服务器 */
	private static boolean debugMode = false;

	/** 服务地址，系统属性czsdk.server可指向本机的服务 */
	private static final String serverHost = System.getProperty("czsdk.server",
			debugMode ? "http://192.168.2.161:8081" : "https://203.0.113.30");

	/** 接口URL */
	public static final String baseUrl = serverHost + "/";

}
