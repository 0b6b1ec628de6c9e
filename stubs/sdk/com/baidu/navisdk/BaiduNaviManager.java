// Stand-in for the Baidu navigation SDK's BaiduNaviManager: "plans" a straight route between the two points and hands the
// caller a config Bundle (keys below) through OnStartNavigationListener.onJumpToNavigator, on the main thread, for the
// caller's navigation activity.
package com.baidu.navisdk;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class BaiduNaviManager {

	public static final String KEY_START_LAT = "start_lat";
	public static final String KEY_START_LON = "start_lon";
	public static final String KEY_START_NAME = "start_name";
	public static final String KEY_END_LAT = "end_lat";
	public static final String KEY_END_LON = "end_lon";
	public static final String KEY_END_NAME = "end_name";
	public static final String KEY_COORD_TYPE = "coord_type";
	public static final String KEY_REAL_NAVI = "real_navi";
	public static final String KEY_STRATEGY = "strategy";
	/** straight-line distance in metres (float) */
	public static final String KEY_DISTANCE = "distance";

	private static BaiduNaviManager instance;

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null) {
			instance = new BaiduNaviManager();
		}
		return instance;
	}

	public void launchNavigator(Activity activity, double startLat, double startLon, String startName, double endLat,
			double endLon, String endName, int coordType, boolean isRealNavi, int strategy,
			final OnStartNavigationListener listener) {
		final Bundle config = new Bundle();
		config.putDouble(KEY_START_LAT, startLat);
		config.putDouble(KEY_START_LON, startLon);
		config.putString(KEY_START_NAME, startName);
		config.putDouble(KEY_END_LAT, endLat);
		config.putDouble(KEY_END_LON, endLon);
		config.putString(KEY_END_NAME, endName);
		config.putInt(KEY_COORD_TYPE, coordType);
		config.putBoolean(KEY_REAL_NAVI, isRealNavi);
		config.putInt(KEY_STRATEGY, strategy);
		float[] distance = new float[1];
		Location.distanceBetween(startLat, startLon, endLat, endLon, distance);
		config.putFloat(KEY_DISTANCE, distance[0]);
		// The activity argument goes unused and onJumpToDownloader is never called; every launch,
		// for any two points, ends in onJumpToNavigator on the main thread, and a null listener is
		// silently skipped.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onJumpToNavigator(config);
				}
			}
		});
	}

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}
}
