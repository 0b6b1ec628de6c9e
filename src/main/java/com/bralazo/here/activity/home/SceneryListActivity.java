/*
 * Shows a paged list of scenic zones in a pull-to-refresh list; the "sort" extra picks the title
 * and is passed to the server as the list type. A refresh asks for the newest pageSize items from
 * stamp "0". Load-more asks for older items starting from the last shown item's stampid, so the
 * stamp acts as a cursor. Responses come back through handleActionSuccess keyed by the action tag,
 * which either replaces or appends the list and turns load-more off after a short page. Tapping a
 * row opens LocalSceneryInfoActivity for that row's zone id.
 */
package com.bralazo.here.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.adapter.home.LocalSceneryListAdapter;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.customview.pulltorefresh.XListView;
import com.bralazo.here.models.CommonItemMode;

import java.util.ArrayList;

/**
 * 描述: 推荐景区 这儿最美 我的附近 列表页面
 * 
 */
public class SceneryListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private XListView listview;

    private LocalSceneryListAdapter adapter;

    /** 推荐景区 这儿最美 我的附近 的标识 */
    private String type;

    /**
     * Page size sent with each request; a reply with fewer items marks the end of the list.
     */
    private final int pageSize = 10;

    @Override
    public void initViewFromXML() {

        setTitleBar(R.layout.titlebar_whitebg_with_back);
        setContent(R.layout.activity_localscenerylist);

        TextView titleTV = (TextView) findViewById(R.id.titlebar_text);
        type = getIntent().getStringExtra("sort");
        if ("hot".equals(type)) {// 推荐景区
            titleTV.setText("推荐景区");
        } else if ("recommended".equals(type)) {// 这儿最美
            titleTV.setText("这儿最美");
        } else {// 我的附近
            titleTV.setText("我的附近");
        }

        listview = (XListView) findViewById(R.id.listview);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setAutoLoadEnable(false);
        listview.setXListViewListener(this);
    }

    @Override
    public void initData() {
        refreshData();
        adapter = new LocalSceneryListAdapter(this);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row positions include the list's header views, so those are subtracted; with one
                // header, position 1 maps to item 0.
                CommonItemMode commonItemMode = adapter.getList().get(position - listview.getHeaderViewsCount());

                Intent intent = new Intent(SceneryListActivity.this, LocalSceneryInfoActivity.class);
                // The zone id is sent as a string extra.
                intent.putExtra("zoneid", commonItemMode.getZoneid() + "");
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

        default:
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

    /** 刷新 最新的景区列表 */
    public void refreshData() {
        provider.getZoneList(pageSize, "0", "new", type, "getZoneList_new");
    }

    /** 查询更多数据 */
    public void getMoreData() {
        // With an empty list the request starts from stamp "0", as a refresh does. Example: with
        // 20 items shown, the stampid of item 19 is sent.
        String stampid = "0";
        if (!adapter.getList().isEmpty()) {
            stampid = adapter.getList().get(adapter.getList().size() - 1).getStampid() + "";
        }
        provider.getZoneList(pageSize, stampid, "old", type, "getZoneList_more");
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);

        // The action tag tells which indicator to stop, refresh or load-more.
        if ("getZoneList_new".equals(actionName)) {// 刷新景区列表
            listview.stopRefresh();
        } else if ("getZoneList_more".equals(actionName)) {// 查询更多数据
            listview.stopLoadMore();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);

        if ("getZoneList_new".equals(actionName)) {// 更新 最新的景区列表
            ArrayList<CommonItemMode> tempList = (ArrayList<CommonItemMode>) object;
            if (tempList != null) {
                adapter.refresh(tempList);
                // A full page on refresh turns load-more back on, since an earlier short page may
                // have turned it off; for example, 7 items disables it and 10 enables it.
                if (tempList.size() < pageSize) {
                    listview.setPullLoadEnable(false);
                } else {
                    listview.setPullLoadEnable(true);
                }
            }

        } else if ("getZoneList_more".equals(actionName)) {// 查询更多数据
            ArrayList<CommonItemMode> tempList = (ArrayList<CommonItemMode>) object;
            if (tempList != null) {
                // Load-more results are appended. A short page is the last one and turns
                // pull-to-load off.
                adapter.appendToList(tempList);
                if (tempList.size() < pageSize) {
                    listview.setPullLoadEnable(false);
                }
            }
        }
    }
}
