/*
 * Full-screen image browser that opens at extra "index" in the URL list from extra "imageUrlList"
 * and keeps the title showing a 1-based "current/total" count as pages change.
 */
package com.bralazo.here.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.adapter.ImageViewPagerAdapter;
import com.bralazo.here.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：从 index 开始显示 imageUrlList
 */
public class TouchViewPagerActivity extends BaseActivity {
	private ViewPager viewPager;
	private TextView titleTextView;
	private List<String> imageUrlList;
	private int index;

	@Override
	public void initViewFromXML() {
		hideBackTitle();
		setTitleBar(R.layout.titlebar_touchviewpager);
		setContent(R.layout.activity_touchviewpager);
		viewPager = (ViewPager) findViewById(R.id.viewpager_activity_touchviewpager);
		titleTextView = (TextView) findViewById(R.id.titlebar_text);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		index = getIntent().getIntExtra("index", 0);
		// A missing list becomes an empty one, so the adapter and showPosition never see null.
		imageUrlList = (List<String>) getIntent().getSerializableExtra("imageUrlList");
		if (imageUrlList == null) {
			imageUrlList = new ArrayList<String>();
		}
	}

	@Override
	public void fillView() {
		viewPager.setAdapter(new ImageViewPagerAdapter(this, imageUrlList));
		// The pager is moved to the start page first, and the title is then set by hand for it.
		viewPager.setCurrentItem(index);
		showPosition(index);
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
	}

	private void showPosition(int position) {
		// Positions are 0-based, so page 0 of 5 reads "1/5". An empty list gives an empty title
		// rather than "1/0".
		titleTextView.setText(imageUrlList.isEmpty() ? "" : (position + 1) + "/" + imageUrlList.size());
	}
}
