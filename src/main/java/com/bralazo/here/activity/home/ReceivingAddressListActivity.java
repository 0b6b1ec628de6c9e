/*
 * Loads the user's receiving addresses with provider.getAddress and shows them in a list. Tapping
 * a row hands that RecAddress back to the caller with RESULT_OK and closes the page. The adapter's
 * click callback opens ReceivingAddressAddActivity to edit an address, and the title bar's
 * right-hand text opens it for a new one, both under request code 1. When that page returns
 * RESULT_OK, the list is fetched again.
 */
package com.bralazo.here.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.adapter.RecAddressListAdapter;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.interf.MyOnClickListener;
import com.bralazo.here.models.RecAddress;
import com.bralazo.here.utils.PreferenceHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: 选择收货地址页面
 * 
 */
public class ReceivingAddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private ListView listview;

    private RecAddressListAdapter adapter;

    @Override
    public void initViewFromXML() {

        setTitleBar(R.layout.titlebar_whitebg_with_back);
        setContent(R.layout.activity_receivingaddresslist);
        TextView titleTV = (TextView) findViewById(R.id.titlebar_text);
        titleTV.setText("选择收货地址");
        TextView rightTV = (TextView) findViewById(R.id.titlebar_right_text);
        rightTV.setText("新增");
        rightTV.setVisibility(View.VISIBLE);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initData() {
        // The uid falls back to the empty string when none is stored; the response arrives in
        // handleActionSuccess under the tag "getAddress".
        provider.getAddress(PreferenceHelper.getString("uid", ""), "getAddress");
        showLoadingDialog();
        adapter = new RecAddressListAdapter(this);
    }

    @Override
    public void fillView() {
        listview.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        findViewById(R.id.titlebar_back).setOnClickListener(this);
        listview.setOnItemClickListener(this);
        findViewById(R.id.titlebar_right_text).setOnClickListener(this);

        adapter.setMyOnClickListener(new MyOnClickListener() {

            @Override
            public void onClick(View view, int section, int position, int flag) {
                Intent intent = new Intent(ReceivingAddressListActivity.this, ReceivingAddressAddActivity.class);
                intent.putExtra("addr", (Serializable) adapter.getList().get(position));
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {

        case R.id.titlebar_back:
            finish();
            break;

        case R.id.titlebar_right_text:// 点击新增收货地址
            Intent intent = new Intent(this, ReceivingAddressAddActivity.class);
            startActivityForResult(intent, 1);
            break;

        default:
            break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent = new Intent();
        // The row position serves directly as the index into the adapter's list, since no header
        // views are added here.
        intent.putExtra("addr", (Serializable) adapter.getList().get(arg2));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        dismissDialog();
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if ("getAddress".equals(actionName)) {// 获取收货地址
            // A null result leaves the shown list unchanged.
            List<RecAddress> tempList = (List<RecAddress>) object;
            if (tempList != null) {
                adapter.refresh(tempList);
            }

        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Request code 1 covers both adding and editing, so either one reloads the whole list.
        if (arg0 == 1 && arg1 == RESULT_OK) {// 添加收获地址完成
            provider.getAddress(PreferenceHelper.getString("uid", ""), "getAddress");
            showLoadingDialog();
        }
    }
}
