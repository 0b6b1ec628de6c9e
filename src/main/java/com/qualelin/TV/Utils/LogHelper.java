package com.qualelin.TV.Utils;

import android.util.Log;

/**
 * Trace markers of the data layer ("CoordBegin", "preNextEnd", ...), written to the debug log.
 */
public class LogHelper {
	private static final String TAG = "TrueMap";

	public static void writeLog(String text) {
		Log.d(TAG, text);
	}
}
