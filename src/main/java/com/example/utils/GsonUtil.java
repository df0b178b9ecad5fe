/*
 * Parses JSON into an instance of the given class, using one shared Gson.
 */
package com.example.utils;

import com.google.gson.Gson;

/**
 * json与对象转换
 */
public class GsonUtil {
	private static Gson gson = new Gson();

	public static <T> T json2Bean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
