/*
 * Footer for pull-up loading. The pull distance is stored as the bottom margin of the inner
 * content, so the footer grows as the user drags. setState switches between an arrow with hint
 * text and a progress bar. hide collapses the content to zero height, but the outer layout stays
 * in its parent.
 */
package com.bralazo.here.customview.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralazo.here.R;

/**
 * 上拉加载更多的底部（XListView、XScrollView共用）：上拉时底边距变大，显示提示文字或进度
 */
class XFooterView extends LinearLayout {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_LOADING = 2;

	private View content;
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView hintText;

	XFooterView(Context context) {
		super(context);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pulltorefresh_footer, null);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// content is the first child of the inflated root; its layout params are cast to
		// LinearLayout params, which holds because that root is a LinearLayout.
		content = layout.getChildAt(0);
		arrow = (ImageView) layout.findViewById(R.id.footer_arrow);
		progressBar = (ProgressBar) layout.findViewById(R.id.footer_progressbar);
		hintText = (TextView) layout.findViewById(R.id.footer_hint_text);
	}

	void setState(int state) {
		if (state == STATE_LOADING) {
			arrow.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.INVISIBLE);
		} else {
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			hintText.setVisibility(View.VISIBLE);
			// READY, meaning pulled far enough, shows arrow_down with the ready hint; NORMAL shows
			// arrow_up with the normal hint.
			arrow.setImageResource(state == STATE_READY ? R.drawable.arrow_down : R.drawable.arrow_up);
			hintText.setText(state == STATE_READY ? R.string.footer_hint_load_ready : R.string.footer_hint_load_normal);
		}
	}

	void setBottomMargin(int margin) {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		// Negative margins are clamped to 0, so dragging back never shrinks the footer below its
		// content.
		lp.bottomMargin = Math.max(0, margin);
		content.setLayoutParams(lp);
	}

	int getBottomMargin() {
		return ((LayoutParams) content.getLayoutParams()).bottomMargin;
	}

	void hide() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = 0;
		content.setLayoutParams(lp);
		content.setVisibility(View.GONE);
	}

	void show() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		content.setLayoutParams(lp);
		content.setVisibility(View.VISIBLE);
	}
}
