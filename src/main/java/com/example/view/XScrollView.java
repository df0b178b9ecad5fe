package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A ScrollView with a pull-to-refresh header and a load-more footer around one content view, which is
 * given with setView (declare it in XML without children). Pulling the header out past its height and
 * releasing calls IXScrollViewListener.onRefresh; pulling the footer up and releasing, tapping it, or
 * (with auto-load) scrolling to the end calls onLoadMore. The indicators stay on until stopRefresh /
 * stopLoadMore.
 */
public class XScrollView extends ScrollView {

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private float downY;
	private int touchSlop;
	private IXScrollViewListener scrollViewListener;

	private LinearLayout layout;
	private LinearLayout contentLayout;
	private XPullHelper pull;

	public XScrollView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pull = new XPullHelper(context) {
			@Override
			void onRefresh() {
				if (scrollViewListener != null) {
					scrollViewListener.onRefresh();
				}
			}

			@Override
			void onLoadMore() {
				if (scrollViewListener != null) {
					scrollViewListener.onLoadMore();
				}
			}

			/** The footer grows at the bottom, so the view keeps to its end while it is pulled. */
			@Override
			void onFooterPulled() {
				post(new Runnable() {
					@Override
					public void run() {
						scrollTo(0, Math.max(0, layout.getHeight() - getHeight()));
					}
				});
			}
		};

		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(pull.headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		layout.addView(pull.footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		addView(layout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Puts the content between the header and the footer, in place of any earlier one. */
	public void setView(View content) {
		contentLayout.removeAllViews();
		contentLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setPullRefreshEnable(boolean enable) {
		pull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		pull.setPullLoadEnable(enable);
	}

	/** With auto-load on, scrolling to the end loads more. */
	public void setAutoLoadEnable(boolean enable) {
		pull.enableAutoLoad = enable;
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		scrollViewListener = listener;
	}

	public void setRefreshTime(String time) {
		pull.headerView.setTime(time);
	}

	public void stopRefresh() {
		pull.stopRefresh();
	}

	public void stopLoadMore() {
		pull.stopLoadMore();
	}

	private boolean isTop() {
		return getScrollY() <= 0;
	}

	private boolean isBottom() {
		return getScrollY() + getHeight() >= layout.getHeight();
	}

	/** Takes the touch from the content once a drag pulls the header or the footer. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			pull.lastY = downY;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - downY;
			if (Math.abs(deltaY) > touchSlop
					&& (pull.canPullHeader(deltaY, isTop()) || pull.canPullFooter(deltaY, isBottom()))) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pull.onTouchEvent(ev, isTop(), isBottom()) || super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t > oldt && isBottom()) {
			pull.autoLoad();
		}
	}
}
