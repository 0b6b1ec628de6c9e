/*
 * Cache paths are built at class load under external storage; each ends with a slash so file names
 * append directly.
 */
package com.bralazo.here;

import android.os.Environment;

/**
 * 本地缓存目录，均以 "/" 结尾
 */
public class Constants {
	public static String BasePath = Environment.getExternalStorageDirectory().getPath() + "/here/";
	/** 上传等文件缓存 */
	public static String FileCachePath = BasePath + "file/";
	/** 图片缓存（拍照、裁剪与图片加载） */
	public static String ImageCachePath = BasePath + "image/";
}
