/*
 * Creates two SQLite image caches for different city codes, each holding ten rows image0 to image9
 * in a TrueMapImage table. It asks FetchCacheDataManager to clean the first by 30, then checks
 * each file's row count and smallest remaining id. Only the asked-for cache should lose its three
 * lowest ids.
 */
package com.qualelin.truevision;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FetchCacheDataManagerTest {

    private static String imageCache(String cityCode) {
        // The test relies on the manager finding the cache at this path built from the city code;
        // the second cache at the same pattern with another code must stay untouched.
        String path = Environment.getExternalStorageDirectory().getPath()
                + "/qualelinStreetViewSDK/cloudData/leadorstreetview_" + cityCode + "_1";
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(path), null);
        db.execSQL("CREATE TABLE TrueMapImage (ImageID TEXT)");
        // The ids image0 to image9 sort as text in insertion order, so MIN(ImageID) names the
        // oldest row still present.
        for (int i = 0; i < 10; i++) {
            db.execSQL("INSERT INTO TrueMapImage VALUES (?)", new Object[]{"image" + i});
        }
        db.close();
        return path;
    }

    private static String rows(String path) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT COUNT(*), MIN(ImageID) FROM TrueMapImage", null);
        c.moveToFirst();
        // Produces a string such as "7 from image3": row count, then smallest id.
        String rows = c.getInt(0) + " from " + c.getString(1);
        c.close();
        db.close();
        return rows;
    }

    @Test
    public void cleaningAnImageCacheDropsTheGivenShareOfItsOldestImages() {
        FetchCacheDataManager manager = new FetchCacheDataManager();
        String asked = imageCache("0100");
        String other = imageCache("0931");

        // A share of 30 of ten rows is three, so the expected result is 7 rows starting at image3,
        // and the other city's 10 rows from image0.
        manager.cleanImageCache("0100", 30);

        assertEquals("7 from image3", rows(asked));
        assertEquals("10 from image0", rows(other));
    }
}
