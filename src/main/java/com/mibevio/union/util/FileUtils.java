/*
 * Two java.io.File helpers; createDir returns true when it made the directory or the directory
 * already exists.
 */
package com.mibevio.union.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/**
	 * 创建目录及其父目录（调用方传入false，第二个参数不影响结果）
	 */
	public static boolean createDir(String path, boolean ignored) {
		File dir = new File(path);
		return dir.mkdirs() || dir.isDirectory();
	}
}
