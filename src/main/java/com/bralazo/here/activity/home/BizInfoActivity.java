/*
 * Business detail screen. initData requests the details for extra "id", and handleActionSuccess
 * stores them in mBizDetail and fills the texts, image pager and dot row. Until then, the call,
 * map, street-view and navigation handlers return without acting. Navigation needs the current
 * location. If none has arrived, the click sets a flag and starts locating, and
 * onActivityReceiveLocation launches navigation once the location comes in. Image taps open the
 * full-screen browser at the tapped index.
 */
package com.bralazo.here.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.navisdk.BaiduNaviManager;
import com.bralazo.here.R;
import com.bralazo.here.activity.BNavigatorActivity;
import com.bralazo.here.activity.CommonBaseDetailActivity;
import com.bralazo.here.activity.MapActivity;
import com.bralazo.here.activity.StreetViewActivity;
import com.bralazo.here.activity.TouchViewPagerActivity;
import com.bralazo.here.adapter.ImageViewPagerAdapter;
import com.bralazo.here.models.BizDetailModel;

import java.util.ArrayList;

/**
 * 商家详情：图片、地址、介绍、营业时间、价格，电话、地图、导航、实景
 */
public class BizInfoActivity extends CommonBaseDetailActivity {
	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private TextView addTextView, contentTextView, distanceTextView, hdviewTextView, navigationTextView,
			opentimeTextView, priceTextView, recommendTextView;
	private ImageView callImageView, mapImageView;
	private ImageViewPagerAdapter topImageViewPagerAdapter;
	/**
	 * Shared by the pager adapter and the image browser intent; it is refilled in place, so the
	 * adapter sees new images after notifyDataSetChanged.
	 */
	private ArrayList<String> topimages = new ArrayList<String>();
	/**
	 * Null until the detail request succeeds; every button handler checks it first.
	 */
	private BizDetailModel mBizDetail;
	/**
	 * Last location received; goThere reads its coordinates, so it must be non-null there.
	 */
	private BDLocation mLocation;
	/**
	 * True only while a navigation click is waiting for a location, so that a plain location
	 * update does not start navigation.
	 */
	private boolean navigation = false;

	@Override
	public void initViewFromXML() {
		super.initViewFromXML();
		hideBackTitle();
		setLocationEnable(true);
		setDetailContent(R.layout.activity_bizinfo);
		setTitle("商家详情");
		viewPager = (ViewPager) findViewById(R.id.viewpage_act_biz);
		dotLayout = (LinearLayout) findViewById(R.id.lin_act_biz_dot);
		addTextView = (TextView) findViewById(R.id.text_act_biz_add);
		contentTextView = (TextView) findViewById(R.id.text_act_biz_content);
		distanceTextView = (TextView) findViewById(R.id.text_act_biz_distance);
		hdviewTextView = (TextView) findViewById(R.id.text_act_biz_hdview);
		navigationTextView = (TextView) findViewById(R.id.text_act_biz_navigation);
		opentimeTextView = (TextView) findViewById(R.id.text_act_biz_opentime);
		priceTextView = (TextView) findViewById(R.id.text_act_biz_price);
		recommendTextView = (TextView) findViewById(R.id.text_act_biz_remcommend);
		callImageView = (ImageView) findViewById(R.id.img_act_biz_call);
		mapImageView = (ImageView) findViewById(R.id.img_act_biz_map);
	}

	@Override
	public void initData() {
		super.initData();
		// The loading dialog opened here is closed in handleActionFinish.
		provider.getBizDetail(getIntent().getExtras().getString("id"));
		showLoadingDialog();
		// Built over topimages before fillView attaches it and before initListener sets its click
		// listener.
		topImageViewPagerAdapter = new ImageViewPagerAdapter(this, topimages);
	}

	@Override
	public void fillView() {
		super.fillView();
		viewPager.setAdapter(topImageViewPagerAdapter);
	}

