/*
 * Starts as a search entry screen with hot keywords and live completions. The first submitted
 * keyword swaps its title bar and content for a paged result list. Every server reply comes back
 * through handleActionSuccess and handleActionFinish keyed by the action name given with the
 * request, so the names in the requests and in those branches must match. page holds the last page
 * loaded, and query stays null until a search starts, which the completion handler uses to drop
 * late replies.
 */
package com.bralazo.here.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.activity.home.BizInfoActivity;
import com.bralazo.here.activity.home.GoNowInfoActivity;
import com.bralazo.here.activity.home.LocalSceneryInfoActivity;
import com.bralazo.here.activity.home.LocalSpecialtyInfoActivity;
import com.bralazo.here.adapter.SearchResultAdapter;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.customview.WrapViewGroup;
import com.bralazo.here.customview.pulltorefresh.XListView;
import com.bralazo.here.models.HotKeyword;
import com.bralazo.here.models.SearchResult;
import com.bralazo.here.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索：热门关键词、输入补全；提交后显示结果列表（按页加载），点击结果进入详情
 */
public class SearchActivity extends BaseActivity implements XListView.IXListViewListener {
	private EditText searchEditText;
	private View clearView, hotkeywordView;
	private WrapViewGroup hotkeywordGroup;
	private ListView complateListView;
	private XListView resultListView;
	private SearchResultAdapter adapter;
	private List<String> complates = new ArrayList<String>();
	private ArrayAdapter<String> complateAdapter;
	/**
	 * Null until search() accepts a keyword; after that, completion replies are ignored.
	 */
	private String query;
	/**
	 * The last result page loaded; it advances only when a getSearch_more reply succeeds.
	 */
	private int page = 1;

	@Override
	public void initViewFromXML() {
		hideBackTitle();
		setTitleBar(R.layout.titlebar_search);
		setContent(R.layout.activity_search);
		searchEditText = (EditText) findViewById(R.id.et_search);
		clearView = findViewById(R.id.iv_clear);
		hotkeywordView = findViewById(R.id.view_hotkeyword);
		hotkeywordGroup = (WrapViewGroup) findViewById(R.id.wg_container);
		complateListView = (ListView) findViewById(R.id.view_searchhotkeyword);
	}

	@Override
	public void initData() {
		provider.getHotkeyword("getHotkeyword");
		// Backed by complates itself, so that list is edited in place and then notified.
		complateAdapter = new ArrayAdapter<String>(this, R.layout.cell_hotkeyword, R.id.text_title, complates);
		adapter = new SearchResultAdapter(this);
	}

