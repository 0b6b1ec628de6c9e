/*
 * Shows the detail of one local specialty. The id passed in the launching intent is sent to the
 * provider, and the reply fills an image pager with its page dots, the text fields and a price
 * block. initData sends the request and builds the pager adapter over the topimages list, so
 * handleActionSuccess only adds to that same list and notifies the adapter. The price block has
 * two layouts, chosen by the sale price. The pay button leads through a login check to the order
 * confirmation screen with the loaded detail attached.
 */
package com.bralazo.here.activity.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.activity.CommonBaseDetailActivity;
import com.bralazo.here.activity.TouchViewPagerActivity;
import com.bralazo.here.adapter.ImageViewPagerAdapter;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.models.TeChanDetail;
import com.bralazo.here.utils.FormatUtils;

import java.util.ArrayList;

public class LocalSpecialtyInfoActivity extends CommonBaseDetailActivity implements View.OnClickListener{

	private ViewPager viewpager;
	private RelativeLayout topImgContainer;
	private ImageViewPagerAdapter topImageViewPagerAdapter;
	private LinearLayout dotLayout;
	/**
	 * The pager adapter and the full-screen viewer share this list; it stays empty until the
	 * detail arrives, so the pager shows nothing before then.
	 */
	private ArrayList<String> topimages = new ArrayList<String>();
	private TextView contentTextView,priceTextView,telTextView,noteTextView;
	private TeChanDetail teChanDetail;
	private String mtechanid;
	private TextView tv_cur_price;
	private TextView tv_org_price;
	private TextView tv_pricerange;
	private Button bt_pay;

	@Override
	public void initViewFromXML() {
		super.initViewFromXML();
		hideBackTitle();
		setDetailContent(R.layout.activity_localspecialtyinfo);
		setTitle("特产详情");
		viewpager = (ViewPager) findViewById(R.id.viewpage_act_localspecialtyinfo);
		topImgContainer = (RelativeLayout)findViewById(R.id.rel_act_localspecialtyinfo);
		dotLayout = (LinearLayout) findViewById(R.id.lin_act_localspecialtyinfo_dot);
		contentTextView = (TextView) findViewById(R.id.text_act_tc_content);
		priceTextView = (TextView) findViewById(R.id.text_act_tc_price);
		telTextView = (TextView) findViewById(R.id.text_act_tc_tel);
		noteTextView = (TextView) findViewById(R.id.text_act_tc_note);
		tv_cur_price = (TextView) findViewById(R.id.tv_cur_price);
		tv_org_price = (TextView) findViewById(R.id.tv_org_price);
		tv_pricerange = (TextView) findViewById(R.id.tv_pricerange);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		
		// Sizes the image header from the device width; for example, a width of 1080 gives a
		// height of (int)(1080 × 0.5555556) = 600.
		ViewGroup.LayoutParams layoutParams = topImgContainer.getLayoutParams();
		layoutParams.width = deviceWidth;
		layoutParams.height = (int) (deviceWidth*0.5555556f);
		topImgContainer.setLayoutParams(layoutParams);
	}

	@Override
	public void initData() {
		super.initData();
		// The id is read as a string under the key "techanid"; this line throws if the intent
		// carries no extras at all.
		mtechanid = getIntent().getExtras().getString("techanid");
		provider.getTeChanDetail(mtechanid);
		showLoadingDialog();
		// The adapter must exist before fillView and initListener run, because both use it
		// straight away.
		topImageViewPagerAdapter = new ImageViewPagerAdapter(this, topimages);
	}

	@Override
	public void fillView() {
		super.fillView();
		viewpager.setAdapter(topImageViewPagerAdapter);
	}

