/*
 * Lets the user enter or edit one receiving address and submit it through provider.editAddress.
 * When a RecAddress arrives in the "addr" extra, fillView copies it into the form and its id is
 * sent with the request; otherwise the request carries no id. Province, city and area are chosen
 * in a dialog of three linked wheels. The wheels are fed from a JSON raw resource that is parsed
 * into provinceList the first time the region field is clicked. The dialog's confirm button writes
 * provinceStr, cityStr and areaStr, which the submit step sends, and a successful request returns
 * RESULT_OK to the caller and closes the page.
 */
package com.bralazo.here.activity.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralazo.here.R;
import com.bralazo.here.adapter.home.AreaWheelAdapter;
import com.bralazo.here.adapter.home.CityWheelAdapter;
import com.bralazo.here.adapter.home.ProviceWheelAdapter;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.customview.SelectCityDialog;
import com.bralazo.here.customview.switchbutton.SwitchButton;
import com.bralazo.here.customview.wheel.OnWheelChangedListener;
import com.bralazo.here.customview.wheel.WheelView;
import com.bralazo.here.models.City;
import com.bralazo.here.models.Province;
import com.bralazo.here.models.RecAddress;
import com.bralazo.here.utils.MyGsonBuilder;
import com.bralazo.here.utils.PreferenceHelper;
import com.bralazo.here.utils.Util;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述: 收货地址新增页面
 * 
 */
