/*
 * Keeps static handles to the application and the last location. On start it sets up preferences
 * and the cache directories before any activity can read them.
 */
package com.bralazo.here;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.bralazo.here.models.CityModel;
import com.bralazo.here.utils.PreferenceHelper;

import java.io.File;

/**
 * 应用入口：保存当前城市与本地定位，启动时准备偏好与缓存目录
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	/**
	 * Static, and null until setLocalPosition is first called.
	 */
	private static BDLocation localPosition;
	/** 拍照与裁剪的临时图片路径 */
	public static String picTempPath;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PreferenceHelper.init(this);
		new File(Constants.FileCachePath).mkdirs();
		new File(Constants.ImageCachePath).mkdirs();
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 当前城市：选择城市时保存的 currentCity，未选择时为空城市
	 */
	public CityModel getCurrentCity() {
		CityModel city = (CityModel) PreferenceHelper.readObject("currentCity");
		// A null read yields a fresh CityModel, so callers never get null.
		return city != null ? city : new CityModel();
	}

	public static BDLocation getLocalPosition() {
		return localPosition;
	}

	public static void setLocalPosition(BDLocation location) {
		localPosition = location;
	}
}
