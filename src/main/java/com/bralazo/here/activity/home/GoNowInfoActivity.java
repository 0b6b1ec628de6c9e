/*
 * Shows the detail of one entry whose id arrives as the "lgid" string extra. initData sends the
 * detail request and shows a loading dialog. handleActionSuccess fills the text fields and title,
 * then appends the image URLs to topimages. That list is the one the pager adapter reads, so
 * notifying the adapter shows the new images, and initDot builds one indicator dot per image. Page
 * changes recolour the dots, tapping an image opens TouchViewPagerActivity with the whole list and
 * the tapped index, and the dialog closes when the request's finish callback arrives.
 */
package com.bralazo.here.activity.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.activity.CommonBaseDetailActivity;
import com.bralazo.here.activity.TouchViewPagerActivity;
import com.bralazo.here.adapter.ImageViewPagerAdapter;
import com.bralazo.here.models.LetsGoDetail;

import java.util.ArrayList;

public class GoNowInfoActivity extends CommonBaseDetailActivity {
	/** 顶部viewpager容器 */
	private RelativeLayout topImgContainer;
	/** viewpager */
	private ViewPager viewpager;
	/** viewpager指示小点 */
	private LinearLayout dotLayout;

	/** 活动详情 */
	private TextView contenTextView;
	/** 注意事项 */
	private TextView noteTextView;
	/** 单位名称 */
	private TextView companyTextView;
	/** 电话 */
	private TextView telTextView;
	/** 价格 */
	private TextView priceTextView;

	/** 顶部viewpager的图片地址集合 */
	private ArrayList<String> topimages = new ArrayList<String>();
	/** 顶部viewpager适配器 */
	private ImageViewPagerAdapter topImageViewPagerAdapter;

	/**
	 * Id of the shown entry, taken from the intent and sent with the detail request.
	 */
	private String mlgid;

	/**
	 * Last detail received from a successful request.
	 */
	private LetsGoDetail mLetsGoDetail;

	@Override
	public void initViewFromXML() {
		super.initViewFromXML();

		hideBackTitle();

		setDetailContent(R.layout.activity_gonowinfo);
		setTitle("说走就走详情");

		viewpager = (ViewPager) findViewById(R.id.viewpage_act_gonowinfo);
		topImgContainer = (RelativeLayout) findViewById(R.id.rel_act_gonowinfo);
		dotLayout = (LinearLayout) findViewById(R.id.lin_act_gonowinfo_dot);

		contenTextView = (TextView) findViewById(R.id.text_act_gonowinfo_content);
		noteTextView = (TextView) findViewById(R.id.text_act_gonowinfo_note);
		priceTextView = (TextView) findViewById(R.id.text_act_gonowinfo_price);
		companyTextView = (TextView) findViewById(R.id.text_act_gonowinfo_company);
		telTextView = (TextView) findViewById(R.id.text_act_gonowinfo_tel);

		// The image area is sized from the screen width; for example a width of 1080 gives a
		// height of (int)(1080 * 0.5555556f) = 600.
		ViewGroup.LayoutParams params = topImgContainer.getLayoutParams();
		params.width = deviceWidth;
		params.height = (int) (deviceWidth * 0.5555556f);
		topImgContainer.setLayoutParams(params);

	}

	@Override
	public void initData() {
		super.initData();

		// The starting intent must carry a "lgid" string extra, as GoingNowListActivity sends it.
		mlgid = getIntent().getExtras().getString("lgid");

		provider.getLetsGoDetail(mlgid);
		showLoadingDialog();
		// The adapter is given the same topimages list object, so later additions to that list
		// reach the pager once notifyDataSetChanged is called.
		topImageViewPagerAdapter = new ImageViewPagerAdapter(this, topimages);
	}

	@Override
	public void fillView() {
		super.fillView();
		// Needs the adapter created in initData.
		viewpager.setAdapter(topImageViewPagerAdapter);
	}

	@Override
	public void initListener() {
		super.initListener();
		// Uses the adapter from initData, so initData must have run first.
		topImageViewPagerAdapter.setonViewPagerItemClick(new ImageViewPagerAdapter.onViewPagerClickListener() {

			@Override
			public void onClick(View v, int position) {
				Intent intent = new Intent(GoNowInfoActivity.this, TouchViewPagerActivity.class);
				intent.putExtra("index", position);
				// Sends the full URL list with the tapped position so the full-screen viewer can
				// open on the same image.
				intent.putExtra("imageUrlList", topimages);
				GoNowInfoActivity.this.startActivity(intent);
			}
		});

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Relies on dotLayout holding one ImageView per image, in order, as initDot builds
				// them; only the dot at the selected index gets the selected drawable.
				for (int i = 0; i < topimages.size(); i++) {
					ImageView imageView = (ImageView) dotLayout.getChildAt(i);
					if (i == position) {
						imageView.setImageResource(R.drawable.banner_dot_select);
					} else {
						imageView.setImageResource(R.drawable.banner_dot);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		// Only the finish of the detail request closes the loading dialog shown in initData.
		if (actionName.equals("getLetsGoDetail")) {
			dismissDialog();
		}

	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);

		if (actionName.equals("getLetsGoDetail")) {
			mLetsGoDetail = (LetsGoDetail) object;
			fillCommonDetailDate(mLetsGoDetail.getCommonDetailDate());
			// The content field is treated as HTML markup, not plain text.
			contenTextView.setText(Html.fromHtml(mLetsGoDetail.getContent()));
			noteTextView.setText(mLetsGoDetail.getNote());
			companyTextView.setText(mLetsGoDetail.getCompany_name());
			telTextView.setText(mLetsGoDetail.getTel());
			priceTextView.setText(mLetsGoDetail.getPrice());
			setTitle(mLetsGoDetail.getTitle());

			// Images are appended to the list, not swapped in, before the pager and dots are
			// refreshed.
			topimages.addAll(mLetsGoDetail.getPic());
			topImageViewPagerAdapter.notifyDataSetChanged();
			initDot();

		}

	}

	/**
	 * 初始化点
	 */
	private void initDot() {
		// Old dots are removed first so a rebuild does not stack a second set; with no images the
		// dot row is hidden. For example, 3 images give 3 dots with the first marked selected.
		dotLayout.removeAllViews();
		if (topimages.isEmpty()) {
			dotLayout.setVisibility(View.GONE);
			return;
		}
		for (int i = 0; i < topimages.size(); i++) {
			ImageView img = new ImageView(this);
			if (i == 0) {
				img.setImageResource(R.drawable.banner_dot_select);
			} else {
				img.setImageResource(R.drawable.banner_dot);
			}
			img.setPadding(5, 5, 5, 5);
			dotLayout.addView(img, i);

		}
		dotLayout.setGravity(Gravity.CENTER);
		dotLayout.setVisibility(View.VISIBLE);
	}
}
