/*
 * Shows an address and its coordinates from the launching intent as a centred info window over a
 * plain frame; no map tiles are drawn.
 */
package com.bralazo.here.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;

/**
 * 地图：以 latitude/longitude 为中心的点，信息窗显示 address（地图底图不绘制）
 */
public class MapActivity extends BaseActivity {
	private FrameLayout mapView;
	private String address;
	private double latitude, longitude;

	@Override
	public void initViewFromXML() {
		hideBackTitle();
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_map);
		mapView = (FrameLayout) findViewById(R.id.mapview_activity_map);
	}

	@Override
	public void initData() {
		address = getIntent().getStringExtra("address");
		latitude = getIntent().getDoubleExtra("latitude", 0);
		// Missing coordinate extras default to 0, so the window would read 0.0,0.0.
		longitude = getIntent().getDoubleExtra("longitude", 0);
	}

	@Override
	public void fillView() {
		((TextView) findViewById(R.id.titlebar_text)).setText(address);
		// Inflated with the frame as parent only to get layout parameters, not attached, then
		// added with centred wrap-content parameters.
		View infoWindow = LayoutInflater.from(this).inflate(R.layout.activity_map_infowindow, mapView, false);
		((TextView) infoWindow.findViewById(R.id.text_map_add)).setText(address + "\n" + latitude + "," + longitude);
		mapView.addView(infoWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
