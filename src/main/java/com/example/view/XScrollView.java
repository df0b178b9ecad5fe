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

	/** Drags move the header and footer by 1/OFFSET_RADIO of the finger's travel. */
	private static final float OFFSET_RADIO = 1.8f;

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private float lastY = -1;
	private float downY;
	private int touchSlop;
	private IXScrollViewListener scrollViewListener;

	private LinearLayout layout;
	private LinearLayout contentLayout;
	private XHeaderView headerView;
	private XFooterView footerView;

	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;
	private boolean enablePullLoad = true;
	private boolean enableAutoLoad = false;
	private boolean pullLoading = false;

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

		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		headerView = new XHeaderView(context);
		layout.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		footerView = new XFooterView(context);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (enablePullLoad && !pullLoading) {
					startLoadMore();
				}
			}
		});
		layout.addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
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
		enablePullRefresh = enable;
		headerView.setContentVisible(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			footerView.show();
			footerView.setState(pullLoading ? XFooterView.STATE_LOADING : XFooterView.STATE_NORMAL);
		} else {
			footerView.setBottomMargin(0);
			footerView.hide();
		}
	}

	/** With auto-load on, scrolling to the end loads more. */
	public void setAutoLoadEnable(boolean enable) {
		enableAutoLoad = enable;
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		scrollViewListener = listener;
	}

	public void setRefreshTime(String time) {
		headerView.setTime(time);
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			headerView.setState(XHeaderView.STATE_NORMAL);
			headerView.animateVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerView.setState(XFooterView.STATE_NORMAL);
		}
	}

	private boolean isTop() {
		return getScrollY() <= 0;
	}

	private boolean isBottom() {
		return getScrollY() + getHeight() >= layout.getHeight();
	}

	private boolean canPullHeader(float deltaY) {
		return enablePullRefresh && !pullRefreshing && isTop() && (headerView.getVisibleHeight() > 0 || deltaY > 0);
	}

	private boolean canPullFooter(float deltaY) {
		return enablePullLoad && !pullLoading && isBottom() && (footerView.getBottomMargin() > 0 || deltaY < 0);
	}

	/** Takes the touch from the content once a drag pulls the header or the footer. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			lastY = downY;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - downY;
			if (Math.abs(deltaY) > touchSlop && (canPullHeader(deltaY) || canPullFooter(deltaY))) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (canPullHeader(deltaY)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			}
			if (canPullFooter(deltaY)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (headerView.getVisibleHeight() > 0) {
				if (enablePullRefresh && !pullRefreshing
						&& headerView.getVisibleHeight() > headerView.getContentHeight()) {
					startRefresh();
				}
				headerView.animateVisibleHeight(pullRefreshing ? headerView.getContentHeight() : 0);
			}
			if (footerView.getBottomMargin() > 0) {
				if (enablePullLoad && !pullLoading && footerView.getBottomMargin() > footerView.getPullDelta()) {
					startLoadMore();
				}
				footerView.animateBottomMargin(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (enableAutoLoad && enablePullLoad && !pullLoading && t > oldt && isBottom()) {
			startLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		headerView.cancelAnimation();
		headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
		headerView.setState(headerView.getVisibleHeight() > headerView.getContentHeight()
				? XHeaderView.STATE_READY : XHeaderView.STATE_NORMAL);
	}

	/** The footer grows at the bottom, so the view keeps to its end while it is pulled. */
	private void updateFooterHeight(float delta) {
		footerView.cancelAnimation();
		footerView.setBottomMargin(footerView.getBottomMargin() + (int) delta);
		footerView.setState(footerView.getBottomMargin() > footerView.getPullDelta()
				? XFooterView.STATE_READY : XFooterView.STATE_NORMAL);
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, Math.max(0, layout.getHeight() - getHeight()));
			}
		});
	}

	private void startRefresh() {
		pullRefreshing = true;
		headerView.setState(XHeaderView.STATE_REFRESHING);
		if (scrollViewListener != null) {
			scrollViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		pullLoading = true;
		footerView.setState(XFooterView.STATE_LOADING);
		if (scrollViewListener != null) {
			scrollViewListener.onLoadMore();
		}
	}
}
