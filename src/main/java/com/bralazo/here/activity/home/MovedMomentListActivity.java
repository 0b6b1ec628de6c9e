/*
 * Two-tab list screen that switches between "new" and "hot" MovedMomentFragment instances in one
 * container. A half-screen-wide indicator view slides under the selected tab. Each tab click calls
 * setTabContentView, which detaches both fragments, then attaches or first creates the chosen one
 * by tag and calls switchTab. switchTab animates the indicator from the last stored index to the
 * new one and then records that index. fillView selects the "new" tab first.
 */
package com.bralazo.here.activity.home;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.fragment.MovedMomentFragment;

public class MovedMomentListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * slidesView的长度
	 */
	private int SLIDESVIEW_WIDTH;
	/**
	 * slidesView的前置位置
	 */
	private int SLEDESVIEW_PREPOSITION;

	private View slidesView;

	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_movedmomentlist);

		((TextView) findViewById(R.id.titlebar_text)).setText("感动瞬间");

		slidesView = findViewById(R.id.slides_view_1);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		
		SLIDESVIEW_WIDTH = screenW / 2;
		
		FrameLayout.LayoutParams fl=new FrameLayout.LayoutParams(SLIDESVIEW_WIDTH, FrameLayout.LayoutParams.MATCH_PARENT);
		slidesView.setLayoutParams(fl);
	}

	@Override
	public void initData() {
	}

	@Override
	public void fillView() {
		// Initial tab; the indicator animates from 0 to 0, so it stays put.
		setTabContentView(R.id.view_new);
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		findViewById(R.id.view_new).setOnClickListener(this);
		findViewById(R.id.view_hot).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_new: // 最新
			setTabContentView(R.id.view_new);
			break;
		case R.id.view_hot: // 热门
			setTabContentView(R.id.view_hot);
			break;
		case R.id.titlebar_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 切换
	 * 
	 * @param index
	 */
	public void switchTab(int index) {
		// Animates from the old index before storing the new one, so the next switch starts where
		// this one ends.
		startAnimation(SLEDESVIEW_PREPOSITION, index);
		SLEDESVIEW_PREPOSITION = index;
	}

	/**
	 * 开始动画
	 * 
	 * @param preposition
	 *            原位置
	 * @param position
	 *            现位置
	 */
	public void startAnimation(int preposition, int position) {
		// Converts tab indexes to pixel offsets; on a 1080-pixel screen the slot is 540, so
		// switching 0 to 1 moves from 0 to 540.
		preposition = preposition * SLIDESVIEW_WIDTH;
		position = position * SLIDESVIEW_WIDTH;
		TranslateAnimation animation = new TranslateAnimation(preposition,
				position, 0, 0);
		animation.setDuration(300);
		// TranslateAnimation does not move the view's layout, so fill-after keeps the indicator
		// drawn at its end position.
		animation.setFillAfter(true);
		slidesView.setAnimation(animation);
		slidesView.startAnimation(animation);
	}


	/**
	 * 选择Fragments
	 * 
	 * @param checkedId
	 */
	private synchronized void setTabContentView(int checkedId) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		MovedMomentFragment newFragment = (MovedMomentFragment) fragmentManager
				.findFragmentByTag("new");
		MovedMomentFragment hotFragment = (MovedMomentFragment) fragmentManager
				.findFragmentByTag("hot");
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Both fragments are detached first so that only the chosen one stays attached; detached
		// fragments remain in the manager and can be found by tag again.
		if (newFragment != null)
			fragmentTransaction.detach(newFragment);
		if (hotFragment != null)
			fragmentTransaction.detach(hotFragment);
		switch (checkedId) {
		case R.id.view_new: // 最新
			switchTab(0);
			// The first visit to a tab creates its fragment under its tag; later visits reattach
			// the same instance.
			if (newFragment == null) {
				fragmentTransaction.add(R.id.frament_container,
						MovedMomentFragment.newInstance("new"), "new");
			} else {
				fragmentTransaction.attach(newFragment);
			}
			break;
		case R.id.view_hot: // 热门
			switchTab(1);
			if (hotFragment == null) {
				fragmentTransaction.add(R.id.frament_container,
						MovedMomentFragment.newInstance("hot"), "hot");
			} else {
				fragmentTransaction.attach(hotFragment);
			}
			break;
		default:
			break;
		}
		fragmentTransaction.commit();
	}
}