	@Override
	public void initListener() {
		super.initListener();
		topImageViewPagerAdapter.setonViewPagerItemClick(new ImageViewPagerAdapter.onViewPagerClickListener() {
			@Override
			public void onClick(View v, int position) {
				Intent intent = new Intent(BizInfoActivity.this, TouchViewPagerActivity.class);
				intent.putExtra("index", position);
				// topimages is an ArrayList, so it can be passed as a Serializable extra and read
				// back as a List.
				intent.putExtra("imageUrlList", topimages);
				startActivity(intent);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// One dot per image: the dot at the selected index gets the selected picture and
				// all others the plain one.
				for (int i = 0; i < dotLayout.getChildCount(); i++) {
					((ImageView) dotLayout.getChildAt(i)).setImageResource(i == position ? R.drawable.banner_dot_select
							: R.drawable.banner_dot);
				}
			}
		});
		callImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBizDetail == null)
					return;
				// A null or empty phone list shows a toast instead of an empty dialog.
				if (mBizDetail.getTels() == null || mBizDetail.getTels().isEmpty()) {
					showToast("暂无联系电话");
				} else {
					showCallDialog();
				}
			}
		});
		mapImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBizDetail == null)
					return;
				Intent intent = new Intent(BizInfoActivity.this, MapActivity.class);
				intent.putExtra("address", mBizDetail.getAddress());
				intent.putExtra("latitude", mBizDetail.getlat());
				intent.putExtra("longitude", mBizDetail.getlon());
				startActivity(intent);
			}
		});
		hdviewTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBizDetail == null)
					return;
				Intent intent = new Intent(BizInfoActivity.this, StreetViewActivity.class);
				intent.putExtra("address", mBizDetail.getTitle());
				intent.putExtra("ldid", mBizDetail.getLideid());
				startActivity(intent);
			}
		});
		navigationTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBizDetail == null)
					return;
				// With a known location navigation starts at once; otherwise the flag is set, a
				// loading dialog shows and locating starts, and onActivityReceiveLocation finishes
				// the job.
				if (mLocation != null) {
					goThere();
				} else {
					navigation = true;
					showLoadingDialog("正在获取当前位置...");
					client.start();
				}
			}
		});
	}

	/**
	 * 电话列表对话框，点击号码进入拨号
	 */
	private void showCallDialog() {
		final Dialog dialog = new Dialog(this, R.style.myDialogstyle);
		View view = getLayoutInflater().inflate(R.layout.dialog_bizdetail_calltel, null);
		ListView listView = (ListView) view.findViewById(R.id.listview_dialog_bizdetail_calltel);
		// The rows are the phone strings themselves, so a row position indexes the same list when
		// dialling.
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.cell_bizdetail_tels_listview,
				R.id.text_cell_biz_phone_name, mBizDetail.getTels()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dialog.dismiss();
				// ACTION_DIAL with a "tel:" URI opens the dialer with the number filled in; it
				// does not place the call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mBizDetail.getTels().get(position))));
			}
		});
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	private void initDot() {
		// Cleared first, so a repeated load does not pile up dots; the first dot starts selected
		// to match page 0.
		dotLayout.removeAllViews();
		for (int i = 0; i < topimages.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(i == 0 ? R.drawable.banner_dot_select : R.drawable.banner_dot);
			imageView.setPadding(5, 5, 5, 5);
			dotLayout.addView(imageView);
		}
		dotLayout.setVisibility(topimages.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if ("getBizDetail".equals(actionName)) {
			mBizDetail = (BizDetailModel) object;
			fillCommonDetailDate(mBizDetail.getCommonDetailDate());
			setTitle(mBizDetail.getTitle());
			addTextView.setText(mBizDetail.getAddress());
			// Content is HTML and is rendered with Html.fromHtml; null content gives an empty
			// text.
			contentTextView.setText(mBizDetail.getContent() == null ? "" : Html.fromHtml(mBizDetail.getContent()));
			distanceTextView.setText(mBizDetail.getDistance());
			opentimeTextView.setText(mBizDetail.getOpentime());
			priceTextView.setText(mBizDetail.getPrice());
			recommendTextView.setText(mBizDetail.getRecommend());
			topimages.clear();
			if (mBizDetail.getPic() != null) {
				topimages.addAll(mBizDetail.getPic());
			}
			// Refreshed after topimages is refilled, and the dots are rebuilt to the new image
			// count.
			topImageViewPagerAdapter.notifyDataSetChanged();
			initDot();
		}
	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		if ("getBizDetail".equals(actionName)) {
			dismissDialog();
		}
	}

	@Override
	protected void onActivityReceiveLocation(BDLocation location) {
		super.onActivityReceiveLocation(location);
		mLocation = location;
		// The flag is cleared before goThere, so later location updates do not launch navigation
		// again.
		if (navigation) {
			navigation = false;
			dismissDialog();
			goThere();
		}
	}

	private void goThere() {
		// Navigation runs from the current location to the business's coordinates and address.
		BaiduNaviManager.getInstance().launchNavigator(this, mLocation.getLatitude(), mLocation.getLongitude(),
				mLocation.getAddrStr(), mBizDetail.getlat(), mBizDetail.getlon(), mBizDetail.getAddress(), 2, true, 1,
				new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// The navigator's configuration bundle is passed unchanged to
						// BNavigatorActivity.
						Intent intent = new Intent(BizInfoActivity.this, BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);
					}

					@Override
					public void onJumpToDownloader() {
					}
				});
	}
}
