/*
 * Manages SQLite cache files kept in one external-storage directory, where each file name splits
 * on "_" into a prefix, a city code and either a version number or a suffix ending in "journal".
 * The constructor sets the static directory shared by all instances and creates it. findNewestData
 * scans that directory, deletes the city's journal files and returns the name with the highest
 * version. The clean methods open that file, or a version-0 name when none is found, delete rows
 * and run VACUUM, reusing the sqlDB field and closing it in finally.
 */
package com.qualelin.truevision;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

public class FetchCacheDataManager {

	private SQLiteDatabase sqlDB;
	/**
	 * Static, so each new instance points every existing instance at the same directory.
	 */
	private static File mStorageDirectory = null;

	public FetchCacheDataManager() {
		// Resolves to <external storage>/qualelinStreetViewSDK/cloudData; mkdirs also creates any
		// missing parent directories.
		mStorageDirectory = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "qualelinStreetViewSDK" + File.separator + "cloudData");
		createDirectory(mStorageDirectory);

	}

	/**
	 * TODO 清除旧缓存文件
	 */
	public void cleanOldCache() {
		String cityCode = "";
		int version = -1;
		String string = null;
		String[] list = mStorageDirectory.list();
		if (null != list) {
			for (int i = 0; i < list.length; i++) {
				string = list[i];
				String[] lis = string.split("_");
				// cityCode is empty, so only names whose second part is empty, such as "a__3",
				// match here.
				if (cityCode.equals(lis[1])) {
					if (lis[2].endsWith("journal")) {
						File file = new File(mStorageDirectory, list[i]);
						file.delete();
					} else {
						int ver = Integer.parseInt(lis[2]);
						if (ver > version)
							version = ver;
					}
				}
			}
		}
	}

	/**
	 * TODO 清理站点缓存数据
	 */
	public void cleanStationCache() {
		// 缓存清理
		if (mStorageDirectory == null) {
			return;
		}
		try {
			String cityCode = "0931";

			// With files leadorstreetview_0931_3 and leadorstreetview_0931_5 present, this returns
			// the _5 name.
			String newestData = findNewestData(cityCode);
			if (newestData == null) {
				newestData = "leadorstreetview_" + cityCode + "_0";
			}
			// These flags lack CREATE_IF_NECESSARY, so a missing file, such as the version-0
			// fallback name, makes this throw; the catch prints it and finally closes any earlier
			// handle.
			sqlDB = SQLiteDatabase.openDatabase(mStorageDirectory.getAbsolutePath() + File.separator + newestData, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String delData = "delete from TrueMapStation ";
			sqlDB.execSQL(delData);
			// VACUUM rebuilds the file so the space freed by the delete is returned to storage.
			sqlDB.execSQL("VACUUM");

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqlDB != null)
				sqlDB.close();
		}
	}

	/**
	 * 清除该城市图片缓存表中最早的percent%数据，并释放内存
	 */
	public void cleanImageCache(String cityCode, int percent) {
		// 缓存清理
		if (mStorageDirectory == null) {
			return;
		}
		try {
			String newestData = findNewestData(cityCode);
			if (newestData == null) {
				newestData = "leadorstreetview_" + cityCode + "_0";
			}
			sqlDB = SQLiteDatabase.openDatabase(mStorageDirectory.getAbsolutePath() + File.separator + newestData, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			// Removes the given percentage of rows, those with the lowest rowids.
			String delData = "DELETE FROM TrueMapImage WHERE rowid  IN ( SELECT rowid FROM TrueMapImage ORDER BY rowid  LIMIT (SELECT COUNT(*) FROM TrueMapImage) * ? / 100)";
			// The limit uses integer arithmetic: 1000 rows at 30 gives 300 rows deleted, while 10
			// rows at 5 gives 0.
			sqlDB.execSQL(delData, new Object[]{percent});
			sqlDB.execSQL("VACUUM");
			// Asks SQLite to free memory it does not need, after the vacuum.
			SQLiteDatabase.releaseMemory();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqlDB != null)
				sqlDB.close();
		}
	}

	/**
	 * 清除图片缓存表中最早的200条数据
	 */
	public void cleanImageCache() {
		// 缓存清理
		if (mStorageDirectory == null) {
			return;
		}
		try {
			String cityCode = "0931";

			String newestData = findNewestData(cityCode);
			if (newestData == null) {
				newestData = "leadorstreetview_" + cityCode + "_0";
			}
			sqlDB = SQLiteDatabase.openDatabase(mStorageDirectory.getAbsolutePath() + File.separator + newestData, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// Deletes up to 200 rows; a table with fewer rows is emptied.
			String delData = "DELETE FROM TrueMapImage WHERE rowid  IN ( SELECT rowid FROM TrueMapImage ORDER BY rowid  LIMIT 200)";
			sqlDB.execSQL(delData);
			sqlDB.execSQL("VACUUM");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqlDB != null)
				sqlDB.close();
		}
	}

	/**
	 * TODO 创建目录
	 */
	private final static void createDirectory(File file) {
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Returns null when the directory is empty, cannot be listed or holds no non-journal file for
	 * the city.
	 */
	public String findNewestData(String cityCode) {
		int version = -1;
		String string = null;
		String name = null;
		String[] list = mStorageDirectory.list();
		if (null != list) {
			for (int i = 0; i < list.length; i++) {
				name = list[i];
				// A name with fewer than three parts throws ArrayIndexOutOfBoundsException, and a
				// non-numeric version such as "x_0931_db" throws NumberFormatException; neither is
				// caught in this method.
				String[] lis = name.split("_");
				if (cityCode.equals(lis[1])) {
					if (lis[2].endsWith("journal")) {
						File file = new File(mStorageDirectory, list[i]);
						file.delete();
					} else {
						int ver = Integer.parseInt(lis[2]);
						if (ver > version) {
							version = ver;
							string = name;
						}
					}
				}
			}
		}
		return string;
	}
}
