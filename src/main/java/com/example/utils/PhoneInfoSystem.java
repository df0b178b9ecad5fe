/*
 * One shared helper for screen size, runtime permissions, the soft keyboard, a device id and
 * opening the dialer. The screen size is read once, when the instance is built from UIUtils'
 * context, so it reflects the display at that moment.
 */
package com.example.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 手机信息：屏幕尺寸、权限、软键盘、设备号
 */
public class PhoneInfoSystem {
	/**
	 * Request codes passed to requestPermissions; the activity's onRequestPermissionsResult
	 * receives the code that matches the kind asked for.
	 */
	public static final int PRIMISSION_CODE_CAMERA = 101;
	public static final int PRIMISSION_CODE_PHOTO = 102;
	public static final int PRIMISSION_CODE_WRITE_STORAGE = 103;

	private static final String KEY_DEVICEID = "deviceid";

	private static PhoneInfoSystem instance;

	/** 屏幕宽高（像素） */
	public int stage_w;
	public int stage_h;

	public InputMethodManager inputMeth;

	/**
	 * synchronized keeps two threads from building separate instances on first use.
	 */
	public static synchronized PhoneInfoSystem getInstance() {
		if (instance == null) {
			instance = new PhoneInfoSystem();
		}
		return instance;
	}

	public PhoneInfoSystem() {
		DisplayMetrics dm = UIUtils.getContext().getResources().getDisplayMetrics();
		stage_w = dm.widthPixels;
		stage_h = dm.heightPixels;
	}

	/**
	 * 检查权限，未授权时申请并返回false（结果在onRequestPermissionsResult中）
	 * 
	 * @param kind
	 *            1 相机，2 读取图片，3 写存储
	 */
	public boolean checkPermission(Activity activity, int kind) {
		String[] permissions;
		int requestCode;
		// Any kind other than 1 or 2 falls into the storage-write case.
		switch (kind) {
		case 1:
			permissions = new String[] { Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE };
			requestCode = PRIMISSION_CODE_CAMERA;
			break;
		case 2:
			// From API 33 on, reading pictures needs READ_MEDIA_IMAGES; older versions use
			// READ_EXTERNAL_STORAGE.
			permissions = new String[] { Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
					: Manifest.permission.READ_EXTERNAL_STORAGE };
			requestCode = PRIMISSION_CODE_PHOTO;
			break;
		default:
			permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			requestCode = PRIMISSION_CODE_WRITE_STORAGE;
			break;
		}
		List<String> missing = new ArrayList<String>();
		for (String p : permissions) {
			// Only permissions not yet granted are requested. Example: with the camera granted but
			// storage not, kind 1 asks for storage alone.
			if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		if (missing.isEmpty()) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
		// false tells the caller to wait for the permission result before going on.
		return false;
	}

	/**
	 * 显示或隐藏软键盘
	 */
	public void setInputMethState(boolean show, EditText edit) {
		// The manager is looked up once, from the first EditText's context, and reused afterwards.
		if (inputMeth == null) {
			inputMeth = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (show) {
			// Focus comes first because showSoftInput acts on the focused view.
			edit.requestFocus();
			inputMeth.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
		} else {
			inputMeth.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
	}

	/**
	 * 设备号：ANDROID_ID，取不到时使用本机保存的随机号
	 */
	public String getDeviceId() {
		String id = Settings.Secure.getString(UIUtils.getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// An empty ANDROID_ID falls back to a stored random id; it is created and saved on first
		// need, so later calls return the same value.
		if (TextUtils.isEmpty(id)) {
			id = SharedPreferencesUtils.getString(KEY_DEVICEID);
			if (TextUtils.isEmpty(id)) {
				// A UUID without its dashes, which is 32 hex characters.
				id = UUID.randomUUID().toString().replace("-", "");
				SharedPreferencesUtils.putString(KEY_DEVICEID, id);
			}
		}
		return id;
	}

	/**
	 * 拨打电话（打开拨号界面）
	 */
	public void callPhone(Context context, String phone) {
		// Spaces are stripped from the number; ACTION_DIAL only opens the dialer with the number
		// filled in and places no call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replace(" ", "")));
		// NEW_TASK lets a non-activity context start the dialer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
