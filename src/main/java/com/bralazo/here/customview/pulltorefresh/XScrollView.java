/*
 * Adds pull-down refresh and pull-up load-more to a ScrollView by wrapping header, content and
 * footer in one inflated LinearLayout, which is the ScrollView's single child. An anonymous
 * XPullHelper does the gesture work: it sees every touch and each computeScroll tick first, and
 * asks this view through isTop and isBottom whether the scroll position allows a pull. The public
 * setters and stop calls only forward to that helper, and reaching the bottom starts load-more by
 * itself when auto-load is enabled.
 */
package com.bralazo.here.customview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bralazo.here.R;

/**
 * 下拉刷新、上拉加载更多的ScrollView。它自己的唯一子View是pulltorefresh_xscrollview_layout
 * （头部、内容、底部），内容用setView放进content_layout。
 */
public class XScrollView extends ScrollView {

	private LinearLayout layout;
	private LinearLayout contentLayout;
	private XPullHelper pull;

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
		pull = new XPullHelper(this) {
			@Override
			boolean isTop() {
				// At the top whenever the content is not scrolled down at all; a negative scrollY
				// also counts.
				return getScrollY() <= 0;
			}

			@Override
			boolean isBottom() {
				return XScrollView.this.isBottom();
			}
		};
		// Inflated with no parent, so the root's XML layout params are not applied; addView below
		// gives it full width and content height instead.
		layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pulltorefresh_xscrollview_layout, null);
		contentLayout = (LinearLayout) layout.findViewById(R.id.content_layout);
		((LinearLayout) layout.findViewById(R.id.header_layout)).addView(pull.header);
		((LinearLayout) layout.findViewById(R.id.footer_layout)).addView(pull.footer);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置内容View
	 */
	public void setView(View content) {
		// Clearing first makes setView replace the earlier content rather than stack a second view
		// under it.
		contentLayout.removeAllViews();
		contentLayout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setPullRefreshEnable(boolean enable) {
		pull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		pull.setPullLoadEnable(enable);
	}

	public void setAutoLoadEnable(boolean enable) {
		pull.setAutoLoadEnable(enable);
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		pull.listener = listener;
	}

	public void setRefreshTime(String time) {
		pull.header.setRefreshTime(time);
	}

	/**
	 * 展开头部并开始刷新（回调onRefresh）
	 */
	public void autoRefresh() {
		pull.autoRefresh();
	}

	public void stopRefresh() {
		pull.stopRefresh();
	}

	public void stopLoadMore() {
		pull.stopLoadMore();
	}

	private boolean isBottom() {
		// Bottom once the visible window reaches the child's end, e.g. scrollY 1200 plus height
		// 800 against a 2000 px layout.
		return getScrollY() + getHeight() >= layout.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the helper reports the event as handled, ScrollView's own scrolling never sees it.
		if (pull.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (pull.isAutoLoadEnable() && isBottom()) {
			pull.startLoadMore();
		}
	}

	@Override
	public void computeScroll() {
		pull.computeScroll();
		super.computeScroll();
	}

	/**
	 * 下拉刷新、上拉加载更多的回调
	 */
	public interface IXScrollViewListener extends XPullHelper.Listener {
		void onRefresh();

		void onLoadMore();
	}
}
