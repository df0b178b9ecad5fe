/*
 * Lets every page show one lazily built, non-cancelable loading dialog, and closes it when the
 * page goes back or is destroyed.
 */
package com.example.base;

import android.app.Dialog;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.example.artapp.R;

/**
 * 所有页面的基类：加载提示、返回
 */
public class BaseActivity extends FragmentActivity {

	/** 子类的根视图 */
	protected View view;
	protected Handler handler;

	private Dialog loadingDialog;

	/**
	 * 显示加载提示
	 */
	public void showLoading() {
		// A finishing page is about to lose its window, so no dialog is shown on it.
		if (isFinishing()) {
			return;
		}
		// One dialog per page is built on first use and reused, so repeated calls never stack
		// dialogs.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.loading_dialog);
			loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadingDialog.setContentView(R.layout.layout_loading);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 隐藏加载提示
	 */
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 返回（关闭当前页面）
	 */
	public void back() {
		hideLoading();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the window goes away, so the dialog is not left attached to a destroyed
		// activity.
		hideLoading();
		super.onDestroy();
	}
}
