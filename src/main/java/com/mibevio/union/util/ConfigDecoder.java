/*
 * Returns the given text unchanged, so a null argument gives null.
 */
package com.mibevio.union.util;

/**
 * 插件配置（cz_sdk.bin等）的读取入口。配置由渠道打包方提供，此处按明文JSON读取。
 */
public class ConfigDecoder {

	public static String decode(String text) {
		return text;
	}
}
