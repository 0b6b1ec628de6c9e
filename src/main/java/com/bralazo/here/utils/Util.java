/*
 * Text helpers: HTML to plain text, and a stream reader.
 */
package com.bralazo.here.utils;

import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {

	/**
	 * 去掉html标签和实体，得到纯文本（语音播放用）
	 */
	public static String getText(String html) {
		if (html == null)
			return "";
		// fromHtml turns each image into U+FFFC, which becomes a space before trimming.
		return Html.fromHtml(html).toString().replace('\uFFFC', ' ').trim();
	}

	/**
	 * 读完输入流，按UTF-8转为字符串
	 */
	public static String readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			inStream.close();
		}
		// Decoding once at the end keeps multi-byte characters that straddle two reads intact.
		return out.toString("UTF-8");
	}
}
