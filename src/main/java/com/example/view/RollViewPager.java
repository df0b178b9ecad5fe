/*
 * The pager and its dots share one position, set by onPageSelected and by the constructor. Rolling
 * is a single Runnable re-posted on a main-looper Handler; each place that posts it removes it
 * first, so at most one copy is queued. Pages are the caller's own ImageView objects, moved into
 * the pager when needed.
 */
package com.example.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;

import java.util.List;

/**
 * The advert carousel: a ViewPager over the given images that, once startRoll is called, moves on to
 * the next image every few seconds (after the last comes the first again). The dot of the shown image
 * gets dot_focus and the others dot_normal. A tap on an image goes to the OnViweClickListener. Rolling
 * pauses while a finger is down and while the pager is off the window.
 */
public class RollViewPager extends ViewPager {

	/**
	 * Milliseconds between moves, and also the wait after a touch ends or after the pager is
	 * reattached.
	 */
	private static final long ROLL_DELAY = 4000;

	public interface OnViweClickListener {
		void viewClickListener(ImageView iv);
	}

	private final List<View> dots;
	private final List<ImageView> images;
	private final OnViweClickListener clickListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set by startRoll and never cleared here; it decides whether touch-up and reattach start the
	 * timer again.
	 */
	private boolean rolling;

	private final Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			if (images.size() > 1) {
				// Modulo wraps from the last page to the first: with 3 images, item 2 gives (2 +
				// 1) % 3 = 0. The size check also avoids modulo by zero; with fewer than two
				// images the task still re-posts itself.
				setCurrentItem((getCurrentItem() + 1) % images.size(), true);
			}
			handler.postDelayed(this, ROLL_DELAY);
		}
	};

	public RollViewPager(Context context, List<View> dots, List<ImageView> images, OnViweClickListener listener) {
		super(context);
		this.dots = dots;
		this.images = images;
		this.clickListener = listener;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setAdapter(new RollAdapter());
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setBackgroundResource(i == position ? R.mipmap.dot_focus : R.mipmap.dot_normal);
		}
	}

	public void startRoll() {
		rolling = true;
		// Removing first means a second startRoll call does not queue a second task, which would
		// double the speed.
		handler.removeCallbacks(rollTask);
		handler.postDelayed(rollTask, ROLL_DELAY);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A finger down only stops the timer; rolling stays set, so the release starts it
			// again.
			handler.removeCallbacks(rollTask);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (rolling) {
				handler.removeCallbacks(rollTask);
				handler.postDelayed(rollTask, ROLL_DELAY);
			}
			break;
		}
		// The event still goes to ViewPager, so swipes and taps behave as usual.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (rolling) {
			handler.removeCallbacks(rollTask);
			handler.postDelayed(rollTask, ROLL_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping the task on detach keeps the queue from holding this view and stops moves while
		// off screen.
		handler.removeCallbacks(rollTask);
		super.onDetachedFromWindow();
	}

	private class RollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A position always yields the same ImageView, so it is taken out of any earlier
			// parent first; addView throws for a view that already has one.
			ImageView imageView = images.get(position);
			if (imageView.getParent() != null) {
				((ViewGroup) imageView.getParent()).removeView(imageView);
			}
			// onClick calls clickListener with no null check, so the constructor's listener must
			// not be null.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.viewClickListener((ImageView) v);
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
