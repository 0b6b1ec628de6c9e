/*
 * Hosts three fragment pages in a ViewPager and keeps them in step with a radio group. It also
 * stores each location the base class delivers in MyApplication.
 */
package com.bralazo.here.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.bralazo.here.MyApplication;
import com.bralazo.here.R;
import com.bralazo.here.adapter.FragmentViewPagerAdapter;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.fragment.HomeFragment;
import com.bralazo.here.fragment.MyFragment;
import com.bralazo.here.fragment.NewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、消息、我的三个标签页
 */
public class MainActivity extends BaseActivity {
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	/**
	 * Radio IDs in page order: index i here must match fragment i in the list built by initData.
	 */
	private final int[] radioIds = { R.id.main_radio_1, R.id.main_radio_2, R.id.main_radio_3 };
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void initViewFromXML() {
		setSwipeBackEnable(false);
		hideBackTitle();
		setContent(R.layout.activity_main);
		viewPager = (ViewPager) findViewById(R.id.activity_main_viewpager);
		radioGroup = (RadioGroup) findViewById(R.id.main_radioGroup);
	}

	@Override
	public void initData() {
		fragments.add(new HomeFragment());
		fragments.add(new NewsFragment());
		fragments.add(new MyFragment());
		setLocationEnable(true);
	}

	@Override
	public void fillView() {
		// A limit equal to the page count keeps all three fragments alive when switching.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));
		radioGroup.check(radioIds[0]);
	}

	@Override
	public void initListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < radioIds.length; i++) {
					if (radioIds[i] == checkedId) {
						// false switches pages without the scroll animation.
						viewPager.setCurrentItem(i, false);
					}
				}
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The two listeners feed each other, but the loop stops: checking the already
				// checked radio and selecting the current page both do nothing.
				radioGroup.check(radioIds[position]);
			}
		});
	}

	@Override
	protected void onActivityReceiveLocation(BDLocation location) {
		// Kept statically so other screens can read it through getLocalPosition.
		MyApplication.setLocalPosition(location);
	}
}
