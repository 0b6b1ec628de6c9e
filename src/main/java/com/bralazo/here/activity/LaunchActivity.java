/*
 * Shows a first-run guide of three swipeable pages, or skips it if it has been finished before.
 * onCreate reads the "isfrist" preference and jumps straight to MainActivity when it is false. The
 * pager shows a dot for every page but the last; page changes move the pressed dot, and on the
 * last page the dots are hidden and a flashing start button appears. Tapping that button stores
 * the flag as false and opens the main screen.
 */
package com.bralazo.here.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.adapter.LaunchViewPagerAdapter;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 */

public class LaunchActivity extends BaseActivity {
	// 容器
	private ViewPager viewPager;
	// 底部容器
	private LinearLayout dotContentLayout;

	// 引导页按钮
	private TextView startTextView;

	// viewPager的适配器
	private LaunchViewPagerAdapter adapter;

	/**
	 * Built in initAnim and started only while the last page is showing.
	 */
	private AlphaAnimation alphaAnimation;
	// viewPager的View集合
	private List<View> views = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is set on the window before super.onCreate runs.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		// Once the guide was finished, the start goes straight to the main screen.
		if (!PreferenceHelper.getBoolean("isfrist", true)) {
			goToMainScreen();
			return;
		}
		// Starts on the first page, which matches dot 0 being drawn pressed in fillView.
		viewPager.setCurrentItem(0);
	}

	@Override
	public void initViewFromXML() {
		setSwipeBackEnable(false);
		setContent(R.layout.activity_launch);
		hideTitleBar();
		hideBackTitle();
		viewPager = (ViewPager) findViewById(R.id.activity_launch_viewpager);
		dotContentLayout = (LinearLayout) findViewById(R.id.activity_launch_dotlinear);
		startTextView = (TextView) findViewById(R.id.text_launcher_start);

		LayoutInflater inflater = LayoutInflater.from(this);
		// The order added here is the page order; the last view is the page that carries the start
		// button.
		View v1 = inflater.inflate(R.layout.activity_launch_viewpager_v1, null);
		views.add(v1);
		View v2 = inflater.inflate(R.layout.activity_launch_viewpager_v2, null);
		views.add(v2);
		View v3 = inflater.inflate(R.layout.activity_launch_viewpager_v3, null);
		views.add(v3);
	}

	@Override
	public void initData() {
		initAnim();
	}

	@Override
	public void fillView() {
		for (int i = 0; i < views.size() - 1; i++) {//最后一个按钮不需要底部引导灰点，加载的时候要排除在外
			ImageView imageView = new ImageView(this);
			if (i == 0) {
				imageView.setImageResource(R.drawable.dot_launch_press);
			} else {
				imageView.setImageResource(R.drawable.dot_launch);
			}
			imageView.setPadding(10, 10, 10, 10);
			// Dot i is added at index i, so onPageSelected can find the dot for a page with
			// getChildAt(i).
			dotContentLayout.addView(imageView, i);
		}
		adapter = new LaunchViewPagerAdapter(views);
		viewPager.setAdapter(adapter);
	}

	/**
	 * 控制滑动事件下底部跳动灰点与滑出特效，引导标记的操作也是在这里
	 */
	@Override
	public void initListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				for (int i = 0; i < views.size() - 1; i++) {//最后一个按钮不需要底部引导灰点，加载的时候要排除在外
					if (i == position) {
						((ImageView) dotContentLayout.getChildAt(i))
								.setImageResource(R.drawable.dot_launch_press);
					} else {
						((ImageView) dotContentLayout.getChildAt(i))
								.setImageResource(R.drawable.dot_launch);
					}
				}
				// Example with 3 pages: positions 0 and 1 show the dots, position 2 hides them.
				dotContentLayout.setVisibility((views.size() - 1 == position) ? View.GONE
						: View.VISIBLE);
				if (position == views.size() - 1) {
					startTextView.setVisibility(View.VISIBLE);
					startTextView.startAnimation(alphaAnimation);
				} else {
					startTextView.setVisibility(View.GONE);
					// Clearing is needed because the animation repeats forever once started.
					startTextView.clearAnimation();
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		startTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored once the guide is finished; onCreate reads it at the next start.
				PreferenceHelper.putBoolean("isfrist", false);
				goToMainScreen();
			}
		});
	}

	private void goToMainScreen() {
		Intent intent = new Intent();
		intent.setClass(LaunchActivity.this, MainActivity.class);
		startActivity(intent);
		// The guide is closed so that going back from the main screen does not return to it.
		finish();
	}

	/**
	 * 按钮出现后的闪烁变化
	 */
	private void initAnim() {
		// Opacity runs from 0.5 to 1 in 500 ms and reverses, so one full pulse takes one second
		// and repeats without end.
		alphaAnimation = new AlphaAnimation(0.5f, 1f);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setDuration(500);
	}
}
