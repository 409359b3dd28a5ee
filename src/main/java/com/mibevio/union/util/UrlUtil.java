/*
 * Percent-encodes a string form-style, then turns each space's "+" into "%20"; empty input gives
 * "".
 */
package com.mibevio.union.util;

import android.text.TextUtils;

import java.net.URLEncoder;

/**
 * Url工具
 */
public class UrlUtil {

	public static String encodeUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		
        String encodedUrl = URLEncoder.encode(url);
        return encodedUrl.replace("+", "%20");
	}
}
