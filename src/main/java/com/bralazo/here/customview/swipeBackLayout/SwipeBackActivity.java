/*
 * Closes the activity when a touch that starts near the left edge lifts far enough to the right,
 * watched before any view receives it.
 */
package com.bralazo.here.customview.swipeBackLayout;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右滑返回：手指从屏幕左边缘向右滑过三分之一屏宽时，面板打开，界面关闭。
 */
public class SwipeBackActivity extends FragmentActivity {
	private static final int EDGE_SIZE_DP = 20;
	private boolean swipeBackEnable = true;
	private boolean tracking;
	private float downX;

	public void setSwipeBackEnable(boolean enable) {
		swipeBackEnable = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (swipeBackEnable) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				// Only a press within 20 dp of the left edge is tracked, e.g. x under 40 px at
				// density 2.
				tracking = downX < EDGE_SIZE_DP * getResources().getDisplayMetrics().density;
				break;
			case MotionEvent.ACTION_UP:
				View panel = getWindow().getDecorView();
				// Distance runs from press to lift and the width is divided as an int: 1080 px
				// needs more than 360 px.
				if (tracking && ev.getX() - downX > panel.getWidth() / 3) {
					tracking = false;
					onPanelOpened(panel);
					return true;
				}
				tracking = false;
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 滑动返回完成：关闭界面
	 */
	public void onPanelOpened(View panel) {
		finish();
	}
}
