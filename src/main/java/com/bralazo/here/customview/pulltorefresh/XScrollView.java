package com.bralazo.here.customview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.bralazo.here.R;

/**
 * 下拉刷新、上拉加载更多的ScrollView。它自己的唯一子View是pulltorefresh_xscrollview_layout
 * （头部、内容、底部），内容用setView放进content_layout。
 */
public class XScrollView extends ScrollView {

	private static final float OFFSET_RADIO = 1.8f;
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int SCROLL_DURATION = 400;
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;

	private LinearLayout layout;
	private LinearLayout contentLayout;
	private XHeaderView header;
	private XFooterView footer;
	private Scroller scroller;
	private int scrollBack;
	private float lastY = -1;
	private int headerHeight;

	private boolean enablePullRefresh = true;
	private boolean enablePullLoad = true;
	private boolean enableAutoLoad = false;
	private boolean pullRefreshing = false;
	private boolean pullLoading = false;

	private IXScrollViewListener listener;

	public XScrollView(Context context) {
		super(context);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		headerHeight = getResources().getDimensionPixelSize(R.dimen.pulltorefresh_header_height);
		layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pulltorefresh_xscrollview_layout, null);
		contentLayout = (LinearLayout) layout.findViewById(R.id.content_layout);
		header = new XHeaderView(context);
		((LinearLayout) layout.findViewById(R.id.header_layout)).addView(header);
		footer = new XFooterView(context);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		((LinearLayout) layout.findViewById(R.id.footer_layout)).addView(footer);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置内容View
	 */
	public void setView(View content) {
		contentLayout.removeAllViews();
		contentLayout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		header.setContentVisible(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			pullLoading = false;
			footer.show();
			footer.setState(XFooterView.STATE_NORMAL);
		} else {
			footer.hide();
		}
	}

	public void setAutoLoadEnable(boolean enable) {
		enableAutoLoad = enable;
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		this.listener = listener;
	}

	public void setRefreshTime(String time) {
		header.setRefreshTime(time);
	}

	/**
	 * 展开头部并开始刷新（回调onRefresh）
	 */
	public void autoRefresh() {
		header.setVisibleHeight(headerHeight);
		startRefresh();
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			header.setState(XHeaderView.STATE_NORMAL);
			scroller.forceFinished(true);
			header.setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footer.setState(XFooterView.STATE_NORMAL);
		}
	}

	private boolean isTop() {
		return getScrollY() <= 0;
	}

	private boolean isBottom() {
		return getScrollY() + getHeight() >= layout.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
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
			if (enablePullRefresh && isTop() && (header.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			} else if (enablePullLoad && isBottom() && (footer.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		default:
			lastY = -1;
			if (header.getVisibleHeight() > 0) {
				if (enablePullRefresh && header.getVisibleHeight() > headerHeight) {
					startRefresh();
				}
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
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (enableAutoLoad && isBottom()) {
			startLoadMore();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if (scrollBack == SCROLL_BACK_HEADER) {
				header.setVisibleHeight(scroller.getCurrY());
			} else {
				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	private void updateHeaderHeight(float delta) {
		header.setVisibleHeight((int) delta + header.getVisibleHeight());
		if (enablePullRefresh && !pullRefreshing) {
			header.setState(header.getVisibleHeight() > headerHeight ? XHeaderView.STATE_READY : XHeaderView.STATE_NORMAL);
		}
	}

	private void resetHeaderHeight() {
		int height = header.getVisibleHeight();
		if (height == 0)
			return;
		if (pullRefreshing && height <= headerHeight)
			return;
		int finalHeight = pullRefreshing ? headerHeight : 0;
		scrollBack = SCROLL_BACK_HEADER;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = footer.getBottomMargin() + (int) delta;
		if (enablePullLoad && !pullLoading) {
			footer.setState(height > PULL_LOAD_MORE_DELTA ? XFooterView.STATE_READY : XFooterView.STATE_NORMAL);
		}
		footer.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) {
			scrollBack = SCROLL_BACK_FOOTER;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		if (!enablePullRefresh || pullRefreshing)
			return;
		pullRefreshing = true;
		header.setState(XHeaderView.STATE_REFRESHING);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!enablePullLoad || pullLoading)
			return;
		pullLoading = true;
		footer.setState(XFooterView.STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * 下拉刷新、上拉加载更多的回调
	 */
	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
