/*
 * Shows the start, end and distance carried in the launching intent's extras as plain text, in a
 * view added to the base content frame. The back button finishes the screen.
 */
package com.bralazo.here.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.BaiduNaviManager;
import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;

/**
 * 导航：显示导航引擎交来的路线（extras 即 OnStartNavigationListener.onJumpToNavigator 的 Bundle）
 */
public class BNavigatorActivity extends BaseActivity {
	private TextView routeTextView;

	@Override
	public void initViewFromXML() {
		hideBackTitle();
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		((TextView) findViewById(R.id.titlebar_text)).setText("导航");
		routeTextView = new TextView(this);
		routeTextView.setPadding(24, 24, 24, 24);
		((FrameLayout) findViewById(R.id.activity_base_content)).addView(routeTextView);
	}

	@Override
	public void initData() {
	}

	@Override
	public void fillView() {
		// getExtras() must not be null here.
		Bundle configParams = getIntent().getExtras();
		// A missing name key prints as "null". The distance is rounded to whole metres, so 1234.6
		// becomes 1235, and a missing one shows 0.
		routeTextView.setText("起点：" + configParams.getString(BaiduNaviManager.KEY_START_NAME) + "\n终点："
				+ configParams.getString(BaiduNaviManager.KEY_END_NAME) + "\n全程约 "
				+ Math.round(configParams.getFloat(BaiduNaviManager.KEY_DISTANCE)) + " 米");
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
