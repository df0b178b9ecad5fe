package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView with a pull-to-refresh header (always list position 0) and a load-more footer.
 * Pulling the header out past its height and releasing calls IXListViewListener.onRefresh; pulling
 * the footer up and releasing, tapping it, or (with auto-load) scrolling to the end calls onLoadMore.
 * The indicators stay on until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Drags move the header and footer by 1/OFFSET_RADIO of the finger's travel. */
	private static final float OFFSET_RADIO = 1.8f;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private float lastY = -1;
	private OnScrollListener scrollListener;
	private IXListViewListener listViewListener;

	private XHeaderView headerView;
	private XFooterView footerView;

	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;
	private boolean enablePullLoad = true;
	private boolean enableAutoLoad = false;
	private boolean pullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		super.setOnScrollListener(this);

		headerView = new XHeaderView(context);
		addHeaderView(headerView, null, false);

		footerView = new XFooterView(context);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (enablePullLoad && !pullLoading) {
					startLoadMore();
				}
			}
		});
		addFooterView(footerView, null, false);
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

	/** With auto-load on, coming to rest at the end of the list loads more. */
	public void setAutoLoadEnable(boolean enable) {
		enableAutoLoad = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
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

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && enableAutoLoad && enablePullLoad
				&& !pullLoading && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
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
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			}
			if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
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
				resetHeaderHeight();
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

	private void updateHeaderHeight(float delta) {
		headerView.cancelAnimation();
		headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
		headerView.setState(headerView.getVisibleHeight() > headerView.getContentHeight()
				? XHeaderView.STATE_READY : XHeaderView.STATE_NORMAL);
		setSelection(0);
	}

	/** Back to hidden, or to the content's height while refreshing. */
	private void resetHeaderHeight() {
		headerView.animateVisibleHeight(pullRefreshing ? headerView.getContentHeight() : 0);
	}

	private void updateFooterHeight(float delta) {
		footerView.cancelAnimation();
		footerView.setBottomMargin(footerView.getBottomMargin() + (int) delta);
		footerView.setState(footerView.getBottomMargin() > footerView.getPullDelta()
				? XFooterView.STATE_READY : XFooterView.STATE_NORMAL);
	}

	private void startRefresh() {
		pullRefreshing = true;
		headerView.setState(XHeaderView.STATE_REFRESHING);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		pullLoading = true;
		footerView.setState(XFooterView.STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}
}
