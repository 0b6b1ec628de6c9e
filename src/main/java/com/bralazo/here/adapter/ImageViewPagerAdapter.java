/*
 * Pager adapter that shows one TouchViewPagerItemView per image URL. Views are kept in hashMap,
 * keyed by URL, so revisiting a page reloads the existing view rather than making a new one.
 * Clicks are passed to the optional listener along with the page position.
 */
package com.bralazo.here.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.here.customview.TouchViewPagerItemView;

import java.util.HashMap;
import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {

	/**
	 * 条目点击
	 */
	private onViewPagerClickListener listener;
	private Context context;
	/**
	 * 图片地址列表
	 */

	private List<String> imgUrllist;

	/**
	 * 当条目被滑出屏幕范围后，页面销毁，存起来
	 */
	private HashMap<String, TouchViewPagerItemView> hashMap = new HashMap<String, TouchViewPagerItemView>();

	public interface onViewPagerClickListener {
		public void onClick(View v, int postion);
	}

	public ImageViewPagerAdapter(Context context, List<String> imgUrllist) {
		this.imgUrllist = imgUrllist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.imgUrllist.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page object is the view itself, since instantiateItem returns the view.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, final int position, Object object) {
		// Only recycles the view. It is not removed from the container or the map, which is why
		// instantiateItem can reuse it through reLoad.
		TouchViewPagerItemView itemView = (TouchViewPagerItemView) object;
		itemView.recycle();
	}

	@Override
	public Object instantiateItem(final View container, final int position) {
		TouchViewPagerItemView touchViewPagerItemView;
		// Views are keyed by URL, so duplicate URLs share one view. If the same URL sits at
		// positions 0 and 3, both pages get the same instance. addView is called only when a view
		// is first created.
		if (hashMap.containsKey(imgUrllist.get(position))) {
			touchViewPagerItemView = hashMap.get(imgUrllist.get(position));
			touchViewPagerItemView.reLoad();
		} else {
			touchViewPagerItemView = new TouchViewPagerItemView(context);
			hashMap.put(imgUrllist.get(position), touchViewPagerItemView);
			touchViewPagerItemView.setImageData(imgUrllist.get(position));
			((ViewPager) container).addView(touchViewPagerItemView);
		}

		// A new click listener is set on every instantiate, so it captures the current position.
		// The listener field is read at click time, so a listener set later still takes effect.
		touchViewPagerItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onClick(v, position);
				}
			}
		});

		return touchViewPagerItemView;
	}

	public void setonViewPagerItemClick(onViewPagerClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager treat every page as changed whenever
		// notifyDataSetChanged is called.
		return POSITION_NONE;
	}

}