	@Override
	public void fillView() {
		complateListView.setAdapter(complateAdapter);
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.titlebar_right_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(searchEditText.getText().toString().trim());
			}
		});
		clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search(searchEditText.getText().toString().trim());
				// Returns true for any editor action, so the keyboard's action key always triggers
				// a search.
				return true;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString().trim();
				clearView.setVisibility(text.equals("") ? View.GONE : View.VISIBLE);
				// Empty text hides completions and shows hot keywords right away. Other text only
				// sends a request for up to 10 completions, and visibility changes when the reply
				// arrives.
				if (text.equals("")) {
					complateListView.setVisibility(View.GONE);
					hotkeywordView.setVisibility(View.VISIBLE);
				} else {
					provider.getComplate(text, 10, "getComplate");
				}
			}
		});
		complateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search(complates.get(position));
			}
		});
	}

	private void search(String keyword) {
		if (keyword.equals("")) {
			showToast("请输入关键词");
			return;
		}
		query = keyword;
		// A new title bar layout replaces the search bar, so its back button needs its own
		// listener below.
		setTitleBar(R.layout.titlebar_searchresult);
		((TextView) findViewById(R.id.titlebar_text)).setText(query);
		findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The results layout replaces the entry content, so hot keywords and completions are gone
		// for the rest of this screen.
		setContent(R.layout.activity_searchresult);
		resultListView = (XListView) findViewById(R.id.listview);
		resultListView.setPullRefreshEnable(true);
		resultListView.setPullLoadEnable(true);
		resultListView.setAutoLoadEnable(false);
		resultListView.setXListViewListener(this);
		resultListView.setAdapter(adapter);
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count header views, so those are subtracted; the bounds check also
				// skips taps on a header or footer.
				int index = position - resultListView.getHeaderViewsCount();
				if (index >= 0 && index < adapter.getCount()) {
					openDetail(adapter.getList().get(index));
				}
			}
		});
		showLoadingDialog();
		// The loading dialog is dismissed in handleActionFinish when the getSearch_new reply ends.
		onRefresh();
	}

	/**
	 * spot 为景区，techan 为特产，seller 为商家，letsgo 为说走就走
	 */
	private void openDetail(SearchResult result) {
		// Each type opens its own detail screen with its own extra key; an unknown type does
		// nothing.
		Intent intent;
		if ("spot".equals(result.getType())) {
			intent = new Intent(this, LocalSceneryInfoActivity.class);
			intent.putExtra("zoneid", result.getId());
		} else if ("techan".equals(result.getType())) {
			intent = new Intent(this, LocalSpecialtyInfoActivity.class);
			intent.putExtra("techanid", result.getId());
		} else if ("seller".equals(result.getType())) {
			intent = new Intent(this, BizInfoActivity.class);
			intent.putExtra("id", result.getId());
		} else if ("letsgo".equals(result.getType())) {
			intent = new Intent(this, GoNowInfoActivity.class);
			intent.putExtra("lgid", result.getId());
		} else {
			return;
		}
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Resets to the first page; the reply replaces the adapter contents.
		page = 1;
		provider.getSearch(query, page, "getSearch_new");
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after page without changing it, so a failed load retries the same
		// page. With page 2, this requests 3, and page becomes 3 only on success.
		provider.getSearch(query, page + 1, "getSearch_more");
	}

	private void showHotkeywords(List<HotKeyword> list) {
		hotkeywordGroup.removeAllViews();
		for (final HotKeyword hotKeyword : list) {
			TextView child = new TextView(this);
			child.setText(hotKeyword.getKeyword());
			child.setTextSize(14);
			child.setTextColor(getResources().getColor(R.color.white));
			// Padding is 10 dp on the sides and 4 dp top and bottom, converted to pixels.
			child.setPadding(SystemUtils.dip2px(10), SystemUtils.dip2px(4), SystemUtils.dip2px(10), SystemUtils.dip2px(4));
			child.setBackgroundResource(R.drawable.warpviewgroup_back_gray);
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					search(hotKeyword.getKeyword());
				}
			});
			hotkeywordGroup.addView(child);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if ("getHotkeyword".equals(actionName)) {
			if (object != null)
				showHotkeywords((List<HotKeyword>) object);
		} else if ("getComplate".equals(actionName)) {
			// Drops replies that arrive after a search has begun or after the box was cleared, so
			// stale completions never reappear.
			if (query != null || searchEditText.getText().toString().trim().equals(""))
				return;
			complates.clear();
			if (object != null) {
				for (HotKeyword keyword : (List<HotKeyword>) object) {
					complates.add(keyword.getKeyword());
				}
			}
			complateAdapter.notifyDataSetChanged();
			complateListView.setVisibility(complates.isEmpty() ? View.GONE : View.VISIBLE);
			// Completions and hot keywords take turns: one is visible exactly when the other is
			// gone.
			hotkeywordView.setVisibility(complates.isEmpty() ? View.VISIBLE : View.GONE);
		} else if ("getSearch_new".equals(actionName) || "getSearch_more".equals(actionName)) {
			List<SearchResult> list = (List<SearchResult>) object;
			// A null reply counts as an empty page: a new search then clears the list and shows
			// the no-results toast.
			if (list == null)
				list = new ArrayList<SearchResult>();
			if ("getSearch_new".equals(actionName)) {
				adapter.refresh(list);
				if (list.isEmpty())
					showToast("没有找到相关内容");
			} else {
				// page advances even when the extra page is empty. Pull-to-load is then turned off
				// below, so no further page is requested until a refresh returns items.
				page++;
				adapter.appendToList(list);
			}
			resultListView.setPullLoadEnable(!list.isEmpty());
		}
	}

	/**
	 * Ends the list's refresh or load-more indicator that matches the reply's action name.
	 */
	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		if ("getSearch_new".equals(actionName)) {
			dismissDialog();
			resultListView.stopRefresh();
		} else if ("getSearch_more".equals(actionName)) {
			resultListView.stopLoadMore();
		}
	}
}
