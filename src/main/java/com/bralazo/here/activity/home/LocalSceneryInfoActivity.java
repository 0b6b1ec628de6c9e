/*
 * Shows the detail screen for one scenic zone. initData reads the "zoneid" extra and asks the
 * provider for that zone; handleActionSuccess then fills the header texts, image pager, dot
 * indicator, tags and spot grid once "getZoneDetail" returns. Until then mZoneDetail is null, so
 * the click handlers that need it return early. A cloud speech synthesizer reads the zone content
 * aloud, and playState is shared by the play button, the listener callbacks and onStop. Navigation
 * starts at once when a location fix exists; otherwise it starts the location client and lets
 * onActivityReceiveLocation launch the route when a fix arrives.
 */
package com.bralazo.here.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.navisdk.BaiduNaviManager;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.bralazo.here.R;
import com.bralazo.here.activity.BNavigatorActivity;
import com.bralazo.here.activity.CommonBaseDetailActivity;
import com.bralazo.here.activity.MapActivity;
import com.bralazo.here.activity.StreetViewActivity;
import com.bralazo.here.activity.TouchViewPagerActivity;
import com.bralazo.here.adapter.ImageViewPagerAdapter;
import com.bralazo.here.adapter.home.LocalSpotAdapter;
import com.bralazo.here.customview.CircleImageView;
import com.bralazo.here.customview.GridViewWithHeaderAndFooter;
import com.bralazo.here.customview.HeaderViewPager;
import com.bralazo.here.customview.WrapViewGroup;
import com.bralazo.here.models.SpotItem;
import com.bralazo.here.models.ZoneDetail;
import com.bralazo.here.utils.SystemUtils;
import com.bralazo.here.utils.Util;

import java.util.ArrayList;

public class LocalSceneryInfoActivity extends CommonBaseDetailActivity implements View.OnClickListener{
	private HeaderViewPager  viewPager;
	private LinearLayout storyLayout,dotLayout;
	private TextView storyTextView,streetTextView,distanceTextView,contentTextView,bestSeasonTextView,addTextView,opentimeTextView,navigationTextView;
	private CircleImageView mapCircleImageView;
	private WrapViewGroup tagsView;
	private View headerView;
	private String mzoneid;
	private GridViewWithHeaderAndFooter gridView;
	private LocalSpotAdapter adapter;
	private ImageViewPagerAdapter topImageViewPagerAdapter;
	private ArrayList<String> topimages=new ArrayList<String>();//景区图
	private ArrayList<SpotItem> datas=new ArrayList<SpotItem>();
	/**
	 * Zone coordinates copied from the loaded detail, 0.0 until then; used as the map extras and
	 * as the navigation destination.
	 */
	private double  lon,lat;
	/**
	 * Last fix delivered to onActivityReceiveLocation; null until the first one arrives, which
	 * decides whether navigation can start at once.
	 */
	private BDLocation mLocation;
	/**
	 * Set only when navigation is tapped without a fix, so that the next received location
	 * launches navigation.
	 */
	private boolean navigation=false;//是否导航了，默认为false
	private SpeechSynthesizer mTts;// 语音播放	
	private SynthesizerListener mSynListener;
	private ZoneDetail mZoneDetail;
	private enum PlayState{playing,pause,stop}
	/**
	 * Starts as stop; the play button switches on it, and the listener callbacks move it between
	 * playing, pause and stop.
	 */
	private PlayState playState=PlayState.stop;
	private ImageView playImageView;
	private ProgressBar progressBar;
	@Override
	public void initViewFromXML() {
		super.initViewFromXML();
		hideBackTitle();
		setLocationEnable(true);
		setDetailContent(R.layout.activity_localsceneryinfo);
		setTitle("景区详情");
		gridView=(GridViewWithHeaderAndFooter) findViewById(R.id.gridView_act_localspecialtyinfo);
		// Inflated with no parent and then added as the grid header, so every header widget below
		// is looked up through headerView rather than the activity.
		headerView=LayoutInflater.from(this).inflate(R.layout.header_scenery, null);
		storyLayout=(LinearLayout) headerView.findViewById(R.id.lin_header_scenery_story);
		storyTextView=(TextView) headerView.findViewById(R.id.text_header_scenery_story);
		streetTextView=(TextView) headerView.findViewById(R.id.text_header_scenery_streetview);
		streetTextView=(TextView) headerView.findViewById(R.id.text_header_scenery_streetview);
		distanceTextView=(TextView) headerView.findViewById(R.id.text_header_scenery_distance);
		contentTextView=(TextView) headerView.findViewById(R.id.text_header_scenery_content);
		bestSeasonTextView=(TextView) headerView.findViewById(R.id.text_header_scenery_bestseason);
		mapCircleImageView=(CircleImageView) headerView.findViewById(R.id.img_header_scenery_map);
		tagsView=(WrapViewGroup) headerView.findViewById(R.id.lin_header_scenry_tag);
		dotLayout=(LinearLayout) headerView.findViewById(R.id.lin_header_scenry_dot);
		viewPager=(HeaderViewPager) headerView.findViewById(R.id.viewpage_header_scenry);
		opentimeTextView=(TextView) headerView.findViewById(R.id.text_header_scenry_opentime);
		addTextView=(TextView)headerView.findViewById(R.id.text_header_scenery_add);
		navigationTextView=(TextView) headerView.findViewById(R.id.text_header_scenery_navigation);
		playImageView=(ImageView) headerView.findViewById(R.id.img_voice_action);
		progressBar=(ProgressBar) headerView.findViewById(R.id.progressbar_voice);
		gridView.addHeaderView(headerView);
		viewPager.setNestedpParent(gridView);
		RelativeLayout.LayoutParams lParams=(RelativeLayout.LayoutParams) viewPager.getLayoutParams();
		lParams.width=deviceWidth;
		// Keeps the pager at a fixed 5:9 height-to-width ratio, e.g. a 1080 px wide screen gives a
		// height of (int) 600.00005 = 600 px.
		lParams.height=(int) (deviceWidth*0.5555556f);
		viewPager.setLayoutParams(lParams);
	}

