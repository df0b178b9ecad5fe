/*
 * Wraps an inflated footer layout whose bottom margin is the distance pulled up. XPullHelper sets
 * the margin during drags, switches among the three states, and animates the margin back to 0 on
 * release. One ValueAnimator is kept so that a new animation or a drag can cancel the running one.
 */
package com.example.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.artapp.R;

/**
 * The load-more footer shared by XListView and XScrollView. While it is pulled up, the bottom margin
 * of its content grows; hidden, it takes no room.
 */
class XFooterView extends LinearLayout {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_LOADING = 2;

	private static final int SCROLL_DURATION = 300;

	private final View content;
	private final TextView hintView;
	private final ProgressBar progressBar;
	private ValueAnimator animator;

	XFooterView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Inflating with this as parent but not attached gives the content
		// LinearLayout.LayoutParams from the XML; the casts in getBottomMargin and setBottomMargin
		// rely on that.
		content = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		addView(content);
		hintView = (TextView) content.findViewById(R.id.xlistview_footer_hint);
		progressBar = (ProgressBar) content.findViewById(R.id.xlistview_footer_progress);
	}

	/** How far the footer must be pulled up before a release loads more. */
	int getPullDelta() {
		return getResources().getDimensionPixelSize(R.dimen.xlistview_footer_pull_delta);
	}

	/**
	 * There is no same-state check, so each call resets the text and the progress bar; any value
	 * other than READY or LOADING shows the normal hint.
	 */
	void setState(int state) {
		switch (state) {
		case STATE_READY:
			hintView.setText(R.string.xlistview_footer_hint_ready);
			progressBar.setVisibility(View.GONE);
			break;
		case STATE_LOADING:
			hintView.setText(R.string.xlistview_footer_hint_loading);
			progressBar.setVisibility(View.VISIBLE);
			break;
		default:
			hintView.setText(R.string.xlistview_footer_hint_normal);
			progressBar.setVisibility(View.GONE);
			break;
		}
	}

	void show() {
		content.setVisibility(View.VISIBLE);
	}

	void hide() {
		content.setVisibility(View.GONE);
	}

	int getBottomMargin() {
		return ((LinearLayout.LayoutParams) content.getLayoutParams()).bottomMargin;
	}

	void setBottomMargin(int margin) {
		// Negative values clamp to 0: a margin of 0 dragged by -12 stays 0.
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		lp.bottomMargin = margin;
		// Setting the params again requests a layout; changing the field alone would not move the
		// view.
		content.setLayoutParams(lp);
	}

	void cancelAnimation() {
		if (animator != null) {
			// Cancel stops updates partway, leaving the margin at its last value.
			animator.cancel();
			animator = null;
		}
	}

	void animateBottomMargin(int to) {
		cancelAnimation();
		// Runs from the current margin to the target over SCROLL_DURATION ms, for example 90 to 0,
		// with each value passed through setBottomMargin.
		animator = ValueAnimator.ofInt(getBottomMargin(), to);
		animator.setDuration(SCROLL_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setBottomMargin((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
