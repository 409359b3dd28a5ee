/*
 * Signs a string by returning its MD5 hex digest from HashUtils.
 */
package com.mibevio.union.util;

/**
 * 请求签名
 */
public class SignUtil {

	public static String sign(String s) {
		return HashUtils.hashString(s);
	}
}
