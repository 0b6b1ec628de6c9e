/*
 * Shows a paged list of businesses in an XListView, with two filter panels (distance and category)
 * that slide down over the list from above. Each filter is a list of name/key maps shown through a
 * BizListCondationAdapter, and the adapter's selected index supplies the key. refreshData and
 * getMoreData join the two keys as "range_type" and request pageSize items through provider,
 * tagging the call "getBizList_new" or "getBizList_more". handleActionSuccess replaces or appends
 * the list rows, and handleActionFinish stops the matching pull indicator. The radio-button
 * handlers, the touch overlay and the back key share isopen and isAniming, so a click during a
 * slide animation is ignored.
 */
package com.bralazo.here.activity.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bralazo.here.R;
import com.bralazo.here.adapter.BizListCondationAdapter;
import com.bralazo.here.adapter.home.BizListAdapter;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.customview.pulltorefresh.XListView;
import com.bralazo.here.models.BizListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家列表界面activity
 */
public class BizListActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener {

    /**
     * Also the end-of-data test: a response with fewer items than this is treated as the last
     * page, and pull-to-load is turned off.
     */
    private final int pageSize = 10; // 每次请求的数据量
    private XListView listview;
    private BizListAdapter adapter;

    /**
     * Transparent area outside the panel; any touch on it closes the panel.
     */
    private View touchview;// 透明区域的view
    private RelativeLayout rootview;// 打開菜单的父view
    private FrameLayout openView;
    private Animation enterAnimation, exitAnimation;

    private LayoutInflater inflater;

    /**
     * Set true at the start of openCondcationView and false at the start of closeCondcationView,
     * before either animation has run.
     */
    private boolean isopen = false;// 菜单是否打开
    /**
     * True only between onAnimationStart and onAnimationEnd; while it is set, both
     * openCondcationView and closeCondcationView do nothing.
     */
    private boolean isAniming = false;// 是否正在做动画

    private RadioButton rbone, rbtwo;

    private BizListCondationAdapter dAdapter, tAdapter;
    /**
     * Both are re-read from the two adapters' current selections before every request, so these
     * initial values are never sent.
     */
    private String range = "0", type = "0";// 筛选条件

    /**
     * Each map holds "name" (the label shown on the button and in the panel) and "key" (the value
     * sent in the request); dataD holds distances, dataT categories.
     */
    private List<Map<String, String>> dataD = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> dataT = new ArrayList<Map<String, String>>();

    /**
     * Which filter panel is currently filled into openView; stays null until a button is first
     * clicked.
     */
    private enum Select {
        one, two
    }

    private Select select;

    @Override
    public void initViewFromXML() {
        setTitleBar(R.layout.titlebar_whitebg_with_back);
        setContent(R.layout.activity_bizlist);
        ((TextView) findViewById(R.id.titlebar_text)).setText("这儿商家");
        listview = (XListView) findViewById(R.id.listview);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        // With auto-load off, more pages are requested only by an explicit pull, through
        // onLoadMore.
        listview.setAutoLoadEnable(false);
        listview.setXListViewListener(BizListActivity.this);

        touchview = findViewById(R.id.touchview_act_bizlist);
        rootview = (RelativeLayout) findViewById(R.id.rootview_act_bizlist);
        openView = (FrameLayout) findViewById(R.id.frame_act_bizlist_content);

        rbone = (RadioButton) findViewById(R.id.rb_act_bizlist_one);
        rbtwo = (RadioButton) findViewById(R.id.rb_act_bizlist_two);
    }

    @Override
    public void initData() {
        adapter = new BizListAdapter(this);

        setLocationEnable(true);
        // Starts one full panel height above its place (from Y -1 relative to itself) and slides
        // down to 0 over 300 ms; fill-after holds the end position until clearAnimation.
        enterAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0f);
        enterAnimation.setDuration(300);
        enterAnimation.setFillAfter(true);

