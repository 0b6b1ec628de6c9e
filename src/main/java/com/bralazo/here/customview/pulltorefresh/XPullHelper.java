/*
 * Shared pull logic for the list and scroll views. onTouchEvent turns vertical drags into header
 * height or footer margin while the content is at its top or bottom. On release it starts a
 * refresh or load if pulled past a threshold, then animates back with one Scroller that the owning
 * view advances through computeScroll. pullRefreshing and pullLoading block repeated callbacks
 * until stopRefresh or stopLoadMore clears them.
 */
package com.bralazo.here.customview.pulltorefresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Scroller;

import com.bralazo.here.R;

/**
 * XListView和XScrollView共用的下拉刷新、上拉加载更多：头部、底部的拉动状态，松手后的刷新、加载和回弹。
 * 视图把头部、底部放进自己的布局，给出是否在顶部、底部，并把回调交给自己的监听器。
 */
abstract class XPullHelper {

	/**
	 * Drag distance is divided by this factor: a 90 px finger move changes the header or footer by
	 * 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Footer margin in pixels beyond which releasing starts a load.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int SCROLL_DURATION = 400;
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;

	final XHeaderView header;
	final XFooterView footer;
	private final View view;
	private final Scroller scroller;
	private final int headerHeight;
	private int scrollBack;
	/**
	 * -1 means no last point: whatever event arrives then sets it first, so the first delta is 0
	 * even when no down event was seen.
	 */
	private float lastY = -1;

	private boolean enablePullRefresh = true;
	private boolean enablePullLoad = true;
	private boolean enableAutoLoad = false;
	private boolean pullRefreshing = false;
	private boolean pullLoading = false;

	Listener listener;

	XPullHelper(View view) {
		this.view = view;
		Context context = view.getContext();
		scroller = new Scroller(context);
		headerHeight = view.getResources().getDimensionPixelSize(R.dimen.pulltorefresh_header_height);
		header = new XHeaderView(context);
		footer = new XFooterView(context);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	/** 内容是否在顶部，可以下拉头部 */
	abstract boolean isTop();

	/** 内容是否在底部，可以上拉底部 */
	abstract boolean isBottom();

	/** 头部被拉动之后 */
	void onHeaderPulled() {
	}

	void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		header.setContentVisible(enable);
	}

	void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			// Enabling loading clears a load still marked as running, so the footer can start a
			// new one.
			pullLoading = false;
			footer.show();
			footer.setState(XFooterView.STATE_NORMAL);
		} else {
			footer.hide();
		}
	}

	void setAutoLoadEnable(boolean enable) {
		enableAutoLoad = enable;
	}

	boolean isAutoLoadEnable() {
		return enableAutoLoad;
	}

	void autoRefresh() {
		header.setVisibleHeight(headerHeight);
		startRefresh();
	}

	void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			header.setState(XHeaderView.STATE_NORMAL);
			// Stops any running return animation and hides the header at once, with no animation.
			scroller.forceFinished(true);
			header.setVisibleHeight(0);
		}
	}

	void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footer.setState(XFooterView.STATE_NORMAL);
		}
	}

	/**
	 * 处理触摸：拉动头部、底部，松手时刷新、加载并回弹
	 *
	 * @return 这次移动拉动了头部或底部
	 */
	boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header takes priority: once it is partly shown, it keeps following the finger
			// both ways until it closes.
			if (enablePullRefresh && isTop() && (header.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			} else if (enablePullLoad && isBottom() && (footer.getBottomMargin() > 0 || deltaY < 0)) {
				// The sign is flipped because pulling the footer is an upward move, that is, a
				// negative deltaY.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		default:
			// Every action other than down and move, such as up or cancel, ends the drag.
			lastY = -1;
			if (header.getVisibleHeight() > 0) {
				if (enablePullRefresh && header.getVisibleHeight() > headerHeight) {
					startRefresh();
				}
				// Once startRefresh has set pullRefreshing, the reset settles at headerHeight
				// instead of 0.
				resetHeaderHeight();
			}
			if (footer.getBottomMargin() > 0) {
				if (enablePullLoad && footer.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return false;
	}

	void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Header and footer share this Scroller, and scrollBack tells which one the current
			// animation moves; starting one animation replaces the other.
			if (scrollBack == SCROLL_BACK_HEADER) {
				header.setVisibleHeight(scroller.getCurrY());
			} else {
				footer.setBottomMargin(scroller.getCurrY());
			}
			// Requesting another draw makes computeScroll run again until the scroller finishes.
			view.postInvalidate();
		}
	}

	private void updateHeaderHeight(float delta) {
		header.setVisibleHeight((int) delta + header.getVisibleHeight());
		if (enablePullRefresh && !pullRefreshing) {
			header.setState(header.getVisibleHeight() > headerHeight ? XHeaderView.STATE_READY : XHeaderView.STATE_NORMAL);
		}
		onHeaderPulled();
	}

	private void resetHeaderHeight() {
		int height = header.getVisibleHeight();
		if (height == 0)
			return;
		// Example with headerHeight 60 while refreshing: a height of 40 stays put, and a height of
		// 200 scrolls by -140 to 60.
		if (pullRefreshing && height <= headerHeight)
			return;
		int finalHeight = pullRefreshing ? headerHeight : 0;
		scrollBack = SCROLL_BACK_HEADER;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		view.invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = footer.getBottomMargin() + (int) delta;
		if (enablePullLoad && !pullLoading) {
			// The state is chosen from the unclamped height, before setBottomMargin clamps it to 0
			// or more.
			footer.setState(height > PULL_LOAD_MORE_DELTA ? XFooterView.STATE_READY : XFooterView.STATE_NORMAL);
		}
		footer.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) {
			scrollBack = SCROLL_BACK_FOOTER;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			view.invalidate();
		}
	}

	private void startRefresh() {
		// Nothing happens while a refresh is already running or when refresh is off; a missing
		// listener only skips the callback.
		if (!enablePullRefresh || pullRefreshing)
			return;
		pullRefreshing = true;
		header.setState(XHeaderView.STATE_REFRESHING);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	void startLoadMore() {
		if (!enablePullLoad || pullLoading)
			return;
		pullLoading = true;
		footer.setState(XFooterView.STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * 下拉刷新、上拉加载更多的回调，视图各自的监听器接口都是它
	 */
	interface Listener {
		void onRefresh();

		void onLoadMore();
	}
}
