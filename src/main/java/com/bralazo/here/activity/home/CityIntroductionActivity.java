/*
 * Shows a city's detail page: a banner ViewPager of pictures with dot indicators, the best travel
 * season, HTML content text, and a button that reads the content aloud with iFlytek's
 * SpeechSynthesizer. initData reads "cityKey" from the intent, requests the detail through
 * provider and shows a loading dialog. On "getCityDetail" success, the views are filled, the
 * picture URLs are added to topimages (shared with the pager adapter) and the dots are rebuilt;
 * the finish handler dismisses the dialog. playState is changed only by the SynthesizerListener
 * callbacks, and the click handler and onStop call those callbacks directly to keep it in step
 * with the synthesizer.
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
import com.bralazo.here.activity.TouchViewPagerActivity;
import com.bralazo.here.adapter.ImageViewPagerAdapter;
import com.bralazo.here.models.CityDetial;
import com.bralazo.here.utils.Util;

import java.util.ArrayList;

/**
 * 城市简介
 */

public class CityIntroductionActivity extends CommonBaseDetailActivity implements
        View.OnClickListener {

    /**
     * Moves to playing on begin or resume, to pause on pause, and back to stop on completion.
     */
    private enum PlayState {
        playing, pause, stop
    }

    private String cityKey;
    private ViewPager viewpager;// 顶部view的viewpage
    private ImageViewPagerAdapter topImageViewPagerAdapter;
    private RelativeLayout topImgContainer; // viewpage的容器
    private TextView contentTextView, bestSeasonTextView; // 内容、最佳旅游时间;
    /**
     * The same list object is given to the pager adapter and passed to the full-screen viewer, so
     * adding to it is what updates the banner.
     */
    private ArrayList<String> topimages = new ArrayList<String>();
    private LinearLayout dotLayout; // 底点容器
    private CityDetial mCityDetial;
    private SpeechSynthesizer mTts;
    private SynthesizerListener mSynListener;
    private PlayState playState = PlayState.stop; // 标记播放状体
    private ImageView playImageView; // 播放说明
    private ProgressBar progressBar; // 播放进度条

    @Override
    public void initViewFromXML() {
        super.initViewFromXML();
        hideBackTitle();
        setDetailContent(R.layout.activity_cityintro);
        setTitle("城市故事");
        viewpager = (ViewPager) findViewById(R.id.viewpage_act_cityintro);
        topImgContainer = (RelativeLayout) findViewById(R.id.rel_act_cityintro);
        contentTextView = (TextView) findViewById(R.id.text_act_cityintro_content);
        bestSeasonTextView = (TextView) findViewById(R.id.text_act_cd_bestseason);
        dotLayout = (LinearLayout) findViewById(R.id.lin_act_cityintro_dot);
        playImageView = (ImageView) findViewById(R.id.img_voice_action);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_voice);
        // 设置viewpage的容器的布局属性
        ViewGroup.LayoutParams params = topImgContainer.getLayoutParams();
        params.width = deviceWidth;
        // The banner height is about 5/9 of the device width; for example, 1080 px wide gives
        // (int)(1080 × 0.5555556) = 600 px.
        params.height = (int) (deviceWidth * 0.5555556f);
        topImgContainer.setLayoutParams(params);
    }

    @Override
    public void initData() {
        super.initData();
        // The intent must carry extras containing "cityKey"; the value is passed unchanged to
        // getCityDetail.
        cityKey = getIntent().getExtras().getString("cityKey");
        provider.getCityDetail(cityKey);
        showLoadingDialog();
        topImageViewPagerAdapter = new ImageViewPagerAdapter(this, topimages);
        // Created here so that mTts and mSynListener exist before the click handler and onStop use
        // them.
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
        // 头部图片点击事件
        topImageViewPagerAdapter
                .setonViewPagerItemClick(new ImageViewPagerAdapter.onViewPagerClickListener() {
                    @Override
                    public void onClick(View v, int position) {
                        Intent intent = new Intent(CityIntroductionActivity.this,
                                TouchViewPagerActivity.class);
                        // Opens the full-screen viewer at the tapped page, with the whole picture
                        // list.
                        intent.putExtra("index", position);
                        intent.putExtra("imageUrlList", topimages);
                        startActivity(intent);
                    }
                });

        // viewpage滑动事件
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // 动态判断当前底点是哪个点
                for (int i = 0; i < topimages.size(); i++) {
                    ImageView imageView = (ImageView) dotLayout.getChildAt(i);
                    if (i == position)
                        imageView.setImageResource(R.drawable.banner_dot_select);
                    else
                        imageView.setImageResource(R.drawable.banner_dot);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // 播放说明
        playImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断播放状态,进行播放/暂停动作
                System.err.println("=========playState" + playState);
                // The pause and resume branches call the listener themselves so playState changes
                // at once. In the stop branch, nothing happens when there is no content. A nonzero
                // code from startSpeaking only shows a toast and leaves the state at stop. On
                // success, the state becomes playing and the play is reported to provider with the
                // detail's type and id.
                switch (playState) {
                    case playing: // 如果正在播放,点击暂停,修改按钮状态
                        mTts.pauseSpeaking();
                        mSynListener.onSpeakPaused();
                        playImageView.setImageResource(R.drawable.play);
                        break;
                    case pause: // 如果已经暂停,点击恢复播放,修改按钮状态
                        mTts.resumeSpeaking();
                        mSynListener.onSpeakResumed();
                        playImageView.setImageResource(R.drawable.pause);
                        break;
                    case stop: // 停止状态,点击开始播放,修改按钮状态
                        if (mCityDetial == null || mCityDetial.getContent() == null
                                || mCityDetial.getContent().equals(""))
                            break;
                        int code = mTts.startSpeaking(
                                Util.getText(mCityDetial.getContent()),
                                mSynListener); // 讯飞播放
                        if (code != 0) {
                            showToast("语音播放失败！");
                        } else {
                            mSynListener.onSpeakBegin();
                            provider.playClick(mCityDetial.getCommonDetailDate()
                                    .getType(), mCityDetial.getCommonDetailDate().getId());
                            playImageView.setImageResource(R.drawable.pause);
                        }
                        break;
                }
            }
        });
    }


    /**
     * 设置页面头部图片底点的导航
     */
    private void initDot() {
        // Rebuilds one dot per image with the first one selected; the dot row is hidden when there
        // are no pictures.
        dotLayout.removeAllViews(); // 移除所有的view
        if (!topimages.isEmpty()) {
            for (int i = 0; i < topimages.size(); i++) {
                ImageView imageView = new ImageView(this);
                if (i == 0) // 默认选中第一个点
                    imageView.setImageResource(R.drawable.banner_dot_select);
                else
                    imageView.setImageResource(R.drawable.banner_dot);

                // Padding values are in pixels.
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
    public void handleActionSuccess(String actionName, Object returnObject) {
        super.handleActionSuccess(actionName, returnObject);
        if (actionName.equals("getCityDetail")) {
            mCityDetial = (CityDetial) returnObject;
            fillCommonDetailDate(mCityDetial.getCommonDetailDate());
            bestSeasonTextView.setText(mCityDetial.getBest_trip());
            contentTextView.setText(Html.fromHtml(mCityDetial.getContent()));
            setTitle(mCityDetial.getCity_name());
            // Appends to the shared list and notifies the adapter, then builds the matching dots.
            topimages.addAll(mCityDetial.getPics());
            topImageViewPagerAdapter.notifyDataSetChanged();

            initDot();
        }
    }

    @Override
    public void handleActionFinish(String actionName, Object returnObject) {
        super.handleActionFinish(actionName, returnObject);
        if (actionName.equals("getCityDetail")) {
            dismissDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                finish();
                break;
        }
    }

    // 初始化讯飞的语音播放
    private void initSpeecher() {
        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(this, new InitListener() {

            @Override
            public void onInit(int arg0) {

            }
        });
        // 设置参数
        mTts.setParameter("voice_name", "xiaoyan"); // 设置发音人
        mTts.setParameter("speed", "50");// 设置语速
        mTts.setParameter("volume", "80");// 设置音量
        mTts.setParameter("engine_type", "cloud"); // 设置云端

        mTts.setParameter("stream_type", "3");

        // 定义语音播放 的监听事件
        mSynListener = new SynthesizerListener() {

            @Override
            public void onSpeakResumed() {
                playState = PlayState.playing;
            }

            @Override
            public void onSpeakProgress(int arg0, int arg1, int arg2) {
                // The first callback argument is shown directly as the bar's progress.
                progressBar.setProgress(arg0);
            }

            @Override
            public void onSpeakPaused() {
                playState = PlayState.pause;
            }

            @Override
            public void onSpeakBegin() {
                playState = PlayState.playing;
            }

            @Override
            public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
            }

            @Override
            public void onCompleted(SpeechError arg0) {
                // Resets the state, the bar and the icon; onStop also calls this with a null
                // error.
                playState = PlayState.stop;
                progressBar.setProgress(0);
                playImageView.setImageResource(R.drawable.play);
            }

            @Override
            public void onBufferProgress(int arg0, int arg1, int arg2,
                    String arg3) {
            }
        };
    }

    @Override
    protected void onStop() {
        // Speech is stopped whenever the page leaves the foreground, and onCompleted(null) is
        // called by hand so the state and UI return to stop. Exceptions are printed and ignored so
        // super.onStop always runs.
        try {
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
            // Releases the synthesizer; exceptions are printed so super.onDestroy still runs.
            mTts.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
