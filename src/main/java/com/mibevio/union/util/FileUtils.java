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
	 * 创建目录及其父目录
	 */
	public static boolean createDir(String path, boolean deleteOld) {
		File dir = new File(path);
		if (deleteOld && dir.isFile()) {
			dir.delete();
		}
		return dir.mkdirs() || dir.isDirectory();
	}
}
