/*
 * Paged grid of MovedMomentModel items filtered by a sort value, shown inside a pull-to-refresh
 * XScrollView. A refresh asks for the first page with stamp "0" under action "getGandongList_new",
 * and loading more sends the stampid of the last listed item under "getGandongList_more". The
 * success handlers replace or append the adapter's list and turn pull-to-load off when a page
 * holds fewer than pageSize items. The finish handlers stop the matching indicator, and tapping an
 * item opens its detail screen.
 */
package com.bralazo.here.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bralazo.here.R;
import com.bralazo.here.activity.home.MoveMomentDetailActivity;
import com.bralazo.here.adapter.home.MovedMonentListAdapter;
import com.bralazo.here.base.BaseFragment;
import com.bralazo.here.customview.pulltorefresh.XScrollView;
import com.bralazo.here.models.MovedMomentModel;

import java.util.ArrayList;

public class MovedMomentFragment extends BaseFragment implements XScrollView.IXScrollViewListener
{
	/* 控件 */
	private XScrollView scrollview_container;
	private GridView gridview;

	/* 数据 */
	private MovedMonentListAdapter adapter;

	private String sort = "";
	/**
	 * Sent as the page size with each request, and also the threshold for deciding whether more
	 * pages exist.
	 */
	private int pageSize = 10;

	/**
	 * The sort value travels in the arguments Bundle and initData reads it back, so creating the
	 * fragment without this factory leaves getArguments() null.
	 */
	public static MovedMomentFragment newInstance(String sort)
	{
		MovedMomentFragment fragment = new MovedMomentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("sort", sort);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_movedmoment, container, false);
		return v;
	}

	@Override
	public void initViewFromXML()
	{
		View content = LayoutInflater.from(getActivity()).inflate(R.layout.view_noscrollgridview, null);

		scrollview_container = (XScrollView) getView().findViewById(R.id.scrollview_container);
		scrollview_container.setPullRefreshEnable(true);
		scrollview_container.setPullLoadEnable(true);
		// Pull-to-load stays on, but loading never starts by itself; handleActionSuccess later
		// switches pull-to-load by page size.
		scrollview_container.setAutoLoadEnable(false);
		scrollview_container.setIXScrollViewListener(this);
		scrollview_container.setView(content);

		gridview = (GridView) getView().findViewById(R.id.gridview);
	}

	@Override
	public void initData()
	{
		adapter = new MovedMonentListAdapter(getActivity());
		// Sort must be read before refreshData, which sends it as the first request parameter.
		sort = getArguments().getString("sort");

		refreshData();
	}

	@Override
	public void fillView()
	{
		gridview.setAdapter(adapter);
	}

	@Override
	public void initListener()
	{
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The click position indexes straight into the adapter's list, and the item's did
				// is passed as a string extra named "gandongid".
				MovedMomentModel model = (MovedMomentModel) adapter.getList().get(position);
				Intent intent = new Intent(getActivity(), MoveMomentDetailActivity.class);
				intent.putExtra("gandongid", model.getDid() + "");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onRefresh()
	{
		refreshData();
	}

	@Override
	public void onLoadMore()
	{
		getMoreData();
	}

	public void refreshData()
	{
		provider.getGandongList(sort, pageSize, "0", "new", "getGandongList_new");
	}

	public void getMoreData()
	{
		String stampid = "0";
		// With an empty list the cursor stays "0", the same stamp a refresh sends, but the
		// direction is "old".
		if (!adapter.getList().isEmpty())
		{
			stampid = ((MovedMomentModel) adapter.getList().get(adapter.getList().size() - 1)).getStampid() + "";
		}
		provider.getGandongList(sort, pageSize, stampid, "old", "getGandongList_more");
	}

	/** Action结束处理 **/
	@Override
	public void handleActionFinish(String actionName, Object object)
	{
		super.handleActionFinish(actionName, object);
		if ("getGandongList_new".equals(actionName))
		{
			scrollview_container.stopRefresh();
		} else if ("getGandongList_more".equals(actionName))
		{
			scrollview_container.stopLoadMore();
		}
	}

	/** Action成功处理 **/
	@Override
	public void handleActionSuccess(String actionName, Object object)
	{
		super.handleActionSuccess(actionName, object);
		if ("getGandongList_new".equals(actionName))
		{
			@SuppressWarnings("unchecked")
			ArrayList<MovedMomentModel> tempList = (ArrayList<MovedMomentModel>) object;
			if (tempList != null)
			{
				adapter.refresh(tempList);
				// A full page keeps loading possible; 7 items with pageSize 10 means no more
				// pages, so pull-to-load is turned off. A null result leaves the list unchanged.
				if (tempList.size() < pageSize)
				{
					scrollview_container.setPullLoadEnable(false);
				} else
				{
					scrollview_container.setPullLoadEnable(true);
				}
			}
		} else if ("getGandongList_more".equals(actionName))
		{
			@SuppressWarnings("unchecked")
			ArrayList<MovedMomentModel> tempList = (ArrayList<MovedMomentModel>) object;
			if (tempList != null)
			{
				adapter.appendToList(tempList);
				// Appending can only turn pull-to-load off; only a later refresh that returns a
				// full page turns it back on.
				if (tempList.size() < pageSize)
				{
					scrollview_container.setPullLoadEnable(false);
				}
			}
		}
	}
}
