/*
 * Hashes a string's UTF-8 bytes with MD5 into lowercase hex and turns any digest or encoding error
 * into an IllegalStateException; encode and SignUtil reuse it.
 */
package com.mibevio.union.util;

import java.security.MessageDigest;

/**
 * MD5摘要（小写十六进制）
 */
public class HashUtils {

	public static String hashString(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking to 0..255 keeps negative bytes at two hex digits, e.g. -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * token的传输形式，服务端按同一摘要校验
	 */
	public static String encode(String s) {
		return hashString(s);
	}
}
