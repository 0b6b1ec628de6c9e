/*
 * Reads fields from a JSON response string with org.json. Each method parses the text again and
 * swallows JSONException, returning false or "" when the text is not a JSON object.
 */
package com.bralazo.here.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析工具类
 */
public class JsonUtils {
	public static boolean isSuccess(String data) {
		boolean b = false;

		try {
			JSONObject object = new JSONObject(data);
			// A missing status counts as failure; optString also turns a numeric 1 into "1", so
			// both forms pass.
			String isSuccess = object.optString("status", "0");
			if ("1".equals(isSuccess))
				b = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return b;
	}
	
	/**
	 * A missing field or unparsable text gives ""; nested objects come back as their JSON text.
	 */
	public static String getSuccessData(String data, String filed) {
		String obj = "";

		try {
			JSONObject object = new JSONObject(data);
			obj = object.optString(filed, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	public static String getResponseMessage(String data) {
		String obj = "";

		try {
			JSONObject object = new JSONObject(data);
			obj = object.optString("msg", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	public static String getFiledData(String data,String key) {
		String obj = "";

		try {
			JSONObject object = new JSONObject(data);
			obj = object.optString(key, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
}