	@Override
	public void initListener() {
		super.initListener();
		topImageViewPagerAdapter
				.setonViewPagerItemClick(new ImageViewPagerAdapter.onViewPagerClickListener() {

					@Override
					public void onClick(View v, int position) {
						Intent intent = new Intent(LocalSpecialtyInfoActivity.this,
								TouchViewPagerActivity.class);
						intent.putExtra("index", position);
						// The whole URL list and the tapped index are passed so the viewer can
						// open on the same image.
						intent.putExtra("imageUrlList", topimages);
						startActivity(intent);
					}
				});
		
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Relies on initDot having added one ImageView per image in the same order, so
				// child i matches page i.
				for (int i = 0; i < topimages.size(); i++) {
					  ImageView imageView = (ImageView) dotLayout.getChildAt(i);  
					  if (i==position) {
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
		
		bt_pay.setOnClickListener(this);
	}

	/**
	 * Rebuilds the dot row from scratch so its child count equals the image count. The first dot
	 * starts selected to match page 0, and with no images the row is hidden.
	 */
	private void initDot() {
		dotLayout.removeAllViews();
		if(!topimages.isEmpty()){
			for (int i = 0; i < topimages.size(); i++) {
				ImageView imageView = new ImageView(this);  
				if (i==0) {
					imageView.setImageResource(R.drawable.banner_dot_select); 
				} else {
					imageView.setImageResource(R.drawable.banner_dot);
				}
				imageView.setPadding(5, 5, 5, 5);
				dotLayout.addView(imageView, i);
			}
			dotLayout.setGravity(Gravity.CENTER);
			dotLayout.setVisibility(View.VISIBLE);
		}else{
			dotLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		// The loading dialog shown in initData is dismissed here, on the finish callback for this
		// action rather than on the success path.
		if (actionName.equals("getTeChanDetail")) {
			dismissDialog();
		}
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if (actionName.equals("getTeChanDetail")) {
			teChanDetail = (TeChanDetail)object;
			fillCommonDetailDate(teChanDetail.getCommonDetailDate());
			// Images are appended to the list the adapter already holds, and then the adapter and
			// the dots are refreshed.
			topimages.addAll(teChanDetail.getPic());
			topImageViewPagerAdapter.notifyDataSetChanged();
			initDot();
			contentTextView.setText(Html.fromHtml(teChanDetail.getContent()));
			telTextView.setText(teChanDetail.getTel());
			noteTextView.setText(teChanDetail.getNote());
			priceTextView.setText(teChanDetail.getPrice());
			// Replaces the generic title set in initViewFromXML with the item's own name.
			setTitle(teChanDetail.getTitle());
			
			// A sale price of exactly 0.0 shows only the text price range and hides the pay
			// button. Any other value shows the sale price with a currency sign, the common price
			// with a unit, and the pay button.
			if(teChanDetail.getPriceSale()==0.0){
				tv_pricerange.setText(teChanDetail.getPrice());
				findViewById(R.id.view_price).setVisibility(View.GONE);
				findViewById(R.id.bt_pay).setVisibility(View.GONE);
				findViewById(R.id.view_pricerange).setVisibility(View.VISIBLE);
			}else{
				tv_cur_price.setText("￥" + FormatUtils.formatMoney(teChanDetail.getPriceSale()));
				tv_org_price.setText(FormatUtils.formatMoney(teChanDetail.getPriceCommon()) + "元");
				findViewById(R.id.view_pricerange).setVisibility(View.GONE);
				findViewById(R.id.view_price).setVisibility(View.VISIBLE);
				findViewById(R.id.bt_pay).setVisibility(View.VISIBLE);
				// A stock of 0 or below leaves the button visible but disabled.
				if(teChanDetail.getStock()<=0){
					bt_pay.setEnabled(false);
				}else{
					bt_pay.setEnabled(true);
				}
				
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_pay:
			
			// The order screen opens only after the login check succeeds, and only if the detail
			// has already loaded.
			loginCheck(new BaseActivity.LoginSucess() {
				
				@Override
				public void ifSuccessThen() {
					if(teChanDetail != null){
						Intent intent = new Intent(LocalSpecialtyInfoActivity.this, OrderConfirmActivity.class);
						intent.putExtra("info", teChanDetail);
						teChanDetail.setId(mtechanid);
						startActivity(intent);
					}
				}
			});
			break;
		}
	}
		
}
