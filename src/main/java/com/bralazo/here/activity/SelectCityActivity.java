/*
 * Lets the user pick a city from a located city, a grid of hot cities and a list of cities grouped
 * by letter. initData requests the city list, and handleActionSuccess fills the shared lists that
 * the list adapter from fillView and the letter bar both read. Every path, whether list row, hot
 * grid cell or located city, ends in chooseCity. That method saves the city under "currentCity",
 * returns it as extra "city" with RESULT_OK and closes the screen.
 */
package com.bralazo.here.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bralazo.here.R;
import com.bralazo.here.adapter.SelectCityPinnedHeaderAdapter;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.customview.MyAZBar;
import com.bralazo.here.models.CityListModel;
import com.bralazo.here.models.CityModel;
import com.bralazo.here.models.GetCityListModel;
import com.bralazo.here.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：定位城市、热门城市、按字母分组的城市列表；选中后保存为 currentCity 并以 "city" 返回
 */
public class SelectCityActivity extends BaseActivity {
	private ListView listView;
	private MyAZBar azBar;
	private TextView letterTextView, locationTextView;
	private GridView hotGridView;
	private SelectCityPinnedHeaderAdapter adapter;
	/**
	 * Parallel to azStrings: azStrings.get(i) is the upper-cased letter of sections.get(i), and
	 * the bar uses it to find section i.
	 */
	private List<CityListModel> sections = new ArrayList<CityListModel>();
	private List<String> azStrings = new ArrayList<String>();
	/**
	 * Same order as the hot grid's labels, so a grid position indexes straight into this list.
	 */
	private List<CityModel> hotCitys = new ArrayList<CityModel>();
	/**
	 * Stays null until the first location arrives, and while it is null chooseLocationCity does
	 * nothing.
	 */
	private String locationCity;

	/**
	 * Hides the big letter popup, posted with a delay after each touch on the letter bar.
	 */
	private final Runnable hideLetter = new Runnable() {
		@Override
		public void run() {
			letterTextView.setVisibility(View.GONE);
		}
	};

	@Override
	public void initViewFromXML() {
		hideBackTitle();
		setLocationEnable(true);
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_selectcity);
		((TextView) findViewById(R.id.titlebar_text)).setText("选择城市");
		listView = (ListView) findViewById(R.id.activity_selectcity_listview);
		azBar = (MyAZBar) findViewById(R.id.activity_selectcity_myazbar);
		letterTextView = (TextView) findViewById(R.id.activity_selectcity_lettertext);
		// Inflated against listView without attaching, then added as a header, so every list
		// position below it is shifted by getHeaderViewsCount().
		View header = LayoutInflater.from(this).inflate(R.layout.header_selectcity, listView, false);
		locationTextView = (TextView) header.findViewById(R.id.text_header_selectcity_location);
		hotGridView = (GridView) header.findViewById(R.id.gridview_header_select_city);
		header.findViewById(R.id.rel_act_selectcity_location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseLocationCity();
			}
		});
		listView.addHeaderView(header);
	}

	@Override
	public void initData() {
		provider.getCityList();
		showLoadingDialog();
	}

	@Override
	public void fillView() {
		// The adapter reads the same sections and azStrings instances, so the later clear and
		// refill plus notifyDataSetChanged is what shows the loaded data.
		adapter = new SelectCityPinnedHeaderAdapter(this, sections, azStrings);
		listView.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header-free position. For example, with one header, a list position of 2 gives
				// pos 1; if getCountSectionBefore(0) is 0 and section 0 has 3 cities, inSection is
				// 0 and the first city is chosen.
				int pos = position - listView.getHeaderViewsCount();
				for (int s = 0; s < adapter.getSectionCount(); s++) {
					// The -1 skips the section's own header row. A click on a header row or on the
					// list header leaves inSection out of range for every section, so nothing is
					// chosen.
					int inSection = pos - adapter.getCountSectionBefore(s) - 1;
					if (inSection >= 0 && inSection < adapter.getCountForSection(s)) {
						chooseCity((CityModel) adapter.getItem(s, inSection));
						return;
					}
				}
			}
		});
		hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseCity(hotCitys.get(position));
			}
		});
		azBar.setonTouchChange(new MyAZBar.onTouchChangeListener() {
			@Override
			public void onTouchChange(String result, int choose) {
				letterTextView.setText(result);
				letterTextView.setVisibility(View.VISIBLE);
				// Cancelling the pending hide before reposting keeps the letter visible until 800
				// ms after the last touch, not the first.
				handler.removeCallbacks(hideLetter);
				handler.postDelayed(hideLetter, 800);
				// The "热门" entry, like any letter with no section, is not in azStrings and gives
				// -1, so the list scrolls to the top where the hot cities are.
				int section = azStrings.indexOf(result);
				if (section >= 0) {
					listView.setSelection(adapter.getCountSectionBefore(section) + listView.getHeaderViewsCount());
				} else {
					listView.setSelection(0);
				}
			}
		});
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if ("getCityList".equals(actionName)) {
			GetCityListModel model = (GetCityListModel) object;
			// Cleared and refilled in place rather than replaced, because the adapter holds these
			// list objects.
			sections.clear();
			azStrings.clear();
			if (model.getResult() != null) {
				for (CityListModel section : model.getResult()) {
					sections.add(section);
					azStrings.add(section.getLetter().toUpperCase());
				}
			}
			// The bar shows "热门" first and then one letter per section; with a null result it
			// holds only "热门".
			List<String> bar = new ArrayList<String>();
			bar.add("热门");
			bar.addAll(azStrings);
			azBar.setBarStrings(bar.toArray(new String[bar.size()]));
			adapter.notifyDataSetChanged();
			hotCitys.clear();
			if (model.getRecommended_result() != null) {
				hotCitys.addAll(model.getRecommended_result());
			}
			// Labels are built in hotCitys order, so grid position n shows hotCitys.get(n).
			List<String> names = new ArrayList<String>();
			for (CityModel city : hotCitys) {
				names.add(city.getValue());
			}
			hotGridView.setAdapter(new ArrayAdapter<String>(this, R.layout.cell_hotcity_item, R.id.text_cell_hotcity_item, names));
		}
	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		if ("getCityList".equals(actionName)) {
			dismissDialog();
		}
	}

	@Override
	protected void onActivityReceiveLocation(BDLocation location) {
		locationCity = location.getCity();
		locationTextView.setText(locationCity);
	}

	/**
	 * 定位城市在列表中时选中它
	 */
	private void chooseLocationCity() {
		if (locationCity == null)
			return;
		for (CityListModel section : sections) {
			for (CityModel city : section.getCitys()) {
				// Prefix match, so a located name such as "AB市" matches a city whose value is
				// "AB". The first match in section order wins.
				if (city.getValue() != null && locationCity.startsWith(city.getValue())) {
					chooseCity(city);
					return;
				}
			}
		}
		showToast("暂未开通" + locationCity);
	}

	private void chooseCity(CityModel city) {
		// Saved before finishing so the choice persists as well as being returned to the caller.
		PreferenceHelper.saveObject("currentCity", city);
		Intent data = new Intent();
		data.putExtra("city", city);
		setResult(RESULT_OK, data);
		finish();
	}
}
