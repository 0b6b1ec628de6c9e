/*
 * Shows the detail of a local spot and can read its description aloud with the iFlytek speech
 * synthesizer. initData requests the spot id taken from the launching intent and also sets up the
 * synthesizer. The reply fills the image pager and its dots, the text and best-season fields, and
 * the title. A single play image steps through stop, playing and pause states held in playState,
 * which both the click handler and the synthesizer listener change. A text link opens the street
 * view screen with the spot's title and lideid, and onStop and onDestroy halt and release the
 * synthesizer.
 */
package com.bralazo.here.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.bralazo.here.R;
import com.bralazo.here.activity.CommonBaseDetailActivity;
import com.bralazo.here.activity.StreetViewActivity;
import com.bralazo.here.activity.TouchViewPagerActivity;
import com.bralazo.here.adapter.ImageViewPagerAdapter;
import com.bralazo.here.models.SpotDetail;
import com.bralazo.here.utils.Util;

import java.util.ArrayList;

public class LocalSpotInfoActivity extends CommonBaseDetailActivity {

	private ViewPager viewpager;
	private RelativeLayout topImgContainer;
	private ImageViewPagerAdapter topImageViewPagerAdapter;
	private LinearLayout dotLayout;
	private ArrayList<String> topimages = new ArrayList<String>();
	private TextView contentTextView, bestSeasonTextView;
	private String mSpotid;
	private SpotDetail mSpotDetail;
	private ImageView playImageView;
	private ProgressBar progressBar;
	// 语音合成对象
	private SpeechSynthesizer mTts;
	//语音条状态
	private SynthesizerListener mSynListener;
	// 播放状态枚举
	private enum PlayState {
		playing, pause, stop
	};

	// 播放状态变量
	private PlayState playState = PlayState.stop;

	private TextView streetTextView;

	@Override
	public void initViewFromXML() {
		super.initViewFromXML();
		hideBackTitle();
		setDetailContent(R.layout.activity_localspotyinfo);
		setTitle("景点详情");
		contentTextView = (TextView) findViewById(R.id.text_act_spotdetail_content);
		bestSeasonTextView = (TextView) findViewById(R.id.text_act_spotdetail_bestseason);
		viewpager = (ViewPager) findViewById(R.id.viewpage_act_localspotinfo);
		topImgContainer = (RelativeLayout) findViewById(R.id.rel_act_localspotinfo);
		dotLayout = (LinearLayout) findViewById(R.id.lin_act_localspotinfo_dot);
		playImageView = (ImageView) findViewById(R.id.img_voice_action);
		progressBar = (ProgressBar) findViewById(R.id.progressbar_voice);
		streetTextView = (TextView) findViewById(R.id.text_act_spot_hdview);
		ViewGroup.LayoutParams layoutParams = topImgContainer.getLayoutParams();
		layoutParams.width = deviceWidth;
		// For example, a device width of 1080 gives a header height of (int)(1080 × 0.5555556) =
		// 600.
		layoutParams.height = (int) (deviceWidth * 0.5555556f);
		topImgContainer.setLayoutParams(layoutParams);
	}

