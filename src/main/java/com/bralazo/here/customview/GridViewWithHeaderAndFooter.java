/*
 * Wraps the grid's adapter so that full-width header views come before the items. Each header
 * fills one row of cells: the first cell returns the header in a FullWidthLayout, and the rest
 * return invisible Placeholders. Later positions map to the wrapped adapter by subtracting headers
 * times columns, for rows, ids, view types, enabled state and clicks alike. A change in the
 * wrapped adapter, a new header or a new column count each sends a change notice to the grid.
 */
package com.bralazo.here.customview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * GridView可以加整行宽的头部View。每个头部占一整行（numColumns个位置：头部本身加占位格），
 * 点击回调里的position已减去头部所占的位置，即为原adapter中的位置；点头部不回调。
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private ArrayList<View> headerViews = new ArrayList<View>();
	private HeaderViewGridAdapter wrapper;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		FullWidthLayout container = new FullWidthLayout(getContext());
		container.addView(v);
		headerViews.add(container);
		// With no adapter yet the header is only stored; the header cell count is read from
		// headerViews at call time, so a wrapper made later includes it.
		if (wrapper != null) {
			wrapper.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (wrapper != null) {
			// The old wrapper stops listening to its adapter, so that adapter's changes no longer
			// reach this grid.
			wrapper.release();
		}
		wrapper = adapter == null ? null : new HeaderViewGridAdapter(adapter);
		super.setAdapter(wrapper);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: with 3 columns and 2 headers there are 6 header cells, so grid position
				// 7 becomes item 1; header cells give negative values and are not passed on.
				int realPosition = position - headerCells();
				if (realPosition >= 0) {
					listener.onItemClick(parent, view, realPosition, id);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// columns holds the count that the last getCount used. If the measured column count now
		// differs, for instance after a width change with auto_fit, the row count is stale and the
		// grid is told to reload.
		if (wrapper != null && wrapper.columns != columns()) {
			wrapper.notifyDataSetChanged();
		}
	}

	private int columns() {
		int n = getNumColumns();
		return n > 0 ? n : 1;
	}

	private int headerCells() {
		return headerViews.size() * columns();
	}

	/** 头部容器：宽度取整个GridView的内容宽度 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** 头部同一行里的占位格：高度同头部，行高才正确 */
	private static class Placeholder extends View {
		private View header;

		Placeholder(Context context, View header) {
			super(context);
			this.header = header;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}
	}

	private class HeaderViewGridAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;
		private final DataSetObservable observable = new DataSetObservable();
		int columns = 1;
		/**
		 * Passes the wrapped adapter's change and invalidation notices on to the observers
		 * registered on this wrapper, which include the grid itself.
		 */
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				observable.notifyChanged();
			}

			@Override
			public void onInvalidated() {
				observable.notifyInvalidated();
			}
		};

		HeaderViewGridAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(observer);
		}

		void release() {
			adapter.unregisterDataSetObserver(observer);
		}

		void notifyDataSetChanged() {
			observable.notifyChanged();
		}

		@Override
		public int getCount() {
			// Updating the cached column count here gives onMeasure a value to compare against.
			columns = columns();
			return headerCells() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int cells = headerCells();
			return position < cells ? null : adapter.getItem(position - cells);
		}

		@Override
		public long getItemId(int position) {
			int cells = headerCells();
			return position < cells ? -1 : adapter.getItemId(position - cells);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cells = headerCells();
			if (position < cells) {
				// Example: with 3 columns, positions 3 to 5 belong to header 1; position 3 returns
				// the header itself, and 4 and 5 each get a new placeholder.
				View header = headerViews.get(position / columns());
				if (position % columns() == 0) {
					return header;
				}
				return new Placeholder(getContext(), header);
			}
			return adapter.getView(position - cells, convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells use ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which AbsListView leaves out of
			// recycling, so a header is never handed to the wrapped adapter as convertView. The
			// type count can therefore stay the wrapped adapter's own.
			return position < headerCells() ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : adapter.getItemViewType(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			// Header cells count, so a grid with headers but no items is not empty.
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int cells = headerCells();
			return position >= cells && adapter.isEnabled(position - cells);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}
	}
}
