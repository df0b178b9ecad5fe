/*
 * Runs a per-second countdown on a verification-code button. The button is disabled while the
 * remaining seconds show, then re-enabled with btnLabel. The target is btn, or this view when btn
 * is null. Callers set btnLabel and totalTime before resetTimer.
 */
package com.example.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.artapp.R;
import com.example.utils.CustomFontTextView;

/**
 * 获取验证码按钮：倒计时期间显示剩余秒数且不可点击，结束后恢复btnLabel
 */
public class TimerCode extends CustomFontTextView {
	/** 倒计时结束后显示的文字 */
	public String btnLabel;
	/** 倒计时总秒数 */
	public int totalTime;
	/** 显示倒计时的按钮 */
	public TextView btn;

	private int leftTime;
	/**
	 * Bound to the main looper, so each tick updates the view on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * With totalTime 60 the button shows 60 at start, then 59, and so on down to 1. The 60th tick
	 * brings leftTime to 0 and calls dispose.
	 */
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			leftTime--;
			if (leftTime <= 0) {
				dispose();
			} else {
				showLeftTime();
				handler.postDelayed(this, 1000);
			}
		}
	};

	public TimerCode(Context context) {
		super(context);
	}

	public TimerCode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerCode(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 开始倒计时
	 */
	public void resetTimer() {
		// Clears a pending tick first, so a restart never runs two chains of ticks at once.
		handler.removeCallbacks(tick);
		if (btn == null) {
			btn = this;
		}
		leftTime = totalTime;
		btn.setEnabled(false);
		showLeftTime();
		// The first decrement comes one second after the start value is shown.
		handler.postDelayed(tick, 1000);
	}

	/**
	 * 停止倒计时并恢复按钮
	 */
	public void dispose() {
		handler.removeCallbacks(tick);
		if (btn == null) {
			btn = this;
		}
		// A null label leaves the last countdown text on the button, but it is still re-enabled.
		if (btnLabel != null) {
			btn.setText(btnLabel);
		}
		btn.setEnabled(true);
	}

	private void showLeftTime() {
		btn.setText(getContext().getString(R.string.timercode_text_left, leftTime));
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the tick chain when the view leaves the window, so no more posts reach a detached
		// view.
		handler.removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}
