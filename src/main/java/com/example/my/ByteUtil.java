/*
 * A lazily created singleton whose only method passes a bitmap to BitmapUtil.BitmapToBytes and
 * returns the bytes for uploading a work.
 */
package com.example.my;

import android.graphics.Bitmap;

import com.example.utils.BitmapUtil;

/**
 * 图片转字节（作品上传）
 */
public class ByteUtil {
	private static ByteUtil instance;

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized ByteUtil getInstance() {
		if (instance == null) {
			instance = new ByteUtil();
		}
		return instance;
	}

	public byte[] BitmapToBytes(Bitmap bp) {
		return BitmapUtil.BitmapToBytes(bp);
	}
}
