/*
 * Converts dp to px with the system display density, rounding: 10dp at density 1.5 is 15px.
 */
package com.bralazo.here.utils;

import android.content.res.Resources;

/**
 * 系统相关工具类
 */
public class SystemUtils {

	/**
	 * dp转px，按屏幕密度
	 */
	public static int dip2px(float dpValue) {
		float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
