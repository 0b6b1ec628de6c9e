/*
 * Checks that TimeUtils reads server times given as seconds, milliseconds or "yyyy-MM-dd HH:mm:ss"
 * text alike. It also checks the relative texts dayToNow gives for now, minutes ago and hours ago,
 * and the plain date it gives for an old time.
 */
package com.bralazo.here.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtilsTest {

	@Test
	public void serverTimesInSecondsMillisOrTextReadAlike() throws Exception {
		// Parsed in the default time zone, the same zone the formatting calls are expected to use.
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2014-03-05 08:09:10");
		long millis = date.getTime();
		assertEquals("03-05 08:09", TimeUtils.formatTime2MMddHHmm(String.valueOf(millis / 1000)));
		assertEquals("03-05 08:09", TimeUtils.formatTime2MMddHHmm(String.valueOf(millis)));
		assertEquals("03-05 08:09", TimeUtils.formatTime2MMddHHmm("2014-03-05 08:09:10"));

		long now = System.currentTimeMillis();
		assertEquals("刚刚", TimeUtils.dayToNow(String.valueOf(now)));
		// Five minutes and half a second ago, passed as whole seconds.
		assertEquals("5分钟前", TimeUtils.dayToNow(String.valueOf((now - 5 * 60 * 1000 - 500) / 1000)));
		// Three hours and five seconds ago, passed as text.
		assertEquals("3小时前", TimeUtils.dayToNow(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - 3 * 3600 * 1000 - 5000))));
		// A date years back comes out as the calendar date itself rather than a relative text.
		assertEquals("2014-03-05", TimeUtils.dayToNow(String.valueOf(millis)));
	}
}
