/*
 * Runs the comment-photo flow for main pages. It marks the open type as 4, gets the photo
 * permission, and picks an image from the gallery. It then crops the image into a cache file, or
 * copies the image there when cropping can't start. Finally it decodes and scales that file and
 * passes the bitmap to the input view held in Global. Canceled or failed steps set Global.BPTYPE
 * to -1.
 */
package com.example.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.utils.BitmapUtil;
import com.example.utils.FileUtil;
import com.example.utils.PhoneInfoSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 主页面基类：评论配图（选图 -> 裁剪 -> Global.mainActivityInputView.resultPhotos(Bitmap)），
 * 与BasePhotoActivity的type 4流程相同。
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * The crop output and copy target; set in cutBp and read by resultPhoto, which does nothing
	 * while it is still null.
	 */
	private File photoFile;

	/**
	 * 打开相册为评论选图
	 */
	protected void openPhotoComment() {
		// Set before the permission check, so the type holds even when the gallery opens later
		// from onRequestPermissionsResult.
		Global.openPhotoType = 4;
		// When the permission is not yet granted, the gallery is opened only by the permission
		// callback below.
		if (PhoneInfoSystem.getInstance().checkPermission(this, 2)) {
			openPhotosView();
		}
	}

	private void openPhotosView() {
		// 启动系统图片应用程序，从中选择一幅图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		try {
			// Without a gallery app the exception is only logged, and no result ever arrives.
			startActivityForResult(intent, Constant.PHOTO_REQUEST_GALLERY);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
		super.onRequestPermissionsResult(requestCode, permission, grantResult);
		// Only a granted photo permission reopens the gallery; a denial or an empty result array
		// leaves the flow stopped.
		if (requestCode == PhoneInfoSystem.PRIMISSION_CODE_PHOTO && grantResult.length > 0
				&& grantResult[0] == PackageManager.PERMISSION_GRANTED) {
			openPhotosView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case Constant.PHOTO_REQUEST_GALLERY:
			if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
				cutBp(intent.getData());
			} else {
				// A canceled pick, or a pick with no image URI, ends the flow with BPTYPE -1.
				Global.BPTYPE = -1;
			}
			break;
		case Constant.PHOTO_REQUEST_CUT:
			if (resultCode == Activity.RESULT_OK) {
				resultPhoto();
			} else {
				Global.BPTYPE = -1;
			}
			break;
		default:
			break;
		}
		// The super call runs after the photo cases, so it also gets request codes this class
		// ignores.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 裁剪；没有裁剪程序时直接使用原图
	 */
	private void cutBp(Uri uri) {
		// The same fixed cache path is used each time, so a new pick overwrites the previous file.
		photoFile = new File(FileUtil.getCacheDirPath() + Constant.PHOTO_NAME);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		// Both ActivityNotFoundException and a refused file URI are RuntimeExceptions, so a single
		// catch covers both cases.
		try {
			intent.putExtra("output", Uri.fromFile(photoFile));
			startActivityForResult(intent, Constant.PHOTO_REQUEST_CUT);
		} catch (RuntimeException e) {
			// 无裁剪程序，或不允许向其他程序传文件地址
			if (copyToFile(uri, photoFile)) {
				resultPhoto();
			}
		}
	}

	/**
	 * Copies the picked image into the cache file in 8 KB chunks. It returns false when no stream
	 * can be opened or a read or write fails.
	 */
	private boolean copyToFile(Uri uri, File file) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return false;
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取裁剪后的图片，缩放后交给输入框
	 */
	private void resultPhoto() {
		if (photoFile == null) {
			return;
		}
		// Decoded at no more than the screen size given by PhoneInfoSystem, which keeps a large
		// photo from being loaded at full resolution.
		Bitmap bp = BitmapUtil.getBpByFile(photoFile.getAbsolutePath(),
				PhoneInfoSystem.getInstance().stage_w, PhoneInfoSystem.getInstance().stage_h);
		if (bp == null) {
			Global.BPTYPE = -1;
			return;
		}
		Bitmap photoBp = BitmapUtil.getScaleBitmap(bp);
		// The cache file is removed once decoded; the bitmap alone is passed on.
		photoFile.delete();
		// The bitmap is delivered only for type 4 with an input view present; otherwise it is
		// dropped without resetting BPTYPE.
		if (Global.openPhotoType == 4 && Global.mainActivityInputView != null) {
			Global.mainActivityInputView.resultPhotos(photoBp);
		}
	}
}
