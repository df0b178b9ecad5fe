/*
 * Validates and cleans user text with precompiled patterns: phone and password must match the
 * whole string, while the special-character check needs only one hit. It also strips HTML tags,
 * appends a thumbnail query to image URLs and reads asset text as UTF-8. Null input gives false,
 * true, an empty string or null back, depending on the method, rather than throwing.
 */
package com.example.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * 文字检查与处理
 */
public class WordTool {
	/** 手机号：1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 密码：6-16位字母、数字或英文符号 */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,16}$");
	/** 特殊字符 */
	private static final Pattern SPECIAL = Pattern
			.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？]");
	/** 缩略图参数（图片服务的缩放处理） */
	private static final String MIN_IMAGE_PARAM = "?x-oss-process=image/resize,w_300";

	public static boolean isMobileNo(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	public static boolean isPassword(String str) {
		return str != null && PASSWORD.matcher(str).matches();
	}

	/**
	 * 为空或只有空白字符（含全角空格、换行）
	 */
	public static boolean isNullString(String str) {
		if (str == null) {
			return true;
		}
		// trim only drops chars up to U+0020, so full-width spaces are mapped to ASCII spaces
		// first; a string of only U+3000 then counts as blank.
		return str.replace('\u3000', ' ').trim().length() == 0;
	}

	/**
	 * 是否包含特殊字符
	 */
	public static boolean getSpecialcharacter(String str) {
		return str != null && SPECIAL.matcher(str).find();
	}

	/**
	 * 去掉html标签
	 */
	public static String getNoStyleString(String str) {
		if (str == null) {
			return "";
		}
		// Tags are removed before entities are decoded, so an encoded &lt;b&gt; ends up as the
		// literal text <b>. &amp; is decoded last, so &amp;lt; becomes &lt; rather than <.
		return str.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&amp;", "&");
	}

	/**
	 * 缩略图地址
	 */
	public static String getMinImage(String url) {
		// A URL that already has a query string is returned as is, so a second ? is never
		// appended; null and empty pass through.
		if (TextUtils.isEmpty(url) || url.contains("?")) {
			return url;
		}
		return url + MIN_IMAGE_PARAM;
	}

	/**
	 * 读取assets中的文本文件
	 */
	public static String getAssetsFile(Context context, String name) throws IOException {
		InputStream in = context.getAssets().open(name);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// Decoding happens once after the whole stream is buffered, so a multi-byte UTF-8
			// character split across two 4096-byte reads still decodes whole.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
