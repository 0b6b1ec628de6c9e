/*
 * Order detail screen; all four BaseActivity setup hooks are empty, so it shows nothing of its
 * own.
 */
package com.bralazo.here.activity.home;

import com.bralazo.here.base.BaseActivity;

public class OrderDetailActivity extends BaseActivity {

	@Override
	public void initViewFromXML() {


	}

	@Override
	public void initData() {

	}

	@Override
	public void fillView() {

	}

	@Override
	public void initListener() {

	}

}
