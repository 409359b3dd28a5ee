/*
 * Reads a whole text file, either from the app's assets by name or from a raw resource by id, into
 * one String. Both methods share one pattern: guard the inputs, wrap the stream in a
 * BufferedReader, append each line, then close both readers in finally. Any IOException is printed
 * and leaves the result null.
 */
package com.mibevio.union.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取资源文件夹内容
 */
public class ResourceReader {

	/**
	 * 读取assets文件夹下内容（各行拼接，不含换行符）
	 * @param context 上下文，为空时返回null
	 * @param fileName assets内的文件名，为空时返回null
	 * @return 文件内容，读取失败时返回null
	 */
	public static String readAssetText(final Context context, final String fileName) {

		String result = null;
		if (context == null || TextUtils.isEmpty(fileName)) {
			return result;
		}

		StringBuilder res = new StringBuilder("");
		InputStreamReader inputStreamReader = null;
		BufferedReader bufReader = null;
		try {
			// With no charset given, InputStreamReader decodes with the platform default, UTF-8 on
			// Android; a missing asset makes open throw FileNotFoundException, caught below.
			inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputStreamReader);

			String line = "";
			// readLine drops every line terminator, so a file with lines "a" and "b" gives "ab",
			// and an empty file gives "" rather than null.
			while ((line = bufReader.readLine()) != null) {
				res.append(line);
			}

			result = res.toString();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				if (bufReader != null) {
					bufReader.close();
				}
			} catch (IOException ioe2) {
				ioe2.printStackTrace();
			}

			try {
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
			} catch (IOException ioe3) {
				ioe3.printStackTrace();
			}

		}

		return result;
	}
	
	/**
	 * 读取res文件中raw文件（各行拼接，不含换行符）
	 * @param context 上下文，为空时返回null
	 * @param id Resource id, use R.raw.xxx.
	 * @return 文件内容，读取失败时返回null
	 */
	public static String readRawText(final Context context, final int id) {

		String result = null;
		if (context == null) {
			return result;
		}

		StringBuilder res = new StringBuilder();
		InputStreamReader inputStreamReader = null;
		BufferedReader bufReader = null;
		try {
			// An unknown id makes openRawResource throw Resources.NotFoundException, a
			// RuntimeException not caught here, so it reaches the caller instead of giving null.
			inputStreamReader = new InputStreamReader(context.getResources().openRawResource(id));
			bufReader = new BufferedReader(inputStreamReader);

			String line = "";
			while ((line = bufReader.readLine()) != null) {
				res.append(line);
			}

			result = res.toString();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				if (bufReader != null) {
					bufReader.close();
				}
			} catch (IOException ioe2) {
				ioe2.printStackTrace();
			}

			try {
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
			} catch (IOException ioe3) {
				ioe3.printStackTrace();
			}

		}

		return result;
	}
}
