/*
 * Static helpers that read strings, colors, dimensions and screen density through the application
 * context from MyApplication.getContext.
 */
package com.example.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.example.artapp.MyApplication;

/**
 * 资源与尺寸工具
 */
public class UIUtils {

	public static Context getContext() {
		return MyApplication.getContext();
	}

	public static String getString(int resId) {
		return getContext().getString(resId);
	}

	public static int getColor(int resId) {
		return ContextCompat.getColor(getContext(), resId);
	}

	/** 返回像素值 */
	public static float getDimension(int resId) {
		return getContext().getResources().getDimension(resId);
	}

	public static int dip2px(float dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest: 3dp at density 1.5
		// gives 4.5 + 0.5 = 5.
		return (int) (dp * density + 0.5f);
	}
}
