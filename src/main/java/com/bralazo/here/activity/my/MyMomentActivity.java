/*
 * Lists the user's own moments in a grid inside a pull-to-refresh scroll view, pages them from the
 * provider, and offers a multi-select delete mode. Refresh asks for the newest page with cursor
 * "0", and load-more asks for older items after the last item's stampid. Each response reaches
 * handleActionSuccess under its action name. The right title text ("编辑" or "完成") is the edit-mode
 * flag and decides whether a grid tap toggles selection or opens the detail screen. Selected items
 * are kept in selectedDatas as their did values turned into strings, and that list is also handed
 * to the adapter.
 */
package com.bralazo.here.activity.my;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.activity.home.MoveMomentDetailActivity;
import com.bralazo.here.adapter.home.MovedMonentListAdapter;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.customview.pulltorefresh.XScrollView;
import com.bralazo.here.models.MovedMomentModel;

import java.util.ArrayList;

public class MyMomentActivity extends BaseActivity implements XScrollView.IXScrollViewListener,View.OnClickListener{
	private XScrollView scrollview_container;
	private GridView gridview;
	private MovedMonentListAdapter adapter;
	private TextView titlebar_right_text;
	private View view_bottom;
	private TextView tv_select;
	private TextView tv_delete;
	
	/**
	 * Holds did values as strings, so did 42 is stored as "42"; contains, remove and the delete
	 * matching all compare strings.
	 */
	private ArrayList<String> selectedDatas=new ArrayList<String>();
	
