/*
 * Shows a paged list of entries with pull-to-refresh and pull-to-load-more. A refresh asks for the
 * newest page, using stamp "0" and direction "new". Load-more passes the stampid of the last
 * loaded item with direction "old", so each page continues after what is already shown. Each
 * request carries its own action tag, which handleActionFinish and handleActionSuccess use to stop
 * the matching animation and to either replace or append the adapter's data. Tapping a row opens
 * GoNowInfoActivity for that entry's lgid.
 */
package com.bralazo.here.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.adapter.home.GoingNowListAdapter;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.customview.pulltorefresh.XListView;
import com.bralazo.here.models.LetsGoModel;

import java.util.ArrayList;

public class GoingNowListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private GoingNowListAdapter adapter;
	private XListView listview;
	/**
	 * Page size for each request; a page with fewer items than this means there is nothing more to
	 * load.
	 */
	private final int pageSize = 10;

	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_goingnewlist);

		TextView title = (TextView) findViewById(R.id.titlebar_text);
		title.setText("说走就走");

		listview = (XListView) findViewById(R.id.listview);

		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setAutoLoadEnable(false);
		listview.setXListViewListener(this);

	}

	@Override
	public void initData() {
		refreshData();
		adapter = new GoingNowListAdapter(this);
	}

	@Override
	public void fillView() {
		listview.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(this);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// ListView positions count header rows, so the header count is subtracted to get
				// the adapter index; with one header, a tap at position 1 maps to item 0.
				LetsGoModel info=(LetsGoModel) adapter.getList().get(position-listview.getHeaderViewsCount());
				Intent intent=new Intent(GoingNowListActivity.this, GoNowInfoActivity.class);
				// The id is sent as a string because GoNowInfoActivity reads it with
				// getString("lgid").
				intent.putExtra("lgid", info.getLgid()+"");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		}

	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onLoadMore() {
		getMoreData();

	}

	/**
	 * 下拉刷新最新数据
	 */
	public void refreshData() {
		provider.getLetsgoList(pageSize, "0", "new", "getLetsgoList_new");
	}

	/**
	 * 获取更多数据
	 */
	public void getMoreData() {
		// With an empty list there is no cursor, so the request falls back to "0", the same stamp
		// a refresh uses.
		String stampid = "0";
		if (!adapter.getList().isEmpty()) {
			stampid = ((LetsGoModel) adapter.getList().get(adapter.getList().size() - 1)).getStampid() + "";
		}
		provider.getLetsgoList(pageSize, stampid, "old", "getLetsgoList_more");
	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		// Each tag stops only its own animation, either the refresh or the load-more.
		if ("getLetsgoList_new".equals(actionName)) {
			listview.stopRefresh();
		} else if ("getLetsgoList_more".equals(actionName)) {
			listview.stopLoadMore();
		}
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if ("getLetsgoList_new".equals(actionName)) {
			ArrayList<LetsGoModel> tempList = (ArrayList<LetsGoModel>) object;
			// A null result leaves both the list and the load-more setting unchanged.
			if (tempList != null) {
				adapter.refresh(tempList);

				// A short first page turns load-more off, and a full one turns it back on; for
				// example 7 items disable it and 10 enable it.
				if (tempList.size() < pageSize) {
					listview.setPullLoadEnable(false);
				} else {
					listview.setPullLoadEnable(true);
				}
			}
		} else if ("getLetsgoList_more".equals(actionName)) {
			ArrayList<LetsGoModel> tempList = (ArrayList<LetsGoModel>) object;
			if (tempList != null) {
				adapter.appendToList(tempList);
				// Load-more can only switch itself off; only a later refresh with a full page
				// turns it on again.
				if (tempList.size() < pageSize) {
					listview.setPullLoadEnable(false);
				}
			}
		}
	}
}