        // The reverse slide, from its place up by one own height, over 300 ms.
        exitAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1);
        exitAnimation.setDuration(300);
        exitAnimation.setFillAfter(true);

        inflater = LayoutInflater.from(this);

        dAdapter = new BizListCondationAdapter(this, dataD);
        tAdapter = new BizListCondationAdapter(this, dataT);

        // Distance options in display order; the last one, key "0", is the default.
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", "1km");
        map.put("key", "1");
        dataD.add(map);

        map = new HashMap<String, String>();
        map.put("name", "3km");
        map.put("key", "3");
        dataD.add(map);

        map = new HashMap<String, String>();
        map.put("name", "5km");
        map.put("key", "5");
        dataD.add(map);

        map = new HashMap<String, String>();
        map.put("name", "10km");
        map.put("key", "10");
        dataD.add(map);

        map = new HashMap<String, String>();
        map.put("name", "附近");
        map.put("key", "0");
        dataD.add(map);
        // Index 4 is the fifth entry added above, the key "0" default; it must match that entry's
        // position in dataD.
        dAdapter.setSelect(4);
        rbone.setText("附近");

        // Category options; the last entry, key "0", is the default selected at index 5.
        map = new HashMap<String, String>();
        map.put("name", "美食");
        map.put("key", "1");
        dataT.add(map);

        map = new HashMap<String, String>();
        map.put("name", "酒店");
        map.put("key", "2");
        dataT.add(map);

        map = new HashMap<String, String>();
        map.put("name", "购物");
        map.put("key", "3");
        dataT.add(map);

        map = new HashMap<String, String>();
        map.put("name", "娱乐");
        map.put("key", "4");
        dataT.add(map);

        map = new HashMap<String, String>();
        map.put("name", "其他");
        map.put("key", "5");
        dataT.add(map);

        map = new HashMap<String, String>();
        map.put("name", "全部");
        map.put("key", "0");
        dataT.add(map);

        tAdapter.setSelect(5);
        rbtwo.setText("全部");

        // Rows start with the type shown because the default category is the last one; showTwo
        // switches this per selection.
        adapter.setShowType(true);
        // First load with the defaults, so the filter string is "0_0".
        refreshData();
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
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The position counts the list's header views, so the header count is subtracted
                // to index the adapter list. Rows whose seller id is empty do not open a detail
                // page.
                BizListModel m = (BizListModel) adapter.getList().get(
                        position - listview.getHeaderViewsCount());
                if (m != null && !m.getSellerid().equals("")) {
                    Intent i = new Intent(BizListActivity.this,
                            BizInfoActivity.class);
                    i.putExtra("id", m.getSellerid());
                    startActivity(i);
                }
            }
        });

        rbone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click has already changed the button's checked state. During an animation it
                // is reset to "checked only if this button's panel is open" and nothing else
                // happens.
                if (isAniming) {
                    rbone.setChecked(isopen && select == Select.one);
                    return;
                }
                // When another panel is open, close and open run in the same click. isAniming
                // becomes true only once the exit animation starts drawing, so the open call still
                // passes its check. The enter animation replaces the exit one, and showOne fills
                // the frame that the close just emptied. Clicking the open panel's own button only
                // closes it.
                if (isopen) {
                    closeCondcationView();
                    if (select != Select.one) {
                        openCondcationView();
                        select = Select.one;
                        showOne();
                        // Needed because closeCondcationView unchecks both buttons.
                        rbone.setChecked(true);
                    } else {
                        rbone.setChecked(false);
                    }
                } else {
                    openCondcationView();
                    select = Select.one;
                    showOne();
                    rbone.setChecked(true);
                }
            }
        });

        // Same logic as rbone, for the category panel.
        rbtwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAniming) {
                    rbtwo.setChecked(isopen && select == Select.two);
                    return;
                }
                if (isopen) {
                    closeCondcationView();
                    if (select != Select.two) {
                        openCondcationView();
                        select = Select.two;
                        showTwo();
                        rbtwo.setChecked(true);
                    } else {
                        rbtwo.setChecked(false);
                    }
                } else {
                    openCondcationView();
                    select = Select.two;
                    showTwo();
                    rbtwo.setChecked(true);
                }
            }
        });

        // Returning true consumes every touch on the overlay, so none reaches the list beneath
        // while the panel is open.
        touchview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeCondcationView();
                return true;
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
     * 刷新请求
     */
    public void refreshData() {
        // Example: 3km (key "3") with the second category (key "2") gives "3_2". Stamp "0" with
        // "new" asks for the first page.
        range = dataD.get(dAdapter.getSelect()).get("key");
        type = dataT.get(tAdapter.getSelect()).get("key");
        provider.getBizList(pageSize, "0", "new",
                range + "_" + type,
                "getBizList_new");
    }

    /**
     * 加载更多
     */
    public void getMoreData() {
        // The cursor is the stampid of the last loaded row, sent with "old". It stays "0" when
        // nothing is loaded yet.
        String stampid = "0";
        range = dataD.get(dAdapter.getSelect()).get("key");
        type = dataT.get(tAdapter.getSelect()).get("key");
        if (!adapter.getList().isEmpty()) {
            stampid = ((BizListModel) adapter.getList().get(adapter.getList().size() - 1))
                    .getStampid()
                    + "";
        }
        provider.getBizList(pageSize, stampid, "old",
                range + "_" + type,
                "getBizList_more");
    }

    @Override
    public void handleActionFinish(String actionName, Object data) {
        // Stops whichever indicator belongs to the finished request, told apart by the action tag.
        super.handleActionFinish(actionName, data);
        if ("getBizList_new".equals(actionName)) {
            listview.stopRefresh();
        } else if ("getBizList_more".equals(actionName)) {
            listview.stopLoadMore();
        }
    }

    @Override
    protected void onActivityReceiveLocation(BDLocation location) {
        super.onActivityReceiveLocation(location);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleActionSuccess(String actionName, Object data) {
        super.handleActionSuccess(actionName, data);
        // A new first page replaces the whole list and re-enables pull-to-load only for a full
        // page. For example, 7 items is fewer than 10, so loading more is disabled. Null data
        // leaves the list as it was.
        if ("getBizList_new".equals(actionName)) {
            ArrayList<BizListModel> tempList = (ArrayList<BizListModel>) data;
            if (tempList != null) {
                adapter.refresh(tempList);
                if (tempList.size() < pageSize) {
                    listview.setPullLoadEnable(false);
                } else {
                    listview.setPullLoadEnable(true);
                }
            }
        } else if ("getBizList_more".equals(actionName)) {
            // Loaded pages are appended. A short page is the last one and disables pull-to-load.
            ArrayList<BizListModel> tempList = (ArrayList<BizListModel>) data;
            if (tempList != null) {
                adapter.appendToList(tempList);
                if (tempList.size() < pageSize) {
                    listview.setPullLoadEnable(false);
                }
            }
        }
    }

    /**
     * 显示距离选择
     */
    private void showOne() {
        // 更新contentview
        View contentview = inflater.inflate(R.layout.bizlist_contentview, null);
        // A new content view is inflated on each open, because closeCondcationView removed the
        // previous one from openView.
        ListView condaction = (ListView) contentview
                .findViewById(R.id.listview_condation);
        condaction.setAdapter(dAdapter);
        dAdapter.notifyDataSetChanged();
        condaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Picking a distance stores its index, relabels the button, reloads from the first
                // page and closes the panel.
                dAdapter.setSelect(position);
                rbone.setText(dataD.get(position).get("name"));
                refreshData();
                closeCondcationView();
            }
        });
        openView.addView(contentview);
    }

    /**
     * 显示类型选择
     */
    private void showTwo() {
        // 更新contentview
        View contentview = inflater.inflate(R.layout.bizlist_contentview, null);
        ListView condaction = (ListView) contentview
                .findViewById(R.id.listview_condation);
        condaction.setAdapter(tAdapter);
        tAdapter.notifyDataSetChanged();
        condaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                tAdapter.setSelect(position);
                rbtwo.setText(dataT.get(position).get("name"));
                // Only the last category (key "0") shows the type on each row. The existing rows
                // are redrawn at once, before the reloaded data arrives.
                if (position == dataT.size() - 1) {
                    adapter.setShowType(true);
                } else {
                    adapter.setShowType(false);
                }
                adapter.notifyDataSetChanged();
                refreshData();
                closeCondcationView();
            }
        });
        openView.addView(contentview);
    }

    /**
     * 关闭筛选view
     */
    private void closeCondcationView() {
        // The content is removed first, so the exit slide moves an empty frame. The listener is
        // attached after startAnimation but before the animation begins drawing, so
        // onAnimationStart still fires. At the end, rootview, which holds both the overlay and the
        // frame, is hidden.
        if (!isAniming) {
            openView.removeAllViews();
            rbone.setChecked(false);
            rbtwo.setChecked(false);
            isopen = false;
            openView.startAnimation(exitAnimation);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    isAniming = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAniming = false;
                    openView.clearAnimation();
                    rootview.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 打开筛选view
     */
    private void openCondcationView() {
        if (!isAniming) {
            isopen = true;
            // rootview must be visible before the animation starts, or the frame would not be
            // drawn. clearAnimation at the end leaves the panel in its laid-out place, because the
            // enter slide ends at offset 0.
            rootview.setVisibility(View.VISIBLE);
            openView.startAnimation(enterAnimation);
            enterAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    isAniming = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    openView.clearAnimation();
                    isAniming = false;
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open panel; otherwise the default back handling runs.
        return onKey(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only for the back key while a panel is open.
     */
    public boolean onKey(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isopen) {
                closeCondcationView();
                isHandled = true;
            }
        }
        return isHandled;
    }
}
