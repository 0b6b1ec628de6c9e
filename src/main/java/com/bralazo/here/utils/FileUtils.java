/*
 * Static file helpers: an existence check, a recursive byte count, a size formatter and a
 * recursive delete.
 */
package com.bralazo.here.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件工具类
 */
public class FileUtils {

	public static boolean checkFileExists(String path) {
		if (path == null)
			return false;
		return new File(path).exists();
	}

	/**
	 * 文件夹及其子文件夹内所有文件的大小（字节）
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		// listFiles gives null for a plain file or an unreadable folder; a file then counts its
		// own length, anything else 0.
		if (files == null)
			return file.isFile() ? file.length() : 0;
		for (File f : files) {
			if (f.isDirectory()) {
				size += getFolderSize(f);
			} else {
				size += f.length();
			}
		}
		return size;
	}

	/**
	 * 字节数转为B/KB/MB/GB
	 */
	public static String getFormatSize(double size) {
		if (size < 1024) {
			// Bytes round to a whole number, larger units keep two decimals: 1536 gives 1.5 KB,
			// shown as "1.50KB".
			return new BigDecimal(size).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() + "B";
		}
		double kb = size / 1024;
		if (kb < 1024) {
			return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		double gb = mb / 1024;
		return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}

	/**
	 * 删除文件夹下的所有文件和子文件夹；deleteThisPath为true时连同该文件夹本身一起删除
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (filePath == null || filePath.length() == 0)
			return;
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				// Children go first because File.delete fails on a non-empty folder; failed
				// deletes are not reported.
				for (File f : files) {
					deleteFolderFile(f.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
