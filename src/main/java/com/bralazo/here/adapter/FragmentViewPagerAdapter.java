/*
 * Fixed-list fragment pager that tracks the current page itself. When the page changes, the old
 * fragment loses its menu and user-visible hint and the new one gets its menu. The new fragment's
 * visible hint is set only once it has an activity, and is retried after each finishUpdate until
 * that holds.
 */
package com.bralazo.here.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 固定页面的 Fragment 适配器。当前页的 setUserVisibleHint(true) 只在页面已加入界面后发出：
 * 页面的标题栏设置要用到 getActivity()。
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;
	private Fragment primary;

	public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		// The same page being re-reported causes no repeated hint changes.
		if (fragment == primary) {
			return;
		}
		if (primary != null) {
			primary.setMenuVisibility(false);
			primary.setUserVisibleHint(false);
		}
		primary = fragment;
		primary.setMenuVisibility(true);
		showPrimary();
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		// Fragments are attached by the time finishUpdate runs, so a hint skipped in
		// setPrimaryItem for lack of an activity is sent here.
		showPrimary();
	}

	private void showPrimary() {
		// The getUserVisibleHint check means each page receives setUserVisibleHint(true) only once
		// per time it becomes current.
		if (primary != null && primary.getActivity() != null && !primary.getUserVisibleHint()) {
			primary.setUserVisibleHint(true);
		}
	}
}