	/**
	 * Page size sent with both refresh and load-more requests.
	 */
	private int pageSize=10;
	
	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_mymoment);
		
		((TextView)findViewById(R.id.titlebar_text)).setText("我的瞬间");
		// The grid's layout is inflated separately and given to the scroll view through setView.
		View content=LayoutInflater.from(this).inflate(R.layout.view_noscrollgridview, null);
		scrollview_container=(XScrollView)findViewById(R.id.scrollview_container);
		scrollview_container.setPullRefreshEnable(true);
		scrollview_container.setPullLoadEnable(true);
		scrollview_container.setAutoLoadEnable(false);
		scrollview_container.setIXScrollViewListener(this);
		scrollview_container.setView(content);
		gridview=(GridView)findViewById(R.id.gridview);
		titlebar_right_text=(TextView)findViewById(R.id.titlebar_right_text);
		titlebar_right_text.setText("编辑");
		titlebar_right_text.setVisibility(View.VISIBLE);
		
		view_bottom=findViewById(R.id.view_bottom);
		tv_select=(TextView)findViewById(R.id.tv_select);
		tv_delete=(TextView)findViewById(R.id.tv_delete);
	}

	@Override
	public void initData() {
		refreshData();
		adapter=new MovedMonentListAdapter(this);
	}

	@Override
	public void fillView() {
		gridview.setAdapter(adapter);
		adapter.setSelectedDatas(selectedDatas);
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		titlebar_right_text.setOnClickListener(this);
		tv_select.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MovedMomentModel item=(MovedMomentModel)adapter.getList().get(position);
				if("完成".equals(titlebar_right_text.getText())){
					// In edit mode a tap toggles the item's id in or out of the selection; outside
					// edit mode it opens MoveMomentDetailActivity with the id as the "gandongid"
					// extra.
					if(selectedDatas.contains(item.getDid()+"")){
						selectedDatas.remove(item.getDid()+"");
					} else {
						selectedDatas.add(item.getDid()+"");
					}
					adapter.notifyDataSetChanged();
				} else {
					MovedMomentModel model=(MovedMomentModel)adapter.getList().get(position);
					Intent intent=new Intent(MyMomentActivity.this,MoveMomentDetailActivity.class);
					intent.putExtra("gandongid", model.getDid()+"");
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_select:
				if("全选".equals(tv_select.getText().toString())){
					tv_select.setText("取消全选");
					// Select-all clears first so ids are not added twice, then adds every item
					// currently loaded in the adapter; items not yet paged in are not selected.
					selectedDatas.clear();
					for(MovedMomentModel item:adapter.getList()){
						selectedDatas.add(item.getDid()+"");
					}
				} else {
					tv_select.setText("全选");
					selectedDatas.clear();
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.tv_delete:
				if(selectedDatas.size()>0){
					StringBuilder sb=new StringBuilder();
					for(String mid:selectedDatas){
						sb.append(mid).append(",");
					}
					// Joins the ids with commas and drops the trailing one, so ["3","7"] builds
					// "3,7," and sends "3,7".
					String ids=sb.toString();
					if(ids.length()>0)
						ids=ids.substring(0, ids.length()-1);
					
					showLoadingDialog();
					provider.delGandongList(ids, "delGandongList");
				} else {
					showToast("没有勾选项");
				}
				break;
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.titlebar_right_text:
				if("编辑".equals(titlebar_right_text.getText())){
					titlebar_right_text.setText("完成");
					view_bottom.setVisibility(View.VISIBLE);
					// Entering edit mode starts from an empty selection, with the button reset to
					// "全选".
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
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onLoadMore() {
		getMoreData();
	}
	//刷新
	public void refreshData(){
		provider.getMyGandongList(pageSize, "0","new", "getGandongList_new");
	}
	//加载更多
	public void getMoreData(){
		// Load-more sends the last loaded item's stampid as the cursor with "old"; with an empty
		// list it falls back to "0".
		String stampid="0";
		if(!adapter.getList().isEmpty())
			stampid=((MovedMomentModel)adapter.getList().get(adapter.getList().size()-1)).getStampid()+"";
		provider.getMyGandongList(pageSize, stampid,"old", "getGandongList_more");
	}
	
	@Override
	public void handleActionFinish(String actionName,Object object) {
		super.handleActionFinish(actionName,object);
		dismissDialog();
		// Ends the refresh or load-more indicator that matches the finished action.
		if("getGandongList_new".equals(actionName)){
			scrollview_container.stopRefresh();
		} else if("getGandongList_more".equals(actionName)){
			scrollview_container.stopLoadMore();
		} 
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleActionSuccess(String actionName,Object object) {
		super.handleActionSuccess(actionName,object);
		if("getGandongList_new".equals(actionName)){
			ArrayList<MovedMomentModel> tempList=(ArrayList<MovedMomentModel>)object;
			if(tempList!=null){
				adapter.refresh(tempList);
				// A page shorter than pageSize (10) means no more data, so pull-to-load is
				// switched off; a full page switches it back on.
				if(tempList.size()<pageSize){
					scrollview_container.setPullLoadEnable(false);
				} else {
					scrollview_container.setPullLoadEnable(true);
				}
			} 
		} else if("getGandongList_more".equals(actionName)){
			ArrayList<MovedMomentModel> tempList=(ArrayList<MovedMomentModel>)object;
			if(tempList!=null){
				adapter.appendToList(tempList);
				// A short page of older items turns load-more off; a full one leaves the current
				// setting unchanged.
				if(tempList.size()<pageSize){
					scrollview_container.setPullLoadEnable(false);
				}
			}
		} else if("delGandongList".equals(actionName)){
			dismissDialog();
			// Walks the list from the end so removing index i does not shift the items still to be
			// checked; the break removes each item at most once.
			for(int i=adapter.getList().size()-1;i>=0;i--){
				for(String id:selectedDatas){
					if(id.equals(adapter.getList().get(i).getDid()+"")){
						adapter.getList().remove(i);
						break;
					}
				}
			}
			adapter.notifyDataSetChanged();
			// After deleting, the screen leaves edit mode the same way a tap on "完成" does.
			titlebar_right_text.setText("编辑");
			view_bottom.setVisibility(View.GONE);
			adapter.setSelectEnable(false);
		}
	}
	
}
