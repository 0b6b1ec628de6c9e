/*
 * A section-header cell that inflates cell_selectcitysection during construction and displays the
 * string it is given.
 */
package com.bralazo.here.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralazo.here.R;

public class SelectCityAdapterSectionCell extends BaseCell  {

	public SelectCityAdapterSectionCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private TextView sectionTextView;

	public SelectCityAdapterSectionCell(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		setcontent(R.layout.cell_selectcitysection);
		sectionTextView = (TextView) findViewById(R.id.cell_selectcitysection_cityname_text);
	}

	@Override
	public void bindData(Object data) {
		// The data must be a String; any other type throws ClassCastException.
		sectionTextView.setText((String) data);
	}

}
