/*
 * Shows a pull-to-refresh list of messages and lets the user switch into an edit mode to select
 * messages and delete them. The BaseActivity hooks build the views, create the adapter, attach it
 * and wire the listeners. Requests go out through provider with an action name, and their results
 * come back through handleActionSuccess and handleActionFinish, which branch on that same name.
 * The title bar's right-hand text acts as the mode flag: "编辑" means browsing and "完成" means
 * selecting.
 */
package com.bralazo.here.activity.news;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.adapter.news.ZherHelperListAdapter;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.customview.MyDialog;
import com.bralazo.here.customview.pulltorefresh.XListView;
import com.bralazo.here.models.CommonMessageModel;

import java.util.ArrayList;

/**
 * 记录页面
 */
public class ZherHelperListActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener,AdapterView.OnItemClickListener{

	private XListView listview;
	private ZherHelperListAdapter adapter;
	private TextView titlebar_right_text;
	private View view_bottom;
	private TextView tv_select,tv_delete;
	/**
	 * Holds the ids of the selected items as strings. This same instance is handed to the adapter
	 * in initData, so changes made here show up there after notifyDataSetChanged; replacing it
	 * with a new list would break that link.
	 */
	private ArrayList<String> selectedDatas = new ArrayList<String>();
	
	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_zherhelperlist);
		listview = (XListView) findViewById(R.id.listview);
		
		((TextView)findViewById(R.id.titlebar_text)).setText("这儿助手");

		listview = (XListView) findViewById(R.id.listview);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setAutoLoadEnable(false);
		listview.setXListViewListener(this);
		
		titlebar_right_text = (TextView)findViewById(R.id.titlebar_right_text);
		titlebar_right_text.setText("编辑");
		titlebar_right_text.setVisibility(View.VISIBLE);
		
		view_bottom = findViewById(R.id.view_bottom);
		tv_select = (TextView)findViewById(R.id.tv_select);
		tv_delete = (TextView)findViewById(R.id.tv_delete);
	}

	@Override
	public void initData() {
		adapter = new ZherHelperListAdapter(this);
		// The shared selection list is handed over before the first request, so the adapter has it
		// by the time any result arrives.
		adapter.setSelectedDatas(selectedDatas);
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
		case R.id.tv_select://全选单
			// The button label holds the state. "全选" selects the id of every item loaded so far;
			// any other label clears the selection. Items from pages loaded later are not added.
			if("全选".equals(tv_select.getText().toString())){
				tv_select.setText("取消全选");
				selectedDatas.clear();
				for(CommonMessageModel item:adapter.getList()){
					selectedDatas.add(item.getId());
				}
			}else{
				tv_select.setText("全选");
				selectedDatas.clear();
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_delete://删除按钮
			// Deletion runs only when at least one item is selected; otherwise the user sees a
			// toast instead of a dialog.
			if(selectedDatas.size()>0){
				MyDialog.Builder builder = new MyDialog.Builder(this);
				builder.setMessage("是否删除？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Joins the ids with commas and drops the trailing comma. For example, ids
						// "5" and "9" become "5,9". The length check keeps substring from running
						// on an empty string.
						StringBuilder sb = new StringBuilder();
						for(String id:selectedDatas){
							sb.append(id).append(",");
						}
						String ids = sb.toString();
						if(ids.length()>0){
							ids = ids.substring(0, ids.length()-1);
						}
						// The loading dialog stays up until the "delMessageList" success branch
						// calls dismissDialog.
						showLoadingDialog();
						provider.delMessageList(ids,"delMessageList");
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				MyDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}else{
				showToast("没有勾选项");
			}
			
			break;
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_right_text:
			// Entering edit mode clears the selection and resets the select-all label. Leaving
			// edit mode only hides the bottom bar and turns selection off; selectedDatas keeps its
			// ids until the next time edit mode starts.
			if("编辑".equals(titlebar_right_text.getText())){
				titlebar_right_text.setText("完成");
				view_bottom.setVisibility(View.VISIBLE);
				selectedDatas.clear();
				tv_select.setText("全选");
				adapter.setSelectEnable(true);
			}else{
				titlebar_right_text.setText("编辑");
				view_bottom.setVisibility(View.GONE);
				adapter.setSelectEnable(false);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The list's positions count XListView header views, so they are subtracted to index the
		// adapter list. With one header, position 1 maps to index 0.
		int realPosition = position - listview.getHeaderViewsCount();
		CommonMessageModel item = adapter.getList().get(realPosition);
		// Taps toggle selection only in edit mode; otherwise they do nothing. Appending "" turns
		// the id into a string so it matches the stored form.
		if("完成".equals(titlebar_right_text.getText())){
			if(selectedDatas.contains(item.getId()+"")){
				selectedDatas.remove(item.getId()+"");
			}else{
				selectedDatas.add(item.getId()+"");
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
	
	public void refreshData(){
		provider.getMessageList("3", "0", "new", "getMessageList_new");
	}
	
	public void getMoreData(){
		// The next page is fetched with "old", using the last loaded item's timestamp as the
		// cursor. An empty list sends "0".
		String stampid = "0";
		if(!adapter.getList().isEmpty()){
			stampid = adapter.getList().get(adapter.getList().size()-1).getTimestamp()+"";
		}
		provider.getMessageList("3", stampid, "old", "getMessageList_more");
	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		// Runs after every request, whether or not it succeeded, to stop the spinner that matches
		// the request.
		if("getMessageList_new".equals(actionName)){
			listview.stopRefresh();
		}else if("getMessageList_more".equals(actionName)){
			listview.stopLoadMore();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if("getMessageList_new".equals(actionName)){
			ArrayList<CommonMessageModel> tempList = (ArrayList<CommonMessageModel>) object;
			if(tempList!=null){
				adapter.refresh(tempList);
				// Fewer than 10 results means there is nothing older to fetch, so pull-to-load is
				// turned off. For example, 7 results disable it and 10 turn it back on.
				if(tempList.size()<10){
					listview.setPullLoadEnable(false);
				}else{
					listview.setPullLoadEnable(true);
				}
			}
		}else if("getMessageList_more".equals(actionName)){
			ArrayList<CommonMessageModel> tempList = (ArrayList<CommonMessageModel>) object;
			if(tempList!=null){
				// Pages are appended as they come. A short page turns pull-to-load off.
				adapter.appendToList(tempList);
				if (tempList.size() < 10) {
					listview.setPullLoadEnable(false);
				}
			}
		}else if("delMessageList".equals(actionName)){
			dismissDialog();
			// Walks the list backwards so that removing index i doesn't shift the indices still to
			// be visited. The break stops at the first matching id. Items are removed straight
			// from the list that getList returns.
			for(int i=adapter.getList().size()-1;i>=0;i--){
				for(String id:selectedDatas){
					if(id.equals(adapter.getList().get(i).getId()+"")){
						adapter.getList().remove(i);
						break;
					}
				}
			}
			adapter.notifyDataSetChanged();
			// After a deletion the screen returns to browse mode, the same as tapping "完成".
			titlebar_right_text.setText("编辑");
			view_bottom.setVisibility(View.GONE);
			adapter.setSelectEnable(false);
		}
	}
}
