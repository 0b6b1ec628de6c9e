/*
 * A ListView with pull-down refresh and pull-up loading, built on XPullHelper. The helper's header
 * is added as a non-selectable list header at construction, and its footer as a list footer on the
 * first setAdapter. Touch events and scroll animation steps are passed to the helper. The list
 * answers the helper's top and bottom questions from its visible positions.
 */
package com.bralazo.here.customview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的ListView。下拉头部是ListView的一个HeaderView，
 * 所以点击位置要减去getHeaderViewsCount()。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private XPullHelper pull;
	private int totalItemCount;
	private boolean footerAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		pull = new XPullHelper(this) {
			@Override
			boolean isTop() {
				return getFirstVisiblePosition() == 0;
			}

			@Override
			boolean isBottom() {
				// totalItemCount comes from the last onScroll call and includes the header and
				// footer rows, so this is true once the footer row is visible.
				return getLastVisiblePosition() == totalItemCount - 1;
			}

			@Override
			void onHeaderPulled() {
				// Keeps the header row in view while it grows.
				setSelection(0);
			}
		};
		addHeaderView(pull.header, null, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The flag keeps the footer from being added again when a new adapter is set.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(pull.footer, null, false);
		}
		super.setAdapter(adapter);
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

	public void setXListViewListener(IXListViewListener listener) {
		pull.listener = listener;
	}

	public void stopRefresh() {
		pull.stopRefresh();
	}

	public void stopLoadMore() {
		pull.stopLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The helper's return value is ignored, so the list still scrolls on the same events.
		pull.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		pull.computeScroll();
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With auto load on, coming to rest at the last row starts loading without a pull; the
		// helper skips this while a load is already running.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && pull.isAutoLoadEnable()
				&& getLastVisiblePosition() == getCount() - 1) {
			pull.startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
	}

	/**
	 * 下拉刷新、上拉加载更多的回调
	 */
	public interface IXListViewListener extends XPullHelper.Listener {
		void onRefresh();

		void onLoadMore();
	}
}
