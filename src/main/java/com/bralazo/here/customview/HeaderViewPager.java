/*
 * Stops a scrolling parent from taking over horizontal swipes. On touch down it asks the nested
 * parent not to intercept. It gives control back once a move is more vertical than horizontal, and
 * again on up or cancel. With no parent set, events pass through unchanged.
 */
package com.bralazo.here.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 嵌在可滚动的父容器（列表头）里的ViewPager：横向拖动时不让父容器抢走触摸事件
 */
public class HeaderViewPager extends ViewPager {

	private ViewGroup nestedParent;
	private float downX, downY;

	public HeaderViewPager(Context context) {
		super(context);
	}

	public HeaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNestedpParent(ViewGroup nestedParent) {
		this.nestedParent = nestedParent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (nestedParent != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				nestedParent.requestDisallowInterceptTouchEvent(true);
				break;
			// Distances are measured from the down point: a move 5 px right and 12 px down hands
			// control back, and it is not taken again until the next down.
			case MotionEvent.ACTION_MOVE:
				// 竖向拖动交还给父容器
				if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
					nestedParent.requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				nestedParent.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
