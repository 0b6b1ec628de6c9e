/*
 * Logs info messages to logcat under one fixed tag.
 */
package com.bralazo.here.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "here";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
