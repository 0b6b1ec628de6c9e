/*
 * Adapter for a list of condition rows, each a map whose "name" entry is shown as the row text.
 * The row at index select shows a marker image. setSelect only changes the index, so the caller
 * must notify the adapter for the list to redraw.
 */
package com.bralazo.here.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.here.R;

import java.util.List;
import java.util.Map;

/**
 * 商家列表搜索条件
 */
public class BizListCondationAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<Map<String, String>> data;
	/**
	 * Defaults to 0, so the first row is marked before setSelect is ever called.
	 */
	private int select;

	public BizListCondationAdapter(Context context,
			List<Map<String, String>> data) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int postion) {
		// A row's id is simply its position.
		return postion;
	}

	public void setSelect(int postion) {
		select = postion;
	}

	public int getSelect() {
		return select;
	}

	private class Cell {
		private TextView textView;
		private ImageView imageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cell cell = null;
		// 每次都重新创建条目视图
		if (true) {
			cell = new Cell();
			convertView = layoutInflater.inflate(
					R.layout.cell_bizlist_condation_item, null);
			cell.textView = (TextView) convertView
					.findViewById(R.id.text_bizlist);
			cell.imageView = (ImageView) convertView
					.findViewById(R.id.img_bizlist);
			convertView.setTag(cell);
		} else {
			cell = (Cell) convertView.getTag();
		}
		cell.textView.setText(data.get(position).get("name"));
		// Only the row whose position equals select shows the marker; every other row hides it. If
		// select is out of range, no row is marked.
		if (select == position) {
			cell.imageView.setVisibility(View.VISIBLE);
		} else {
			cell.imageView.setVisibility(View.GONE);
		}
		return convertView;
	}

}
