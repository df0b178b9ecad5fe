/*
 * Image helpers: showing remote images through universal-image-loader, decoding local files at
 * reduced size, shrinking a bitmap for upload, and encoding it as JPEG. Short object names are
 * turned into full URLs under Constant.downResUrl before they reach the loader.
 */
package com.example.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.example.constant.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具：网络图片加载（universal-image-loader）、本地图片解码、压缩
 */
public class BitmapUtil {
	/** 上传前图片的最大边长 */
	private static final int MAX_SIZE = 1280;

	/**
	 * Built on the first IMAGE_TYPE_1 request and shared by every later one.
	 */
	private static DisplayImageOptions smallOptions;

	/**
	 * 完整地址原样使用；对象名（如上传返回的文件名）拼在资源地址Constant.downResUrl后
	 */
	static String getFullUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		// URLs that already carry a scheme the loader understands pass through unchanged.
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")
				|| url.startsWith("drawable://") || url.startsWith("assets://")) {
			return url;
		}
		if (Constant.downResUrl == null) {
			// Fills in downResUrl on first use if it is still unset.
			Constant.initNetUrl();
		}
		// Example: "a/b.jpg" and "/a/b.jpg" both become downResUrl + "/a/b.jpg".
		return Constant.downResUrl + (url.startsWith("/") ? "" : "/") + url;
	}

	public static void downloadImage(ImageView iv, String url) {
		ImageLoader.getInstance().displayImage(getFullUrl(url), iv);
	}

	public static void downloadImage(String url, ImageView iv) {
		downloadImage(iv, url);
	}

	/**
	 * @param type
	 *            Constant.IMAGE_TYPE_1 为列表中的小图（按2的幂缩小解码），其他类型使用默认方式
	 */
	public static void downloadImage(ImageView iv, String url, int type) {
		if (type == Constant.IMAGE_TYPE_1) {
			if (smallOptions == null) {
				// RGB_565 and power-of-two sampling reduce memory for list thumbnails; resetting
				// the view before loading keeps a recycled row from showing its old image.
				smallOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
						.resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
			}
			ImageLoader.getInstance().displayImage(getFullUrl(url), iv, smallOptions);
		} else {
			downloadImage(iv, url);
		}
	}

	/**
	 * 按最大宽高采样解码本地图片
	 */
	public static Bitmap getBpByFile(String path, int maxW, int maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		if (maxW > 0 && maxH > 0) {
			// Doubles the sample while the next halving would still reach a limit. Example: a
			// 4000x3000 file with limits 1000x1000 moves from 1 to 2 (2000 ≥ 1000), then to 4
			// (1000 ≥ 1000), then stops (500 and 375), so it decodes at about 1000x750.
			while (opts.outWidth / (sample * 2) >= maxW || opts.outHeight / (sample * 2) >= maxH) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 等比缩小到最大边长不超过MAX_SIZE
	 */
	public static Bitmap getScaleBitmap(Bitmap bp) {
		int w = bp.getWidth();
		int h = bp.getHeight();
		int max = Math.max(w, h);
		if (max <= MAX_SIZE) {
			return bp;
		}
		// Example: 2560x1440 gives scale 0.5 and a 1280x720 copy; a bitmap already within 1280 is
		// returned as the same object.
		float scale = (float) MAX_SIZE / max;
		return Bitmap.createScaledBitmap(bp, Math.round(w * scale), Math.round(h * scale), true);
	}

	/**
	 * 转为JPEG字节
	 */
	public static byte[] BitmapToBytes(Bitmap bp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90 of 100.
		bp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
