package com.example.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The pull-to-refresh header and load-more footer that XListView and XScrollView share: their
 * states, the drag and release rules and the listener calls. The view places the two views and
 * says whether it stands at its top or its end.
 */
abstract class XPullHelper {

	/** Drags move the header and footer by 1/OFFSET_RADIO of the finger's travel. */
	private static final float OFFSET_RADIO = 1.8f;

	final XHeaderView headerView;
	final XFooterView footerView;
	float lastY = -1;

	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;
	private boolean enablePullLoad = true;
	boolean enableAutoLoad = false;
	private boolean pullLoading = false;

	XPullHelper(Context context) {
		headerView = new XHeaderView(context);
		footerView = new XFooterView(context);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (enablePullLoad && !pullLoading) {
					startLoadMore();
				}
			}
		});
	}

	abstract void onRefresh();

	abstract void onLoadMore();

	/** After a drag changed the header. */
	void onHeaderPulled() {
	}

	/** After a drag changed the footer. */
	void onFooterPulled() {
	}

	void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerView.setContentVisible(enable);
	}

	void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			footerView.show();
			footerView.setState(pullLoading ? XFooterView.STATE_LOADING : XFooterView.STATE_NORMAL);
		} else {
			footerView.setBottomMargin(0);
			footerView.hide();
		}
	}

	void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			headerView.setState(XHeaderView.STATE_NORMAL);
			headerView.animateVisibleHeight(0);
		}
	}

	void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerView.setState(XFooterView.STATE_NORMAL);
		}
	}

	boolean canPullHeader(float deltaY, boolean atTop) {
		return enablePullRefresh && !pullRefreshing && atTop && (headerView.getVisibleHeight() > 0 || deltaY > 0);
	}

	boolean canPullFooter(float deltaY, boolean atEnd) {
		return enablePullLoad && !pullLoading && atEnd && (footerView.getBottomMargin() > 0 || deltaY < 0);
	}

	/** Follows a touch; true when a drag moved the header or the footer, which uses the event up. */
	boolean onTouchEvent(MotionEvent ev, boolean atTop, boolean atEnd) {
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
			if (canPullHeader(deltaY, atTop)) {
				headerView.cancelAnimation();
				headerView.setVisibleHeight((int) (deltaY / OFFSET_RADIO) + headerView.getVisibleHeight());
				headerView.setState(headerView.getVisibleHeight() > headerView.getContentHeight()
						? XHeaderView.STATE_READY : XHeaderView.STATE_NORMAL);
				onHeaderPulled();
				return true;
			}
			if (canPullFooter(deltaY, atEnd)) {
				footerView.cancelAnimation();
				footerView.setBottomMargin(footerView.getBottomMargin() + (int) (-deltaY / OFFSET_RADIO));
				footerView.setState(footerView.getBottomMargin() > footerView.getPullDelta()
						? XFooterView.STATE_READY : XFooterView.STATE_NORMAL);
				onFooterPulled();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (headerView.getVisibleHeight() > 0) {
				if (enablePullRefresh && !pullRefreshing
						&& headerView.getVisibleHeight() > headerView.getContentHeight()) {
					pullRefreshing = true;
					headerView.setState(XHeaderView.STATE_REFRESHING);
					onRefresh();
				}
				// Back to hidden, or to the content's height while refreshing.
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
		return false;
	}

	/** The view came to its end: with auto-load on, loads more. */
	void autoLoad() {
		if (enableAutoLoad && enablePullLoad && !pullLoading) {
			startLoadMore();
		}
	}

	private void startLoadMore() {
		pullLoading = true;
		footerView.setState(XFooterView.STATE_LOADING);
		onLoadMore();
	}
}
