/*
 * Static wrapper that scales a bitmap before a work is uploaded, by delegating to
 * BitmapUtil.getScaleBitmap.
 */
package com.example.my;

import android.graphics.Bitmap;

import com.example.utils.BitmapUtil;

/**
 * 图片缩放（作品上传前）
 */
public class BitmapUtilities {

	public static Bitmap getScaleBitmap(Bitmap bp) {
		return BitmapUtil.getScaleBitmap(bp);
	}
}
