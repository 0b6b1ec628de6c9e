/*
 * Builds the home screen of a city guide: it sizes and finds its views, asks a data provider for
 * the home data of the current city, and fills the screen when the reply arrives. Data flows from
 * refreshData to the provider, back through handleActionSuccess into the datas field, then through
 * fillView and addItemScenery into the layout. Pull-to-refresh and picking a new city both lead
 * back to the same request. Clicks on sections and title-bar items open other activities. Choosing
 * a city uses request code 123 in setUserVisibleHint, onClick and onActivityResult.
 */
package com.bralazo.here.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.here.MyApplication;
import com.bralazo.here.R;
import com.bralazo.here.activity.SearchActivity;
import com.bralazo.here.activity.SelectCityActivity;
import com.bralazo.here.activity.WebByUrlActivity;
import com.bralazo.here.activity.home.BizListActivity;
import com.bralazo.here.activity.home.CityIntroductionActivity;
import com.bralazo.here.activity.home.DescoverActivity;
import com.bralazo.here.activity.home.GoingNowListActivity;
import com.bralazo.here.activity.home.LocalSceneryInfoActivity;
import com.bralazo.here.activity.home.LocalSpecialtyListActivity;
import com.bralazo.here.activity.home.MovedMomentListActivity;
import com.bralazo.here.activity.home.SceneryListActivity;
import com.bralazo.here.base.BaseFragment;
import com.bralazo.here.customview.WrapViewGroup;
import com.bralazo.here.customview.pulltorefresh.XScrollView;
import com.bralazo.here.models.CityModel;
import com.bralazo.here.models.CommonItemMode;
import com.bralazo.here.models.HomeModel;
import com.bralazo.here.net.ImageViewLoader;
import com.bralazo.here.utils.PreferenceHelper;
import com.bralazo.here.utils.SystemUtils;
import com.bralazo.here.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends BaseFragment implements
		XScrollView.IXScrollViewListener, View.OnClickListener {
	private XScrollView scrollview_container;
	
	private LinearLayout goLayout;
	private ImageView iv_chujian_pic;
	private TextView txt_chujian_count_play;
	private TextView txt_chujian_count_like;
	private TextView txt_chujian_count_comment;

	private TextView txt_chujian_count_collect;
	private TextView txt_chujian_count_share;
	
	private ImageView iv_techan_pic;
	private ImageView iv_zuimei_pic;
	
	private ImageView iv_gandong_pic;
	private TextView txt_gandong_title;
	private TextView txt_gandong_subtitle;
	
	private ImageView iv_letsgo_pic;
	private TextView txt_letsgo_title;
	private TextView txt_letsgo_subtitle;
	
	private ImageView iv_local_pic;
	private TextView txt_local_title;
	private TextView txt_local_subtitle;
	
	private LinearLayout recommendContain;
	private LinearLayout recommendList;
	
	private LinearLayout distanceContain;
	private LinearLayout distanceList;
	
	private HomeModel datas;
	private TextView cityTextView;//顶部城市名称
	/**
	 * Stays 0 until onCreate runs; the container heights in initViewFromXML and addItemScenery are
	 * computed from it, so they must run after onCreate.
	 */
	private int screenWidth = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reads the full display width in pixels once; every image area on this screen is sized in
		// proportion to it.
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void initViewFromXML() {
		android.view.View view_contentview = LayoutInflater.from(
				getActivity()).inflate(R.layout.view_home_contentview, null);
		// Only pull-to-refresh is on; loading more and auto-load are off.
		scrollview_container = (XScrollView) getView().findViewById(R.id.scrollview_container);
		scrollview_container.setPullRefreshEnable(true);
		scrollview_container.setPullLoadEnable(false);
		scrollview_container.setAutoLoadEnable(false);
		scrollview_container.setIXScrollViewListener(this);
		// Shows the current local time as the first refresh label until a successful reply sets a
		// new one.
		scrollview_container.setRefreshTime(getTime());
		scrollview_container.setView(view_contentview);
		
		View home_topview_container = getView().findViewById(R.id.home_topview_container);
		// Integer math with the multiply done first, so little is lost to truncation: a width of
		// 1080 gives 1080 * 7 / 18 = 420 pixels of height.
		home_topview_container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 7 /18));
		View home_midview_container = getView().findViewById(R.id.home_midview_container);
		// Same rule with a 228/720 ratio, so a 720-pixel screen gives exactly 228 pixels.
		home_midview_container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 228 /720));
		
		iv_chujian_pic = (ImageView) getView().findViewById(R.id.iv_chujian_pic);
		txt_chujian_count_play = (TextView) getView().findViewById(R.id.txt_chujian_count_play);
		txt_chujian_count_like = (TextView) getView().findViewById(R.id.txt_chujian_count_like);
		txt_chujian_count_comment = (TextView) getView().findViewById(R.id.txt_chujian_count_comment);
		txt_chujian_count_collect = (TextView) getView().findViewById(R.id.txt_chujian_count_collect);
		txt_chujian_count_share = (TextView) getView().findViewById(R.id.txt_chujian_count_share);
		
		iv_techan_pic = (ImageView) getView().findViewById(R.id.iv_techan_pic);
		iv_zuimei_pic = (ImageView) getView().findViewById(R.id.iv_zuimei_pic);
		
		iv_gandong_pic = (ImageView) getView().findViewById(R.id.iv_gandong_pic);
		txt_gandong_title = (TextView) getView().findViewById(R.id.txt_gandong_title);
		txt_gandong_subtitle = (TextView) getView().findViewById(R.id.txt_gandong_subtitle);
		
		iv_letsgo_pic = (ImageView) getView().findViewById(R.id.iv_letsgo_pic);
		txt_letsgo_title = (TextView) getView().findViewById(R.id.txt_letsgo_title);
		txt_letsgo_subtitle = (TextView) getView().findViewById(R.id.txt_letsgo_subtitle);
		
		iv_local_pic = (ImageView) getView().findViewById(R.id.iv_local_pic);
		txt_local_title = (TextView) getView().findViewById(R.id.txt_local_title);
		txt_local_subtitle = (TextView) getView().findViewById(R.id.txt_local_subtitle);
		
		recommendContain = (LinearLayout) getView().findViewById(R.id.lin_recommend_contain);
		recommendList = (LinearLayout) getView().findViewById(R.id.lin_recommendList);
		
		distanceContain = (LinearLayout) getView().findViewById(R.id.lin_distance_contain);
		distanceList = (LinearLayout) getView().findViewById(R.id.lin_distanceList);
		
		goLayout = (LinearLayout) getView().findViewById(R.id.home_goingnew);

	}

	@Override
	public void initData() {
		// The first load uses the same path as a pull-to-refresh.
		refreshData();
	}

	@Override
	public void fillView() {
		// With no reply yet, nothing is drawn. Each section below is also checked for null on its
		// own, so a missing section keeps whatever its views already show.
		if(datas != null){
			if(datas.isShow_letsgo()){
				goLayout.setVisibility(View.VISIBLE);
			}else{
				goLayout.setVisibility(View.GONE);
			}
			CommonItemMode chujian = datas.getCity();
			CommonItemMode zuimei = datas.getZuimei();
			CommonItemMode techan = datas.getTechan();
			CommonItemMode gandong = datas.getGandong();
			CommonItemMode letsgo = datas.getLetsgo();
			CommonItemMode local = datas.getLocal();
			
			// These locals hide the LinearLayout fields of the same names; the fields are reached
			// through this. in the calls below.
			ArrayList<CommonItemMode> recommendList = datas.getRecommendList();
			ArrayList<CommonItemMode> distanceList = datas.getDistanceList();
			
			if(chujian != null){
				ImageViewLoader.getinstance(MyApplication.getInstance()).loadImageFromUrl(iv_chujian_pic, chujian.getPic());
				// Appending an empty string turns the count into text, so setText takes the
				// CharSequence overload rather than the one that reads an int as a resource id.
				txt_chujian_count_play.setText(chujian.getCount_play()+"");
				txt_chujian_count_like.setText(chujian.getCount_like()+"");
				txt_chujian_count_comment.setText(chujian.getCount_comment()+"");
				txt_chujian_count_collect.setText(chujian.getCount_collect()+"");
				txt_chujian_count_share.setText(chujian.getCount_share()+"");
			}
			if(techan != null){
				ImageViewLoader.getinstance(MyApplication.getInstance()).loadImageFromUrl(iv_techan_pic, techan.getPic());
			}
			if(zuimei != null){
				ImageViewLoader.getinstance(MyApplication.getInstance()).loadImageFromUrl(iv_zuimei_pic, zuimei.getPic());
			}
			if(gandong != null){
				// The three card sections below load their pictures with rounded-corner options;
				// the top pictures above use the default options.
				ImageViewLoader.getinstance(MyApplication.getInstance()).loadImageFromUrl(iv_gandong_pic, gandong.getPic(),ImageViewLoader.optionsRoundedCorner);
				txt_gandong_title.setText(gandong.getTitle());
				txt_gandong_subtitle.setText(gandong.getSubtitle());
			}
			if(letsgo != null){
				ImageViewLoader.getinstance(MyApplication.getInstance()).loadImageFromUrl(iv_letsgo_pic, letsgo.getPic(),ImageViewLoader.optionsRoundedCorner);
				txt_letsgo_title.setText(letsgo.getTitle());
				txt_letsgo_subtitle.setText(letsgo.getSubtitle());
			}
			if(local != null){
				ImageViewLoader.getinstance(MyApplication.getInstance()).loadImageFromUrl(iv_local_pic, local.getPic(),ImageViewLoader.optionsRoundedCorner);
				txt_local_title.setText(local.getTitle());
				txt_local_subtitle.setText(local.getSubtitle());
			}
			
			//为你推荐
			if(recommendList != null && !recommendList.isEmpty()){
				recommendContain.setVisibility(View.VISIBLE);
				if(recommendList.size() <= 3){
					addItemScenery(this.recommendList, recommendList);
				}else{
					addItemScenery(this.recommendList, recommendList.subList(0, 3));
				}
			}else{
				// Hiding the container leaves any rows from an earlier fill inside it, because
				// addItemScenery is not called here.
				recommendContain.setVisibility(View.GONE);
			}
			
			//离你最近
			if(distanceList != null && !distanceList.isEmpty()){
				distanceContain.setVisibility(View.VISIBLE);
				if(distanceList.size() <= 5){
					addItemScenery(this.distanceList, distanceList);
				}else{
					addItemScenery(this.distanceList, distanceList.subList(0, 5));
				}
			}else{
				distanceContain.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Rebuilds the container with one inflated cell per item, each followed by an 8 dp empty
	 * TextView that works as a spacer, so n items leave 2n children.
	 */
	private void addItemScenery(ViewGroup contain,List<CommonItemMode> itemModes){
		// Clearing first keeps repeated refreshes from stacking copies of the same rows.
		contain.removeAllViews();
		LayoutInflater layoutInflater = mActivity.getLayoutInflater();
		// The loop variable is final so the click listener created for each row keeps its own
		// item.
		for (final CommonItemMode itemMode : itemModes) {
			 android.view.View contentView = layoutInflater.inflate(R.layout.cell_localscenery_item, null);
			 ImageView pic = (ImageView) contentView.findViewById(R.id.item_pic);
			 TextView title = (TextView) contentView.findViewById(R.id.item_title);
			 TextView distance = (TextView) contentView.findViewById(R.id.item_distance);
			 TextView count_play = (TextView) contentView.findViewById(R.id.item_count_play);
			 TextView count_collect = (TextView) contentView.findViewById(R.id.item_count_collect);
			 TextView count_comment = (TextView) contentView.findViewById(R.id.item_count_comment);
			 TextView count_like = (TextView) contentView.findViewById(R.id.item_count_like);
			 TextView count_share = (TextView) contentView.findViewById(R.id.item_count_share);
			 WrapViewGroup wg = (WrapViewGroup) contentView.findViewById(R.id.item_wg_tags);
			 
			 View view_image_container = contentView.findViewById(R.id.view_image_container);
			 // A 720-pixel screen gives a 277-pixel image area; wider screens scale it by the same
			 // ratio.
			 view_image_container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth *277 / 720));
			 ImageViewLoader.getinstance(mActivity).loadImageFromUrl(pic, itemMode.getPic());
			 title.setText(itemMode.getTitle());
			 distance.setText(itemMode.getDistance());
			 count_play.setText(itemMode.getCount_play() + "");
			 count_collect.setText(itemMode.getCount_collect() + "");
			 count_comment.setText(itemMode.getCount_comment() + "");
			 count_like.setText(itemMode.getCount_like() + "");
			 count_share.setText(itemMode.getCount_share() + "");
			 addTagsView(wg,itemMode.getTags());
			 contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), LocalSceneryInfoActivity.class);
					// The zone id is sent as a String, built from getZoneid() by appending an
					// empty string.
					intent.putExtra("zoneid"   , itemMode.getZoneid() + "");
					startActivity(intent);
				}
			});
			contain.addView(contentView);
			
			TextView textView = new TextView(mActivity);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dip2px(8)));
			contain.addView(textView);
		}
	}
	
	/**
	 * Turns a comma-separated tag string into one gray chip per tag inside the wrapping group.
	 */
	private void addTagsView(WrapViewGroup wg, String tags) {
		// Without an attached activity there is no context for the new TextViews or the resources,
		// so the tags are left untouched.
		if(getActivity() != null){
			// Null and empty strings both hide the group, so a row with no tags takes no space.
			if (TextUtils.isEmpty(tags)) {
				wg.setVisibility(View.GONE);
			} else {
				wg.setVisibility(View.VISIBLE);
				wg.removeAllViews();
				// String.split drops trailing empty parts but keeps leading ones: "a,b," gives two
				// chips, while ",a" gives an empty chip before "a".
				String[] tagArr = tags.split(",");
	
				for (int i = 0; i < tagArr.length; i++) {
					TextView child = new TextView(getActivity());
					child.setText(tagArr[i]);
					child.setTextSize(12);
					child.setTextColor(getResources().getColor(R.color.white));
					child.setPadding(SystemUtils.dip2px(10), SystemUtils.dip2px(1),
							SystemUtils.dip2px(10), SystemUtils.dip2px(1));
					child.setBackgroundResource(R.drawable.warpviewgroup_back_gray);
					child.layout(0, 0, SystemUtils.dip2px(11), 0);
					wg.addView(child);
				}
			}
		}
	}

	@Override
	public void initListener() {
		// Every section here sends clicks to onClick, which tells them apart by view id; the
		// title-bar items are wired in setUserVisibleHint.
		getView().findViewById(R.id.view_topview).setOnClickListener(this);//城市信息
		getView().findViewById(R.id.home_localspecialty).setOnClickListener(this);//当地特产
		getView().findViewById(R.id.home_localscenery).setOnClickListener(this);//当地景点
		getView().findViewById(R.id.home_goingnew).setOnClickListener(this);//让走吧
		getView().findViewById(R.id.view_movedmoment).setOnClickListener(this);//感动时刻
		getView().findViewById(R.id.text_frg_home_recommendmore).setOnClickListener(this);//为你推荐更多
        getView().findViewById(R.id.text_frg_home_distancemore).setOnClickListener(this);//最近
		getView().findViewById(R.id.home_biz).setOnClickListener(this);
		getView().findViewById(R.id.home_locallife).setOnClickListener(this);//点评网地址
	}

	@Override
	public void onRefresh() {
		// The scroll view's refresh indicator is stopped later in handleActionFinish, not here.
		refreshData();
	}
	

	@Override
	public void onLoadMore() {
		
	}
	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	private String getTime() {
		// Gives month-day hour:minute, such as "03-07 14:05", for the refresh label.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        // Code 123 is matched in onActivityResult, which reads the chosen city from the reply.
        case R.id.text_main_city:
        	Intent intent = new Intent(mActivity, SelectCityActivity.class);
    		startActivityForResult(intent, 123);
			break;
		case R.id.view_search://搜索
			Intent in = new Intent(getActivity(), SearchActivity.class);
			startActivity(in);
			break;
		case R.id.titlebar_right_look://发现
			Intent intent1 = new Intent(getActivity(), DescoverActivity.class);
			startActivity(intent1);
			break;
		case R.id.view_topview://城市信息
			Intent intent0 = new Intent(getActivity(), CityIntroductionActivity.class);
			// The city introduction needs the stored city's key; with none stored, a toast is
			// shown and nothing opens.
			CityModel cityModel =(CityModel) PreferenceHelper.readObject("currentCity");
			if(cityModel == null){
				Toast.makeText(mActivity, "请选择城市", Toast.LENGTH_SHORT).show();
				return;
			}
			intent0.putExtra("cityKey", cityModel.getKey());
			startActivity(intent0);
			break;
		case R.id.home_localscenery://当地景点
			Intent intent2 = new Intent(getActivity(), SceneryListActivity.class);
			// The three scenery-list entries open the same activity and differ only in the "sort"
			// extra: recommended, hot or distance.
			intent2.putExtra("sort", "recommended");
			startActivity(intent2);
			break;
		case R.id.home_localspecialty://当地特产
			Intent intent3 = new Intent(getActivity(), LocalSpecialtyListActivity.class);
			startActivity(intent3);
			break;
		case R.id.home_biz:
			Intent intent4 = new Intent(getActivity(), BizListActivity.class);
			startActivity(intent4);
			break;
		case R.id.view_movedmoment://感动时刻
			Intent intent5 = new Intent(getActivity(), MovedMomentListActivity.class);
			startActivity(intent5);
			break;
		case R.id.home_goingnew://让走吧
			Intent intent6 = new Intent(getActivity(), GoingNowListActivity.class);
			startActivity(intent6);
			break;
		case R.id.home_locallife:
			Intent intent7 = new Intent(getActivity(), WebByUrlActivity.class);
			intent7.putExtra("url", "http://m.dianping.com/");
			startActivity(intent7);
			break;
		case R.id.text_frg_home_recommendmore: //为你推荐更多
			Intent intent8 = new Intent(getActivity(), SceneryListActivity.class);
			intent8.putExtra("sort", "hot");
			startActivity(intent8);
			break;
		case R.id.text_frg_home_distancemore: //最近更多
			Intent intent9 = new Intent(getActivity(), SceneryListActivity.class);
			intent9.putExtra("sort", "distance");
			startActivity(intent9);
			break;	
        default:
            break;
        }
	}
	
	/**
	 * The title-bar views belong to the hosting activity, so their listeners and the city name are
	 * set each time this page becomes visible.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			setTitleBar(R.layout.titlebar_home);
			getActivity().findViewById(R.id.titlebar_right_look).setOnClickListener(this);
			getActivity().findViewById(R.id.text_main_city).setOnClickListener(this);
			getActivity().findViewById(R.id.view_search).setOnClickListener(this);
			
			this.cityTextView = (TextView) getActivity().findViewById(R.id.text_main_city);
			CityModel cityModel =(CityModel) PreferenceHelper.readObject("currentCity");
			// With no stored city, the picker opens right away; otherwise the stored city's name
			// is shown in the title.
			if(cityModel == null){
	        	Intent intent = new Intent(mActivity, SelectCityActivity.class);
	    		startActivityForResult(intent, 123);
	        }else{
	        	this.cityTextView.setText(cityModel.getValue());
	        }
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 123 with extras is handled; cancelled or empty replies
		// change nothing.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 123: // 选择城市
				if (data != null && data.getExtras() != null) {
					CityModel city = (CityModel) data
							.getExtras().getSerializable("city");
					// cityTextView was set in setUserVisibleHint, which runs before the picker can
					// return a result.
					cityTextView.setText(city.getValue());
					// Asks the scroll view to refresh so the page reloads for the new city.
					scrollview_container.autoRefresh();
				}
				break;
			}
			break;
		}
	}
	
	/**
	 * 获取首页数据
	 */
	public void refreshData() {
		// The reply is not returned here; it comes back through handleActionSuccess under the
		// action name "getHomeDatas".
		provider.getHomeDatas(MyApplication.getInstance().getCurrentCity().getKey());
	}
	
	
	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		// Runs for every action name, so the refresh indicator is stopped whichever request has
		// finished.
		scrollview_container.stopRefresh();
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		// The refresh label is updated for any successful action, not only the home data.
		scrollview_container.setRefreshTime(TimeUtils.getYYYYMMddHHmmTimeStr());
		if ("getHomeDatas".equals(actionName)) {
			// Only the home-data action is cast to HomeModel; the old data is replaced as a whole
			// before the views are filled again.
			datas = (HomeModel) object;
			fillView();
		}
	}

}
