package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView with a pull-to-refresh header (always list position 0) and a load-more footer.
 * Pulling the header out past its height and releasing calls IXListViewListener.onRefresh; pulling
 * the footer up and releasing, tapping it, or (with auto-load) scrolling to the end calls onLoadMore.
 * The indicators stay on until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private OnScrollListener scrollListener;
	private IXListViewListener listViewListener;
	private XPullHelper pull;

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
		pull = new XPullHelper(context) {
			@Override
			void onRefresh() {
				if (listViewListener != null) {
					listViewListener.onRefresh();
				}
			}

			@Override
			void onLoadMore() {
				if (listViewListener != null) {
					listViewListener.onLoadMore();
				}
			}

			@Override
			void onHeaderPulled() {
				setSelection(0);
			}
		};
		addHeaderView(pull.headerView, null, false);
		addFooterView(pull.footerView, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		pull.setPullLoadEnable(enable);
	}

	/** With auto-load on, coming to rest at the end of the list loads more. */
	public void setAutoLoadEnable(boolean enable) {
		pull.enableAutoLoad = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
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

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			pull.autoLoad();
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
		return pull.onTouchEvent(ev, getFirstVisiblePosition() == 0, getLastVisiblePosition() == getCount() - 1)
				|| super.onTouchEvent(ev);
	}
}