	@Override
	public void initData() {
		super.initData();
		// The request is asynchronous: the result arrives in handleActionSuccess under
		// "getZoneDetail", and the loading dialog shown next is closed in handleActionFinish.
		mzoneid=getIntent().getExtras().getString("zoneid");
		provider.getZoneDetail(mzoneid);
		showLoadingDialog();
		adapter=new LocalSpotAdapter(this);
		// Given the topimages list, which is empty here and is filled in handleActionSuccess
		// before notifyDataSetChanged is called.
		topImageViewPagerAdapter=new ImageViewPagerAdapter(this, topimages);
		// Creating the synthesizer here ensures mTts and mSynListener exist before the play
		// button, onStop or onDestroy use them.
		initSpeecher();//初始化播放器
	}

	@Override
	public void fillView() {
		super.fillView();
		gridView.setAdapter(adapter);
		viewPager.setAdapter(topImageViewPagerAdapter);
	}



	@Override
	public void initListener() {
		super.initListener();
		topImageViewPagerAdapter.setonViewPagerItemClick(new ImageViewPagerAdapter.onViewPagerClickListener() {
			
			@Override
			public void onClick(View v, int position) {
				// Opens the full-screen viewer at the tapped page, passing the whole image list.
				Intent intent=new Intent(LocalSceneryInfoActivity.this, TouchViewPagerActivity.class);
				intent.putExtra("index", position);
				intent.putExtra("imageUrlList",topimages);
				startActivity(intent);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Colours dots up to and including the selected page green and the rest white, so
				// they fill like a progress bar; with 4 images and page 2 selected, dots 0, 1 and
				// 2 are green and dot 3 is white.
				for(int i=0;i<topimages.size();i++){
					TextView tView=(TextView) dotLayout.getChildAt(i);
					if(i<=arg0){
						tView.setBackgroundColor(getResources().getColor(R.color.common_font_green_color));
					}else{
						tView.setBackgroundColor(getResources().getColor(R.color.white));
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
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks the spot up in the adapter's own list and opens its detail screen by spot
				// id.
				SpotItem spotItem=(SpotItem) adapter.getList().get(position);
				Intent intent=new Intent(LocalSceneryInfoActivity.this, LocalSpotInfoActivity.class);
				intent.putExtra("spotid", spotItem.getSpotid());
				startActivity(intent);
			}
		});
		streetTextView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mZoneDetail==null){
					return;
				}
				Intent intent=new Intent(LocalSceneryInfoActivity.this, StreetViewActivity.class);
				intent.putExtra("address", mZoneDetail.getTitle());
				intent.putExtra("ldid",mZoneDetail.getLideid());
				startActivity(intent);
			}
		});
		storyTextView.setOnClickListener(new android.view.View.OnClickListener() {//历史
			@Override
			public void onClick(View v) {
				// Toggles the story section. The header and grid are invalidated and the adapter
				// notified so the grid lays out the header again at its new height.
				if(storyLayout.getVisibility()==View.GONE){
					storyLayout.setVisibility(View.VISIBLE);
					headerView.invalidate();
					gridView.invalidate();
					adapter.notifyDataSetChanged();
				}else{
					storyLayout.setVisibility(View.GONE);
					headerView.invalidate();
					gridView.invalidate();
					adapter.notifyDataSetChanged();
				}
			}
		});
		mapCircleImageView.setOnClickListener(new android.view.View.OnClickListener() {//地图
			@Override
			public void onClick(View v) {
				if(mZoneDetail==null){
					return;
				}
				Intent intent=new Intent(LocalSceneryInfoActivity.this, MapActivity.class);
				intent.putExtra("address", mZoneDetail.getTitle());
				intent.putExtra("latitude", lat);
				intent.putExtra("longitude", lon);
				startActivity(intent);
			}
		});
		
		playImageView.setOnClickListener(new android.view.View.OnClickListener() {//播放
			@Override
			public void onClick(View v) {
				System.err.println("=========playState"+String.valueOf(playState));
				// Each branch also calls the matching listener method directly, so playState and
				// the icon change on the tap itself instead of waiting for the SDK callback.
				switch (playState) {
				/* 播放中 */
				case playing:
					mTts.pauseSpeaking();
					mSynListener.onSpeakPaused();
					playImageView.setImageResource(R.drawable.play);
					break;
				/* 暂停中 */
				case pause:
					mTts.resumeSpeaking();
					mSynListener.onSpeakResumed();
					playImageView.setImageResource(R.drawable.pause);
					break;
				/* 停止 */
				case stop:
					// Speech starts only when content has loaded and is non-empty; otherwise the
					// tap does nothing and the state stays stop.
					if(mZoneDetail!=null&&mZoneDetail.getContent()!=null&&!mZoneDetail.getContent().equals("")){ 
						int code = mTts.startSpeaking(Util.getText(mZoneDetail.getContent()), mSynListener);
						// A non-zero return code means speaking did not start, so only a toast is
						// shown and playState stays stop.
						if (code != 0) {
							showToast("语音播放失败！");
						} else {
							mSynListener.onSpeakBegin();
							// The play is reported to the provider only after a successful start.
							provider.playClick(mZoneDetail.getCommonDetailDate().getType(), mZoneDetail.getCommonDetailDate().getId());
							playImageView.setImageResource(R.drawable.pause);
						}
					}
					break;
				}
				
			}
		});
		navigationTextView.setOnClickListener(new android.view.View.OnClickListener() {//导航
			@Override
			public void onClick(View v) {
				if(mZoneDetail==null){
					return;
				}
				// With a fix, the route runs from the current position to the zone coordinates.
				// Without one, the flag is set and the location client is started, and
				// onActivityReceiveLocation completes the launch.
				if(mLocation!=null){
					goThere(mLocation.getLatitude(), mLocation.getLongitude(),mLocation.getAddrStr(),lat,lon,mZoneDetail.getAddress());
				}else{//未定位成功
					navigation=true;
					showLoadingDialog("正在获取当前位置...");
					client.start();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
	
	public void initTag(){
		String tags=mZoneDetail.getTags();
		if(TextUtils.isEmpty(tags)){
			tagsView.setVisibility(View.GONE);
		}else{
			tagsView.setVisibility(View.VISIBLE);
			tagsView.removeAllViews();
			// Tags are comma-separated, so "a,b" gives two labels; an empty string was handled
			// above by hiding the view.
			String[] tagArr=tags.split(",");
			for (int i = 0; i < tagArr.length; i++) {
				TextView productLabel=new TextView(this);
				productLabel.setText(tagArr[i]);
				productLabel.setTextSize(12);
				productLabel.setTextColor(getResources().getColor(R.color.white));
				productLabel.setPadding(SystemUtils.dip2px(10), SystemUtils.dip2px(1), SystemUtils.dip2px(10), SystemUtils.dip2px(1));
				productLabel.setBackgroundResource(R.drawable.warpviewgroup_back_gray);
				productLabel.layout(0, 0, SystemUtils.dip2px(11), 0);
				tagsView.addView(productLabel);
			}	
		} 
	}

	@SuppressLint("ResourceAsColor")
	public void initdot(){
		// Cleared first so repeated calls rebuild the dots rather than adding duplicates.
		dotLayout.removeAllViews();
		if(!topimages.isEmpty()){
			for (int i = 0; i < topimages.size(); i++) {
				TextView tView=new TextView(this);
				if(i==0){
					tView.setBackgroundColor(getResources().getColor(R.color.common_font_green_color));
				}else{
					tView.setBackgroundColor(getResources().getColor(R.color.white));
				}
				dotLayout.addView(tView, i);
				// Each dot gets an equal share of the screen width, e.g. 1080 px across 4 images
				// gives 270 px wide, 4 dp high bars.
				tView.setLayoutParams(new LinearLayout.LayoutParams(deviceWidth/topimages.size(),SystemUtils.dip2px(4)));
			}
			dotLayout.setVisibility(View.VISIBLE);
		}else{
			dotLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		// Only the zone detail result is handled; any other action name falls through to the base
		// class alone.
		if(actionName.equals("getZoneDetail")){
			mZoneDetail=(ZoneDetail) object;
			fillCommonDetailDate(mZoneDetail.getCommonDetailDate());
			contentTextView.setText(Html.fromHtml(mZoneDetail.getContent()));
			distanceTextView.setText(mZoneDetail.getDistance());
			bestSeasonTextView.setText(mZoneDetail.getBest_trip());
			addTextView.setText(mZoneDetail.getAddress());
			opentimeTextView.setText(mZoneDetail.getOpentime());
			lat=mZoneDetail.getlat();
			lon=mZoneDetail.getlon();
			// Spots and images are appended to the existing lists rather than replacing them, and
			// the adapters are refreshed afterwards.
			datas.addAll( mZoneDetail.getSpots());
			adapter.refresh(datas);
			setTitle(mZoneDetail.getTitle());
			topimages.addAll(mZoneDetail.getPic());
			topImageViewPagerAdapter.notifyDataSetChanged();
			// Dots are built only after topimages is filled, because their count and width depend
			// on its size.
			initdot();//点
			initTag();//初始化标签
		}
	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		if(actionName.equals("getZoneDetail")){
			// Closes the loading dialog opened in initData once the zone request finishes.
			dismissDialog();
		}
	}
	
	//初始化语音播放
	private void initSpeecher(){
		mTts=SpeechSynthesizer.createSynthesizer(this, new InitListener() {
			@Override
			public void onInit(int arg0) {
			}
		});
		// Voice, speed, volume, engine and stream parameters are set once, before any
		// startSpeaking call.
		mTts.setParameter("voice_name", "xiaoyan");
		mTts.setParameter("speed", "50");
		mTts.setParameter("volume", "80");		
		mTts.setParameter("engine_type", "cloud");
		mTts.setParameter("stream_type", "3");
		mSynListener= new SynthesizerListener() {
			@Override
			public void onSpeakResumed() {
				playState=PlayState.playing;
			}
			@Override
			public void onSpeakProgress(int percent, int beginPos, int endPos) {
				// Mirrors the SDK's spoken-percent value onto the progress bar.
				progressBar.setProgress(percent);	
			}
			@Override
			public void onSpeakPaused() {
				playState=PlayState.pause;
			}
			@Override
			public void onSpeakBegin() {
				playState=PlayState.playing;	
			}
			@Override
			public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
			}
			// Resets the state to stop, the progress bar to 0 and the icon to play; onStop also
			// calls it directly with a null error.
			@Override
			public void onCompleted(SpeechError arg0) {
				playState=PlayState.stop;
				progressBar.setProgress(0);
				playImageView.setImageResource(R.drawable.play);
			}
			@Override
			public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
			}
		};
	}
	
	@Override
	protected void onStop() {
		try {
			// Stops speech when the screen leaves view and resets the UI through
			// onCompleted(null), so the next tap starts from the beginning. Any exception is
			// printed, so super.onStop still runs.
			mTts.stopSpeaking();
			mSynListener.onCompleted(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		try {
			// Releases the synthesizer; as in onStop, an exception is printed and super.onDestroy
			// still runs.
			mTts.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy(); 
	}
	
	//目的地导航	
	private void goThere(final double startlat,final double startlon, final String startName, final double endlat, final double endlon, final String endName) {
		// When the navigator is ready, its config bundle is forwarded unchanged to
		// BNavigatorActivity; the downloader callback does nothing.
		BaiduNaviManager.getInstance().launchNavigator(this,startlat, startlon, startName,endlat, endlon,endName, 2,true, 1, new BaiduNaviManager.OnStartNavigationListener() {
			@Override
			public void onJumpToNavigator(Bundle configParams) {
				Intent intent = new Intent(LocalSceneryInfoActivity.this, BNavigatorActivity.class);
				intent.putExtras(configParams);
				startActivity(intent);
			}
			@Override
			public void onJumpToDownloader() {	
			}
		});
	}
	
	@Override
	protected void onActivityReceiveLocation(BDLocation location) {
		super.onActivityReceiveLocation(location);
		mLocation=location;
		if(navigation){//点了导航
			// Closes the "getting location" dialog, then navigates from this fix to the zone
			// coordinates and address. The flag is set only after mZoneDetail was non-null.
			dismissDialog();
			goThere(mLocation.getLatitude(), mLocation.getLongitude(), mLocation.getAddrStr(), lat, lon, mZoneDetail.getAddress());
		}	
	}
}
