/*
 * Hosts the login and register forms as two fragments in a ViewPager below a header image. The two
 * tab texts switch pages, and each page change swaps the header picture to match. When a request
 * named "login" succeeds, the screen sets result code 10 and closes.
 */
package com.bralazo.here.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.adapter.FragmentViewPagerAdapter;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.fragment.LoginFragment;
import com.bralazo.here.fragment.RegisterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 登陆页面
 */

public class LoginActivity extends BaseActivity {

	private ImageView backImageView;
	private ImageView topBackImageView;
	private TextView loginTextView;
	private RelativeLayout topRelativeLayout;
	private TextView registerTextView;
	private ViewPager viewPager;

	private FragmentViewPagerAdapter adapter;
	/**
	 * Index 0 is login and index 1 is register; the tab listeners and onPageSelected rely on this
	 * order.
	 */
	private List<Fragment> fragments = new ArrayList<>();

	@Override
	public void initViewFromXML() {
		setSwipeBackEnable(true);
		hideBackTitle();
		hideTitleBar();
		setContent(R.layout.activity_login);
		viewPager = (ViewPager) findViewById(R.id.viewpage_act_login_content);
		backImageView = (ImageView) findViewById(R.id.img_act_login_back);
		topBackImageView = (ImageView) findViewById(R.id.img_act_login_top);
		loginTextView = (TextView) findViewById(R.id.text_act_login_login);
		registerTextView = (TextView) findViewById(R.id.text_act_login_register);
		topRelativeLayout = (RelativeLayout) findViewById(R.id.rel_act_login_top);
		// 设置强制适配高度
		ViewGroup.LayoutParams layoutParams = topRelativeLayout
				.getLayoutParams();
		// The header is stretched to the full screen width at a 640:496 ratio, e.g. a width of
		// 1080 gives a height of 1080 * 496 / 640 = 837.
		layoutParams.width = deviceWidth;
		layoutParams.height = deviceWidth * 496 / 640;
		topRelativeLayout.setLayoutParams(layoutParams);
	}

	@Override
	public void initData() {
		fragments.add(new LoginFragment());
		fragments.add(new RegisterFragment());
	}

	@Override
	public void fillView() {
		// Relies on initData having already added both fragments to the list.
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
	}

	@Override
	public void initListener() {
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loginTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		registerTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only positions 0 and 1 exist, so any other value leaves the header unchanged.
				if (position == 0) {
					topBackImageView.setImageResource(R.drawable.login_bg);
				} else if (position == 1) {
					topBackImageView.setImageResource(R.drawable.regist_bg);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if (actionName.equals("login")) {
			// Reports a successful login to the calling screen with result code 10 before closing.
			setResult(10);
			finish();
		}
	}
}
