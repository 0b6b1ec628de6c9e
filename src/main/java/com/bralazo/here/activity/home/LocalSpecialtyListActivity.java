/*
 * Lists local specialties in a pull-to-refresh list, ten per page, and opens the detail screen for
 * a tapped item by its techanid. A refresh asks the provider for the newest page, while load-more
 * asks for older items after the stamp id of the last row shown. The two requests carry distinct
 * action names, so the callbacks can tell which list animation to stop and whether to replace or
 * append the rows.
 */
package com.bralazo.here.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.adapter.home.LocalSpecialtyListAdapter;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.customview.pulltorefresh.XListView;
import com.bralazo.here.models.CommonItemMode;

import java.util.ArrayList;

public class LocalSpecialtyListActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	private ArrayList<CommonItemMode> datas = new ArrayList<CommonItemMode>();
	private LocalSpecialtyListAdapter adapter;
	private XListView listview;
	final private int pageSize = 10;

	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_localspecialtylist);
		((TextView)findViewById(R.id.titlebar_text)).setText("这儿特产");
		listview = (XListView) findViewById(R.id.listview);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		// More rows load only when the user pulls up, not automatically on reaching the end of the
		// list.
		listview.setAutoLoadEnable(false);
		listview.setXListViewListener(this);
	}

	@Override
	public void initData() {
		refreshData();
		adapter = new LocalSpecialtyListAdapter(this);
	}

	@Override
	public void fillView() {
		listview.setAdapter(adapter);
		adapter.refresh(datas);
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Header rows shift the list positions, so their count is subtracted before
				// indexing the adapter list.
				CommonItemMode commonItemMode = (CommonItemMode) adapter.getList().get(position - listview.getHeaderViewsCount());
				Intent intent = new Intent(LocalSpecialtyListActivity.this, LocalSpecialtyInfoActivity.class);
				// The id is sent as a string because the detail screen reads it with getString.
				intent.putExtra("techanid", commonItemMode.getTechanid()+"");
				startActivity(intent);
			}
		});					
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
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
	
	public void refreshData() {
		provider.getTechanList(pageSize, "0", "new", "getTechanList_new");
	}
	
	public void getMoreData() {
		String stampid = "0";
		// With an empty list the stamp "0" is sent, the same value a refresh uses.
		if (!adapter.getList().isEmpty()) {
			stampid = ((CommonItemMode) adapter.getList().get(adapter.getList().size()-1)).getStampid() + "";
		}
		provider.getTechanList(pageSize, stampid, "old", "getTechanList_more");
	}
	
	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		if ("getTechanList_new".equals(actionName)) {
			listview.stopRefresh();
		}else if ("getTechanList_more".equals(actionName)) {
			listview.stopLoadMore();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if ("getTechanList_new".equals(actionName)) {
			ArrayList<CommonItemMode> tempList = (ArrayList<CommonItemMode>) object;
			if (tempList != null) {
				adapter.refresh(tempList);
				// A short page means there is no more data. With pageSize 10, a reply of 7 items
				// turns pull-to-load off, and a reply of 10 turns it back on.
				if (tempList.size()<pageSize) {
					listview.setPullLoadEnable(false);
				}else{
					listview.setPullLoadEnable(true);
				}
			}
		}else if ("getTechanList_more".equals(actionName)) {
			ArrayList<CommonItemMode> tempList = (ArrayList<CommonItemMode>) object;
			if (tempList != null) {
				adapter.appendToList(tempList);
				// This branch only ever turns loading off; a later refresh that returns a full
				// page re-enables it.
				if (tempList.size()<pageSize) {
					listview.setPullLoadEnable(false);
				}
			}
		}
	}
}
