/*
 * Turns server times into display text: parse accepts 10-digit seconds, 13-digit milliseconds or a
 * date-time pattern, and both formatters fall back to the input when parsing yields null.
 */
package com.bralazo.here.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类。服务器时间可以是秒（10位）或毫秒（13位）时间戳，也可以是"yyyy-MM-dd HH:mm:ss"。
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 当前时间 "yyyy-MM-dd HH:mm"
	 */
	public static String getYYYYMMddHHmmTimeStr() {
		// A new SimpleDateFormat on each call, since instances of that class must not be shared
		// across threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/**
	 * 距今多久："刚刚"、"N分钟前"、"N小时前"、"N天前"，30天以上为"yyyy-MM-dd"；无法解析时原样返回
	 */
	public static String dayToNow(String time) {
		Date date = parse(time);
		if (date == null)
			return time == null ? "" : time;
		long diff = System.currentTimeMillis() - date.getTime();
		// Integer division truncates, so 119 minutes reads as 1 hour; a future time gives a
		// negative diff and shows as just now.
		if (diff < MINUTE)
			return "刚刚";
		if (diff < HOUR)
			return diff / MINUTE + "分钟前";
		if (diff < DAY)
			return diff / HOUR + "小时前";
		if (diff < 30 * DAY)
			return diff / DAY + "天前";
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 转为 "MM-dd HH:mm"；无法解析时原样返回
	 */
	public static String formatTime2MMddHHmm(String time) {
		Date date = parse(time);
		if (date == null)
			return time == null ? "" : time;
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}

	private static Date parse(String time) {
		if (StringUtils.isBlank(time))
			return null;
		time = time.trim();
		if (time.matches("\\d{10}"))
			return new Date(Long.parseLong(time) * 1000);
		if (time.matches("\\d{13}"))
			return new Date(Long.parseLong(time));
		try {
			// The device time zone applies, and parse accepts text that merely begins with the
			// pattern.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
