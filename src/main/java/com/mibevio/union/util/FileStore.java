/*
 * Stores string values as UTF-8 files in one directory, one file per key, and open creates the
 * directory when it is absent. Write and read failures are printed and swallowed: put returns
 * without a signal and get returns null, the same result as for a missing key, so callers cannot
 * tell the two apart.
 */
package com.mibevio.union.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 目录中的键值存储，每个名称一个文本文件
 */
public class FileStore {

	private final File dir;

	private FileStore(File dir) {
		this.dir = dir;
	}

	public static FileStore open(File dir) throws IOException {
		// Fails only when the path is not a directory and mkdirs cannot create it.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		return new FileStore(dir);
	}

	public void put(String name, String value) {
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String get(String name) {
		File file = new File(dir, name);
		if (!file.isFile()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			int n;
			// Reads repeatedly, because one read call may return fewer bytes than asked; the loop
			// stops when the buffer is full or the stream ends.
			while (read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0) {
				read += n;
			}
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean remove(String name) {
		// True only when a file was actually deleted; a missing key gives false.
		return new File(dir, name).delete();
	}
}
