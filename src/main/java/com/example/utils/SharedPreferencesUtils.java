/*
 * Reads and writes one private preferences file through the application context. Missing keys read
 * as "" or -1, so a stored -1 reads the same as a missing int.
 */
package com.example.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.artapp.MyApplication;

/**
 * 应用的SharedPreferences（应用上下文）
 */
public class SharedPreferencesUtils {
	private static final String PREF_NAME = "rrms";

	private static SharedPreferences getPrefs() {
		return MyApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** 不存在时返回"" */
	public static String getString(String key) {
		return getPrefs().getString(key, "");
	}

	/** 不存在时返回-1 */
	public static int getInt(String key) {
		return getPrefs().getInt(key, -1);
	}

	public static void putString(String key, String value) {
		// commit writes synchronously, so the calling thread waits until the file is saved.
		getPrefs().edit().putString(key, value).commit();
	}

	public static void putInt(String key, int value) {
		getPrefs().edit().putInt(key, value).commit();
	}

	public static void deleteValue(String key) {
		getPrefs().edit().remove(key).commit();
	}
}
