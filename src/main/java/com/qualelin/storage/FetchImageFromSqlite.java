package com.qualelin.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qualelin.truevision.FetchCacheDataManager;

import java.io.File;

/**
 * The offline image cache: table TrueMapImage of the city's cache file
 * qualelinStreetViewSDK/cloudData/leadorstreetview_cityCode_version on external storage, one row
 * per picture, keyed by the picture's file name (the last part of its address).
 */
public class FetchImageFromSqlite {

    /** The city's newest cache file, created with its tables when there is none. */
    static synchronized SQLiteDatabase openCache(String cityCode) {
        FetchCacheDataManager manager = new FetchCacheDataManager();
        String name = manager.findNewestData(cityCode);
        if (name == null) {
            name = "leadorstreetview_" + cityCode + "_0";
        }
        File dir = new File(android.os.Environment.getExternalStorageDirectory().getPath() + File.separator
                + "qualelinStreetViewSDK" + File.separator + "cloudData");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, name).getAbsolutePath(), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS TrueMapImage (Name TEXT PRIMARY KEY, Data BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TrueMapStation (StationID TEXT PRIMARY KEY, Lon REAL, Lat REAL, Json TEXT)");
        return db;
    }

    /** The cached picture named key, or null when it is not cached. */
    public byte[] getOffLineImage(String key, String cityCode) {
        synchronized (FetchImageFromSqlite.class) {
            SQLiteDatabase db = openCache(cityCode);
            try {
                Cursor cursor = db.rawQuery("SELECT Data FROM TrueMapImage WHERE Name = ?", new String[]{key});
                try {
                    return cursor.moveToFirst() ? cursor.getBlob(0) : null;
                } finally {
                    cursor.close();
                }
            } finally {
                db.close();
            }
        }
    }

    public void writeOfflineImage(String key, byte[] bytes, String cityCode) {
        synchronized (FetchImageFromSqlite.class) {
            SQLiteDatabase db = openCache(cityCode);
            try {
                ContentValues values = new ContentValues();
                values.put("Name", key);
                values.put("Data", bytes);
                db.insertWithOnConflict("TrueMapImage", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } finally {
                db.close();
            }
        }
    }
}