public class ReceivingAddressAddActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_ok;

    private TextView tv_province_city_area;

    private EditText et_consignee, et_phone, et_address;

    private SwitchButton sbIOS;

    private AreaWheelAdapter areaWheelAdapter;

    private CityWheelAdapter cityWheelAdapter;

    private ProviceWheelAdapter proviceWheelAdapter;

    /**
     * Parsed once from the raw address resource; it stays empty until the region field is first
     * clicked.
     */
    private ArrayList<Province> provinceList = new ArrayList<Province>();

    /**
     * Cities of the province shown on the first wheel; refilled in place whenever that wheel
     * moves.
     */
    private ArrayList<City> cityList = new ArrayList<City>();

    /**
     * Area names of the city shown on the second wheel; refilled in place when either wheel moves.
     */
    private ArrayList<String> areaList = new ArrayList<String>();

    /**
     * Region names sent on submit; they stay empty strings unless an existing address was passed
     * in or the dialog's confirm button was pressed.
     */
    String provinceStr = "", cityStr = "", areaStr = "";

    /**
     * Rebuilt each time the picker opens; the previous instance is closed first.
     */
    private SelectCityDialog cityDialog;

    /**
     * Address being edited, taken from the intent; null means a new address is being added.
     */
    private RecAddress addr;

    @Override
    public void initViewFromXML() {

        setTitleBar(R.layout.titlebar_whitebg_with_back);
        setContent(R.layout.activity_receivingaddressadd);

        TextView titleTV = (TextView) findViewById(R.id.titlebar_text);
        titleTV.setText("新建收货地址");

        et_consignee = (EditText) findViewById(R.id.et_consignee);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_province_city_area = (TextView) findViewById(R.id.tv_province_city_area);
        et_address = (EditText) findViewById(R.id.et_address);
        sbIOS = (SwitchButton) findViewById(R.id.sb_ios);
        btn_ok = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    public void initData() {
        // Must run before fillView, which reads addr to decide whether to prefill the form.
        addr = (RecAddress) getIntent().getSerializableExtra("addr");
    }

    @Override
    public void fillView() {
        if (addr != null) {
            et_consignee.setText(addr.consignee);
            et_phone.setText(addr.phone);
            et_address.setText(addr.address);
            // Shows the stored region in the same space-joined form that the picker's confirm
            // button writes.
            tv_province_city_area.setText(addr.province + " " + addr.city + " " + addr.area);
            sbIOS.setChecked(addr.isdefault);

            // Seeding the region fields here lets an edited address be submitted unchanged without
            // reopening the picker.
            provinceStr = addr.province;
            cityStr = addr.city;
            areaStr = addr.area;
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.titlebar_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.tv_province_city_area).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.titlebar_back:
            finish();
            break;

        case R.id.tv_province_city_area:// 点击打开选择城市和区域的对话框

            if (provinceList.size() == 0) {// 如果没有数据时才加载
                getProvinceList();// 获取得到省市区数据
            }
            // The dialog is rebuilt on every click; if loading failed, provinceList is still empty
            // and the next click tries the raw resource again.
            showSelectSeatDialog();
            break;

        case R.id.btn_ok:// 点击确定 添加或者编辑地址
            // Checks run in order and stop at the first empty field, so only one message is shown
            // per tap; the region fields are not among them.
            if (TextUtils.isEmpty(et_consignee.getText().toString())) {
                showToast("收货人不能为空");
            } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
                showToast("联系电话不能为空");
            } else if (TextUtils.isEmpty(et_address.getText().toString())) {
                showToast("详细地址不能为空");
            } else {

                HashMap<String, String> map = new HashMap<String, String>();
                if (addr != null) {
                    map.put("id", addr.id);// 如果编辑 必须要传id
                }

                // Falls back to the empty string when no uid is stored.
                map.put("uid", PreferenceHelper.getString("uid", ""));
                map.put("consignee", et_consignee.getText().toString());
                map.put("phone", et_phone.getText().toString());
                // Region names go out as held in provinceStr, cityStr and areaStr, which are empty
                // strings if no region was ever chosen or loaded.
                map.put("provinceCnName", provinceStr);
                map.put("cityCnName", cityStr);
                map.put("areaCnName", areaStr);
                map.put("address", et_address.getText().toString());
                // The switch state is sent as "1" for a default address and "0" otherwise.
                map.put("isdefault", sbIOS.isChecked() ? "1" : "0");
                // The tag "editAddress" comes back as actionName in the handle callbacks.
                provider.editAddress(map, "editAddress");
                showLoadingDialog();

            }

            break;

        default:
            break;
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        setResult(RESULT_OK);
        finish();

    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        dismissDialog();
    }

    /**
     * Reads the bundled address JSON and parses it as a list of Province, each holding its cities
     * and their area names. Any exception while reading or parsing is printed and leaves
     * provinceList as it was, and a null parse result also changes nothing.
     */
    public void getProvinceList() {

        InputStream inStream = getResources().openRawResource(R.raw.address);
        try {
            String resultStr = Util.readStream(inStream);

            Gson gson = new MyGsonBuilder().createGson();
            // The anonymous TypeToken subclass keeps the generic List<Province> type, so Gson
            // builds Province elements rather than generic maps.
            Type listtype = new TypeToken<List<Province>>() {
            }.getType();
            List<Province> list = gson.fromJson(resultStr, listtype);
            if (list != null) {
                provinceList.clear();
                provinceList.addAll(list);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the three-wheel picker over provinceList, cityList and areaList. The wheels start at
     * index 0, so the lists are first seeded from the first province and its first city. The
     * change listeners then refill the dependent lists in place and notify their adapters, keeping
     * the same instances the adapters were built with.
     */
    private void showSelectSeatDialog() {
        if (cityDialog != null)
            cityDialog.closeDialog();

        if (provinceList.size() > 0) {
            cityList.clear();
            areaList.clear();
            // Example: if province 0 holds cities A and B, cityList becomes [A, B] and areaList
            // receives A's area names.
            cityList.addAll(provinceList.get(0).getCityList());
            if (cityList.size() > 0) {
                areaList.clear();
                areaList.addAll(cityList.get(0).getAreaList());
            }
        }

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_city, null);
        cityDialog = new SelectCityDialog(this);
        cityDialog.create(view);

        final WheelView wheelView_provice = (WheelView) view.findViewById(R.id.wheelview_provice);
        final WheelView wheelview_city = (WheelView) view.findViewById(R.id.wheelview_city);
        final WheelView wheelview_area = (WheelView) view.findViewById(R.id.wheelview_area);

        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

        proviceWheelAdapter = new ProviceWheelAdapter(this, provinceList);
        cityWheelAdapter = new CityWheelAdapter(this, cityList);
        areaWheelAdapter = new AreaWheelAdapter(this, areaList);

        wheelView_provice.setViewAdapter(proviceWheelAdapter);
        wheelview_city.setViewAdapter(cityWheelAdapter);
        wheelview_area.setViewAdapter(areaWheelAdapter);

        tv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The close is posted to the handler, so it runs after this click callback
                // returns.
                handler.post(new Runnable() {
                    public void run() {
                        cityDialog.closeDialog();
                    }
                });

            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reads each wheel's current index into the lists as they stand now; the city or
                // area stays empty when its list is empty.
                provinceStr = provinceList.get(wheelView_provice.getCurrentItem()).getName();
                cityStr = "";
                areaStr = "";
                if (cityList.size() > 0) {
                    cityStr = cityList.get(wheelview_city.getCurrentItem()).getName();
                }
                if (areaList.size() > 0) {
                    areaStr = areaList.get(wheelview_area.getCurrentItem());
                }
                tv_province_city_area.setText(provinceStr + " " + cityStr + " " + areaStr);
                cityDialog.closeDialog();

            }
        });

        wheelView_provice.setCurrentItem(0);
        wheelView_provice.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Picking province n replaces the cities with those of province n and the areas
                // with those of its first city, or with nothing when that province has no cities.
                cityList.clear();
                areaList.clear();
                cityList.addAll(provinceList.get(newValue).getCityList());
                if (cityList.size() > 0) {
                    areaList.addAll(cityList.get(0).getAreaList());
                }
                cityWheelAdapter.notifyDataChangedEvent();
                areaWheelAdapter.notifyDataChangedEvent();
            }
        });

        wheelview_city.setCurrentItem(0);
        wheelview_city.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Picking city n of the current province swaps in that city's area names.
                areaList.clear();
                areaList.addAll(cityList.get(newValue).getAreaList());
                areaWheelAdapter.notifyDataChangedEvent();

            }
        });
    }

}
