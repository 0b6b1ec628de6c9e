/*
 * Sectioned adapter for picking a city. Each CityListModel is one section whose getCitys list
 * supplies the rows, and azStrings at the same index supplies the header text. Rows and headers
 * are SelectCityAdapterCell and SelectCityAdapterSectionCell views, reused through their tags.
 */
package com.bralazo.here.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.here.customview.SectionedBaseAdapter;
import com.bralazo.here.models.CityListModel;

import java.util.ArrayList;
import java.util.List;

public class SelectCityPinnedHeaderAdapter extends SectionedBaseAdapter {

	private Context context;
	/**
	 * The initializer is replaced by the constructor argument.
	 */
	private List<CityListModel> dataList = new ArrayList<CityListModel>();
	private List<String> azStrings;

	/**
	 * azStrings must have at least as many entries as datalist, because headers are looked up by
	 * section index.
	 */
	public SelectCityPinnedHeaderAdapter(Context context, List<CityListModel> datalist, List<String> azStrings) {
		super();
		this.context = context;
		this.dataList = datalist;
		this.azStrings = azStrings;
	}

	@Override
	public Object getItem(int section, int position) {
		return dataList.get(section).getCitys().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Every item has id 0.
		return 0;
	}

	@Override
	public int getSectionCount() {
		return dataList.size();
	}

	/**
	 * Counts the flattened rows before a section, adding one header for each earlier section. With
	 * section sizes 3 and 5, section 2 gives 3+5+2 = 10, and section 0 gives 0.
	 */
	public int getCountSectionBefore(int section) {
		int c = 0;
		for (int i = 0; i < section; i++) {
			c += getCountForSection(i);
		}

		return c + section;
	}

	@Override
	public int getCountForSection(int section) {
		return dataList.get(section).getCitys().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		SelectCityAdapterCell sc = null;
		// The cell is itself the convertView and is tagged with itself, so a recycled view is that
		// same cell.
		if (null == convertView) {
			sc = new SelectCityAdapterCell(context);
			convertView = sc;
			convertView.setTag(sc);
		} else {
			sc = (SelectCityAdapterCell) convertView.getTag();
		}
		sc.bindData(dataList.get(section).getCitys().get(position));
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		SelectCityAdapterSectionCell sc = null;
		if (null == convertView) {
			sc = new SelectCityAdapterSectionCell(context);
			convertView = sc;
			convertView.setTag(sc);
		} else {
			sc = (SelectCityAdapterSectionCell) convertView.getTag();
		}
		// The header text is upper-cased before it is shown.
		sc.bindData(azStrings.get(section).toUpperCase());
		return convertView;
	}

}
