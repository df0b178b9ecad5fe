/*
 * Returns the cache directory under external storage as a path ending in a separator, creating any
 * missing folders first.
 */
package com.example.utils;

import android.os.Environment;

import com.example.constant.Constant;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 缓存目录（以分隔符结尾），不存在时创建：<外部存储>/rrms/
	 */
	public static String getCacheDirPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), Constant.CACHE_DIRECTORY);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}
}
