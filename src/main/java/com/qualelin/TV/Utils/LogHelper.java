package com.qualelin.TV.Utils;

import android.util.Log;

/**
 * Trace marks of the data layer ("analysisStationJsonbegin", ...), written to the debug log.
 */
public class LogHelper {

    public static void writeLog(String text) {
        Log.d("TrueMap", text);
    }
}
