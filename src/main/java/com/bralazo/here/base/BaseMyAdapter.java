/*
 * Base for list adapters that keep their own list of rows: refresh swaps in a new list,
 * appendToList adds to the end, and both redraw the list. Subclasses build each row in getExView,
 * which getView forwards to.
 */
package com.bralazo.here.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有自己的数据列表，子类在getExView里生成每一行
 */
public abstract class BaseMyAdapter<T> extends BaseAdapter {

	protected List<T> mList = new ArrayList<T>();

	public List<T> getList() {
		return mList;
	}

	/**
	 * 用list的内容替换当前数据（复制，不持有调用方的列表）
	 */
	public void refresh(List<T> list) {
		// A null argument leaves an empty list; a list returned earlier by getList is no longer
		// the adapter's list after this call.
		mList = new ArrayList<T>();
		if (list != null)
			mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 追加到当前数据之后
	 */
	public void appendToList(List<T> list) {
		if (list != null)
			mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not follow its item when rows are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getExView(position, convertView, parent);
	}

	protected abstract View getExView(int position, View convertView, ViewGroup parent);
}
