/*
 * Supplies the wheel widget with one text row per City, showing each city's name and reusing the
 * cached row view when the wheel passes one in.
 */
package com.bralazo.here.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.customview.wheel.adapters.AbstractWheelAdapter;
import com.bralazo.here.models.City;

import java.util.ArrayList;
import java.util.List;

public class CityWheelAdapter extends AbstractWheelAdapter {

	/**
	 * The constructor replaces this empty list with the caller's list, held by reference.
	 */
	private List<City> dataList = new ArrayList<City>();
	private Context context;
	private LayoutInflater inflater;

	public CityWheelAdapter(Context context, List<City> dataList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	@Override
	public int getItemsCount() {
		return dataList.size();
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (cachedView == null) {
			cachedView = inflater.inflate(R.layout.cell_wheel, null);
		}
		TextView textView = (TextView) cachedView
				.findViewById(R.id.text_cell_wheel);
		// Only the name is shown, and index must lie in 0..getItemsCount()-1, since List.get
		// throws otherwise.
		textView.setText(dataList.get(index).getName());

		return cachedView;
	}
}
