/*
 * List screen for messages fetched with "1" as the first request argument, with a multi-select
 * delete mode. Pull-to-refresh requests the first page and pull-to-load requests entries after the
 * last item's timestamp. Each response comes back by action name into handleActionSuccess, which
 * either replaces the adapter list or appends to it. The title-bar toggle switches edit mode,
 * which shows a bottom bar and lets taps and select-all fill selectedDatas, the id list shared
 * with the adapter. Delete sends the selected ids as one comma-joined string and, on success,
 * removes the matching rows locally and leaves edit mode.
 */
package com.bralazo.here.activity.news;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.adapter.news.TalkaboutAdapter;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.customview.MyDialog;
import com.bralazo.here.customview.pulltorefresh.XListView;
import com.bralazo.here.models.CommonMessageModel;

import java.util.ArrayList;

public class TalkaboutActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private XListView listview;
	private TalkaboutAdapter adapter;

	/**
	 * The adapter gets this same list through setSelectedDatas, so a change here followed by
	 * notifyDataSetChanged updates how rows show as selected; ids are kept as strings.
	 */
	private ArrayList<String> selectedDatas = new ArrayList<String>();
	private TextView titlebar_right_text, tv_select, tv_delete;
	private View view_bottom;
	
	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_zherhelperlist);

		listview = (XListView) findViewById(R.id.listview);
		
		TextView tv_title = (TextView) findViewById(R.id.titlebar_text);
		tv_title.setText("说说");
		
		listview = (XListView) findViewById(R.id.listview);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setAutoLoadEnable(false);
		listview.setXListViewListener(this);
		
		titlebar_right_text = (TextView) findViewById(R.id.titlebar_right_text);
		titlebar_right_text.setText("编辑");
		titlebar_right_text.setVisibility(View.VISIBLE);
		
		view_bottom = findViewById(R.id.view_bottom);
		tv_select = (TextView) findViewById(R.id.tv_select);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
	}

	@Override
	public void initData() {
		adapter = new TalkaboutAdapter(this);
		adapter.setSelectedDatas(selectedDatas);
		
		// The first page is requested here, before fillView attaches the adapter; its rows reach
		// the adapter only when the response arrives.
		refreshData();
	}

	@Override
	public void fillView() {
		listview.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		titlebar_right_text.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		tv_select.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select:
			// The button's own label holds the select-all state: its text decides whether this tap
			// selects every loaded id or clears the selection.
			if("全选".equals(tv_select.getText().toString())){
				tv_select.setText("取消全选");
				selectedDatas.clear();
				// Only rows loaded so far are selected; pages fetched later are not added to the
				// selection.
				for (CommonMessageModel item : adapter.getList()) {
					selectedDatas.add(item.getId());
				} 
			} else {
				tv_select.setText("全选");
				selectedDatas.clear();
			}
			adapter.notifyDataSetChanged();
			break;
			
		case R.id.tv_delete:
			if(selectedDatas.size() > 0){
				MyDialog.Builder builder = new MyDialog.Builder(this);
				builder.setMessage("是否删除？");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
								// Joins the ids with commas and cuts off the trailing one, so ids
								// 3 and 7 become "3,7"; the length check keeps the cut off an
								// empty string.
								StringBuilder sb = new StringBuilder();
								for (String mid : selectedDatas) {
									sb.append(mid).append(",");
								}
								String ids = sb.toString();
								if(ids.length() > 0){
									ids = ids.substring(0, ids.length() - 1);
								}
								showLoadingDialog();
								provider.delMessageList(ids, "delMessageList");
							}
						});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				MyDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				showToast("没有勾选项");
			}
			break;
			
		case R.id.titlebar_back:
			finish();
			break;

		case R.id.titlebar_right_text:
			// The title-bar label doubles as the edit-mode flag; entering edit mode starts with an
			// empty selection and resets the select-all label, while leaving it keeps
			// selectedDatas as it is.
			if("编辑".equals(titlebar_right_text.getText())){
				titlebar_right_text.setText("完成");
				view_bottom.setVisibility(View.VISIBLE);
				
				selectedDatas.clear();
				tv_select.setText("全选");
				adapter.setSelectEnable(true);
			} else {
				titlebar_right_text.setText("编辑");
				view_bottom.setVisibility(View.GONE);
				
				adapter.setSelectEnable(false);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header views, so the header count is taken off to index the adapter
		// list; with one header, position 2 is item 1.
		position = position - listview.getHeaderViewsCount();
		CommonMessageModel item = adapter.getList().get(position);
		// Outside edit mode a tap does nothing beyond the lookup above.
		if("完成".equals(titlebar_right_text.getText())){//编辑状态
			if (selectedDatas.contains(item.getId() + "")) {
				selectedDatas.remove(item.getId() + "");
			} else {
				selectedDatas.add(item.getId() + "");
			}
			adapter.notifyDataSetChanged();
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
		// Passes "0" and "new" for the first page; the last argument is the action name that
		// handleActionFinish and handleActionSuccess match on.
		provider.getMessageList("1", "0", "new", "getMessageList_new");
	}

	public void getMoreData() {
		// Pages on from the timestamp of the last loaded item; an empty list falls back to "0".
		String stampid = "0";
		if (!adapter.getList().isEmpty()) {
			stampid = adapter.getList().get(adapter.getList().size() - 1).getTimestamp() + "";
		}
		provider.getMessageList("1", stampid, "old", "getMessageList_more");
	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		// Stops whichever indicator, refresh or load-more, belongs to the finished request.
		if("getMessageList_new".equals(actionName)){
			listview.stopRefresh();
		} else if("getMessageList_more".equals(actionName)){
			listview.stopLoadMore();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if("getMessageList_new".equals(actionName)){
			ArrayList<CommonMessageModel> tempList = (ArrayList<CommonMessageModel>)object;
			if (tempList != null) {
				adapter.refresh(tempList);
	
				// A page of fewer than 10 items is treated as the last one and turns pull-to-load
				// off; a page of 10 or more turns it back on.
				if (tempList.size() < 10) {// 没有更多数据
					listview.setPullLoadEnable(false);
				} else {
					listview.setPullLoadEnable(true);
				}
			}	
		} else if("getMessageList_more".equals(actionName)){
			ArrayList<CommonMessageModel> tempList = (ArrayList<CommonMessageModel>)object;
			if (tempList != null) {
				adapter.appendToList(tempList);
				// Load-more can only turn pull-to-load off; only a full refresh page turns it on
				// again.
				if (tempList.size() < 10) {
					listview.setPullLoadEnable(false);
				}
			}
		} else if("delMessageList".equals(actionName)){
			dismissDialog();
			// Walks the list from the end so that removing index i does not shift the indices
			// still to be visited; a row is dropped when its id, as a string, equals any selected
			// id.
			for (int i = adapter.getList().size() - 1; i >= 0; i--) {
				for (String id : selectedDatas) {
					if (id.equals(adapter.getList().get(i).getId() + "")) {
						adapter.getList().remove(i);
						break;
					}
				}
			}
			adapter.notifyDataSetChanged();
			
			// Leaves edit mode just as the title-bar toggle does, with selectedDatas left
			// unchanged.
			titlebar_right_text.setText("编辑");
			view_bottom.setVisibility(View.GONE);
			adapter.setSelectEnable(false);
		}
	}
}
