/*
 * Header for pull-down refresh. Its visible height is the height of an inner container, which
 * starts at 0 and grows as the user pulls. Bottom gravity keeps the content at the bottom, so it
 * is revealed from below. setState shows a progress bar and loading text while refreshing,
 * otherwise an arrow and hint text, and remembers the state.
 */
package com.bralazo.here.customview.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralazo.here.R;

/**
 * 下拉刷新的头部（XListView、XScrollView共用）：可见高度随下拉变化，显示箭头/进度和提示文字
 */
class XHeaderView extends LinearLayout {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	private LinearLayout container;
	private View content;
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView hintText;
	private TextView hintTime;
	private int state = STATE_NORMAL;

	XHeaderView(Context context) {
		super(context);
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pulltorefresh_header, null);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);
		content = container.findViewById(R.id.header_content);
		arrow = (ImageView) container.findViewById(R.id.header_arrow);
		progressBar = (ProgressBar) container.findViewById(R.id.header_progressbar);
		hintText = (TextView) container.findViewById(R.id.header_hint_text);
		hintTime = (TextView) container.findViewById(R.id.header_hint_time);
	}

	void setState(int state) {
		// Setting the current state again does nothing, so a stream of move events does not reload
		// the arrow image and text each time.
		if (state == this.state)
			return;
		if (state == STATE_REFRESHING) {
			arrow.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			hintText.setText(R.string.header_hint_refresh_loading);
		} else {
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			arrow.setImageResource(state == STATE_READY ? R.drawable.arrow_up : R.drawable.arrow_down);
			hintText.setText(state == STATE_READY ? R.string.header_hint_refresh_ready : R.string.header_hint_refresh_normal);
		}
		this.state = state;
	}

	int getState() {
		return state;
	}

	void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		// Negative heights are clamped to 0; getVisibleHeight returns this stored value, not a
		// measured height.
		lp.height = Math.max(0, height);
		container.setLayoutParams(lp);
	}

	int getVisibleHeight() {
		return ((LayoutParams) container.getLayoutParams()).height;
	}

	void setContentVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the content's space in the container.
		content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	void setRefreshTime(String time) {
		hintTime.setText(getResources().getString(R.string.header_hint_refresh_time) + time);
	}
}
