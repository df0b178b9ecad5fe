/*
 * Shows short Toasts with the application context; calls on the main thread show at once, and
 * calls from other threads are posted to a Handler bound to the main looper.
 */
package com.example.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息（Toast），总在主线程显示
 */
public class TipsUtils {
	private static TipsUtils instance;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Creates the shared instance lazily; synchronized so two threads cannot both build one.
	 */
	public static synchronized TipsUtils getInstance() {
		if (instance == null) {
			instance = new TipsUtils();
		}
		return instance;
	}

	public void showTips(final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
