/*
 * A single city row: it inflates cell_selectcity and shows the city model's value as its text.
 */
package com.bralazo.here.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.models.CityModel;

public class SelectCityAdapterCell extends BaseCell {

	public SelectCityAdapterCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private TextView cityNameTextView;
	private ImageView imageView;

	public SelectCityAdapterCell(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		// Called from the BaseCell constructor. cityNameTextView has no initializer, so the
		// reference assigned here is kept.
		setcontent(R.layout.cell_selectcity);
		cityNameTextView = (TextView) findViewById(R.id.cell_selectcity_cityname_text);
	}

	@Override
	public void bindData(Object data) {
		CityModel citymodel = (CityModel) data;
		// The data must be a CityModel; null leaves the current text unchanged.
		if (citymodel != null) {
			cityNameTextView.setText(citymodel.getValue());
		}
	}

}
