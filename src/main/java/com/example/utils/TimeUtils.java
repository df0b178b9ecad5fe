/*
 * Formats times for display with SimpleDateFormat in the CHINA locale. Every public method funnels
 * into format with a millisecond value, so second timestamps are multiplied by 1000L first.
 * getDiffTime compares a second timestamp with the current time and falls back to the date-only
 * getTime format after 30 days.
 */
package com.example.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。服务器时间为Unix时间戳（秒）
 */
public class TimeUtils {

	/**
	 * A new formatter is made on each call instead of sharing one, since SimpleDateFormat
	 * instances keep mutable state.
	 */
	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** 当前时间 */
	public static String getDate(String pattern) {
		return format(pattern, System.currentTimeMillis());
	}

	/** 毫秒时间 */
	public static String getDate(String pattern, long millis) {
		return format(pattern, millis);
	}

	/** 秒时间戳 */
	public static String getDate(String pattern, int seconds) {
		// The 1000L literal makes the product a long; seconds * 1000 in int would overflow once
		// seconds passes 2147483.
		return format(pattern, seconds * 1000L);
	}

	/** 秒时间戳 → yyyy-MM-dd */
	public static String getTime(long seconds) {
		return format("yyyy-MM-dd", seconds * 1000L);
	}

	/** 秒时间戳 → yyyy-MM-dd HH:mm:ss */
	public static String getTimeAll(long seconds) {
		return format("yyyy-MM-dd HH:mm:ss", seconds * 1000L);
	}

	/** 秒时间戳 → yyyy-MM-dd HH:mm */
	public static String getTimeString(long seconds) {
		return format("yyyy-MM-dd HH:mm", seconds * 1000L);
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return getDate("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 秒时间戳距现在多久：刚刚、N分钟前、N小时前、N天前，超过30天显示日期
	 */
	public static String getDiffTime(long seconds) {
		// A future timestamp gives a negative diff and lands in the first branch. Integer division
		// truncates: diff 90 gives 1 minute ago, diff 7200 gives 2 hours ago.
		long diff = System.currentTimeMillis() / 1000L - seconds;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 86400L * 30) {
			return diff / 86400 + "天前";
		}
		return getTime(seconds);
	}
}
