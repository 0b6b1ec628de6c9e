package com.bralazo.here.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;

import java.util.TreeSet;

/**
 * 导航：显示导航引擎交来的路线参数（extras 即 OnStartNavigationListener.onJumpToNavigator 的 Bundle）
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
		Bundle configParams = getIntent().getExtras();
		StringBuilder route = new StringBuilder();
		if (configParams != null) {
			for (String key : new TreeSet<String>(configParams.keySet())) {
				route.append(key).append("：").append(configParams.get(key)).append('\n');
			}
		}
		routeTextView.setText(route.toString());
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
