package com.example.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.artapp.R;

/**
 * The pull-to-refresh header shared by XListView and XScrollView. Its own height is the part pulled
 * out so far (0 when hidden); the fixed-height content sits at its bottom, so pulling reveals it.
 */
class XHeaderView extends LinearLayout {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	private static final int SCROLL_DURATION = 300;

	private final View content;
	private final TextView hintView;
	private final TextView timeView;
	private final ProgressBar progressBar;
	private int state = STATE_NORMAL;
	private int visibleHeight;
	private ValueAnimator animator;

	XHeaderView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
		content = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		addView(content);
		hintView = (TextView) content.findViewById(R.id.xlistview_header_hint);
		timeView = (TextView) content.findViewById(R.id.xlistview_header_time);
		progressBar = (ProgressBar) content.findViewById(R.id.xlistview_header_progress);
	}

	/** The height of the content: pulled further than this, a release refreshes. */
	int getContentHeight() {
		return getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
	}

	void setContentVisible(boolean visible) {
		content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	void setState(int state) {
		if (this.state == state) {
			return;
		}
		this.state = state;
		switch (state) {
		case STATE_READY:
			hintView.setText(R.string.xlistview_header_hint_ready);
			progressBar.setVisibility(View.INVISIBLE);
			break;
		case STATE_REFRESHING:
			hintView.setText(R.string.xlistview_header_hint_loading);
			progressBar.setVisibility(View.VISIBLE);
			break;
		default:
			hintView.setText(R.string.xlistview_header_hint_normal);
			progressBar.setVisibility(View.INVISIBLE);
			break;
		}
	}

	void setTime(String time) {
		timeView.setText(time);
	}

	int getVisibleHeight() {
		return visibleHeight;
	}

	void setVisibleHeight(int height) {
		visibleHeight = Math.max(0, height);
		requestLayout();
	}

	/** The header is exactly as tall as the part pulled out, whatever its host asks. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(visibleHeight, MeasureSpec.EXACTLY));
	}

	/** A drag takes over from a running animation. */
	void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	void animateVisibleHeight(int to) {
		cancelAnimation();
		animator = ValueAnimator.ofInt(getVisibleHeight(), to);
		animator.setDuration(SCROLL_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
