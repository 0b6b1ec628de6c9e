/*
 * Static access to one private preferences file named "here": init must run before any other call,
 * since sp is set only there. Values are written with commit, which finishes the disk write before
 * returning, and objects go through Java serialization and then Base64 text stored under their
 * key.
 */
package com.bralazo.here.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 偏好设置：一个 SharedPreferences 文件，对象以 Base64 的 Java 序列化保存
 */
public class PreferenceHelper {
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences("here", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public static void remove(String key) {
		sp.edit().remove(key).commit();
	}

	public static void saveObject(String key, Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// The object must be Serializable; otherwise the exception is only printed and the old
			// value stays.
			out.writeObject(object);
			out.close();
			putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 保存的对象，不存在或无法读取时为 null
	 */
	public static Object readObject(String key) {
		String text = getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any decode or class failure, such as a changed class, reads as null, the same as a
			// missing key.
			return null;
		}
	}
}