	@Override
	public void initData() {
		super.initData();
		mSpotid = getIntent().getExtras().getString("spotid");
		provider.getSpotDetail(mSpotid);
		showLoadingDialog();
		topImageViewPagerAdapter = new ImageViewPagerAdapter(this, topimages);
		// The synthesizer and its listener are built here, before initListener wires up the play
		// button that uses both.
		initSpeecher();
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
						Intent intent = new Intent(LocalSpotInfoActivity.this,
								TouchViewPagerActivity.class);
						intent.putExtra("index", position);
						intent.putExtra("imageUrlList", topimages);
						startActivity(intent);
					}
				});

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < topimages.size(); i++) {
					ImageView imageView = (ImageView) dotLayout.getChildAt(i);
					if (i == position) {
						imageView
								.setImageResource(R.drawable.banner_dot_select);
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
		//跳转全景视觉
		streetTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored until the detail has loaded.
				if (mSpotDetail == null) {
					return;
				}
				Intent intent = new Intent(LocalSpotInfoActivity.this, StreetViewActivity.class);
				intent.putExtra("address", mSpotDetail.getTitle());
				//地址id，用于进入全景视觉
				intent.putExtra("ldid", mSpotDetail.getLideid());
				startActivity(intent);
			}
		});
		playImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.err.println("=========playState" + playState);
				switch (playState) {
				case playing:
					// The listener's pause and resume callbacks are called directly, so playState
					// changes at once and the next tap takes the other branch.
					mTts.pauseSpeaking();
					mSynListener.onSpeakPaused();
					playImageView.setImageResource(R.drawable.play);
					break;
				case pause:
					mTts.resumeSpeaking();
					mSynListener.onSpeakResumed();
					playImageView.setImageResource(R.drawable.pause);
					break;
				case stop:
					// Nothing is spoken when the detail is not loaded or its content is empty, and
					// the state stays at stop.
					if (mSpotDetail != null && mSpotDetail.getContent() != null
							&& !mSpotDetail.getContent().equals("")) {
						// The content is passed through Util.getText before speaking; any return
						// code other than 0 is treated as a failed start.
						int code = mTts.startSpeaking(
								Util.getText(mSpotDetail.getContent()),
								mSynListener);
						
						if (code != 0) {
							showToast("语音播放失败！");
						} else {
							// On success the state is set to playing straight away, and the play
							// is reported to the provider with the detail's type and id.
							mSynListener.onSpeakBegin();
							provider.playClick(mSpotDetail.getCommonDetailDate().getType(), mSpotDetail.getCommonDetailDate().getId());
							playImageView.setImageResource(R.drawable.pause);
						}
					}
					break;
				}
			};
		});
	}

	/**
	 * Rebuilds the dots so there is one per image, with the first selected to match page 0; when
	 * there are no images, the row is hidden instead.
	 */
	private void initDot() {
		dotLayout.removeAllViews();
		if (!topimages.isEmpty()) {
			for (int i = 0; i < topimages.size(); i++) {
				ImageView imageView = new ImageView(this);
				if (i == 0) {
					imageView.setImageResource(R.drawable.banner_dot_select);
				} else {
					imageView.setImageResource(R.drawable.banner_dot);
				}
				imageView.setPadding(5, 5, 5, 5);
				dotLayout.addView(imageView, i);
			}
			dotLayout.setGravity(Gravity.CENTER);
			dotLayout.setVisibility(View.VISIBLE);
		} else {
			dotLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		// The loading dialog from initData is closed on the finish callback for this action,
		// separately from the success handling.
		if (actionName.equals("getSpotDetail")) {
			dismissDialog();
		}
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if (actionName.equals("getSpotDetail")) {
			mSpotDetail = (SpotDetail) object;
			fillCommonDetailDate(mSpotDetail.getCommonDetailDate());
			contentTextView.setText(Html.fromHtml(mSpotDetail.getContent()));
			bestSeasonTextView.setText(mSpotDetail.getBest_trip());
			// Images are appended to the list the adapter already holds, and then the adapter and
			// the dots are refreshed.
			topimages.addAll(mSpotDetail.getPic());
			topImageViewPagerAdapter.notifyDataSetChanged();
			initDot();
			setTitle(mSpotDetail.getTitle());
		}
	}

	// 使用语音合成的方法
	private void initSpeecher() {
		// 初始化合成对象
		mTts = SpeechSynthesizer.createSynthesizer(LocalSpotInfoActivity.this,
				new InitListener() {
					@Override
					public void onInit(int arg0) {
					}
				});

		// 设置发音人、语速、音量和引擎类型
		mTts.setParameter("voice_name", "xiaoyan");
		mTts.setParameter("speed", "50");
		mTts.setParameter("volume", "80");
		mTts.setParameter("engine_type", "cloud");
		
		 //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        
        //定义语音条状态
		mSynListener = new SynthesizerListener() {
			
			//开始播放语音时调用
			public void onSpeakBegin() {
				playState = PlayState.playing;

			}

			public void onSpeakPaused() {
				playState = PlayState.pause;

			}
			//继续播放语音时调用
			public void onSpeakResumed() {
				playState = PlayState.playing;

			}
			//播放完成时调用
			public void onCompleted(SpeechError error) {
				playState = PlayState.stop;
				progressBar.setProgress(0);
				playImageView.setImageResource(R.drawable.play);

			}
			public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
			}

			public void onBufferProgress(int arg0, int arg1, int arg2,
					String arg3) {
			}

			/**
			 * 播放进度
			 */
			public void onSpeakProgress(int percent, int beginPos, int endPos) {
				progressBar.setProgress(percent);
			}
		};

	}
	@Override
	protected void onStop() {
		try {
			// Speech is stopped when the screen leaves view, and onCompleted(null) is called by
			// hand so the state and icon reset and the next tap starts from stop. Any exception is
			// printed so that super.onStop still runs.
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
			// Releases the synthesizer; errors are printed so that super.onDestroy still runs.
			mTts.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
}
