/*
 * Shows one moment's detail, fetched by the id passed in the "gandongid" extra. initData starts
 * the provider request and a loading dialog. handleActionSuccess stores the returned
 * GanDongDetail, fills the common block, avatar, nickname, time and title, and posts message 1
 * only when there are pictures. messageHand then loads the first picture and sizes the ImageView
 * to the device width. handleActionFinish closes the dialog, and tapping the picture opens
 * TouchViewPagerActivity on the whole picture list.
 */
package com.bralazo.here.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.activity.CommonBaseDetailActivity;
import com.bralazo.here.activity.TouchViewPagerActivity;
import com.bralazo.here.customview.CircleImageView;
import com.bralazo.here.models.GanDongDetail;
import com.bralazo.here.net.ImageViewLoader;
import com.bralazo.here.utils.TimeUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;

public class MoveMomentDetailActivity extends CommonBaseDetailActivity {

	// 照片View
	private ImageView imageView;
	// 签名控件
	private TextView signTextView;
	// 时间
	private TextView timeTextView;
	// 昵称控件
	private TextView nickTextView;
	private CircleImageView iconCircleImageView;
	private ImageViewLoader imageViewLoader;

	/**
	 * Null until the getGanDongDetail request succeeds; messageHand and the image click listener
	 * both read it afterwards.
	 */
	private GanDongDetail mGanDongDetail;
	/** ganDongId */
	private String mGandongid;

	/**
	 * 初始化控件。
	 */
	@Override
	public void initViewFromXML() {
		super.initViewFromXML();
		hideBackTitle();
		setDetailContent(R.layout.activity_movemoments_detail);
		setTitle("感动瞬间");
		imageView = (ImageView) findViewById(R.id.img_act_movemomentdetail);
		signTextView = (TextView) findViewById(R.id.text_act_gdd_sign);
		timeTextView = (TextView) findViewById(R.id.text_act_gdd_time);
		nickTextView = (TextView) findViewById(R.id.text_act_gdd_nick);
		iconCircleImageView = (CircleImageView) findViewById(R.id.img_act_gdd);
	}

	/**
	 * 消息分发
	 */
	protected void messageHand(Message msg) {
		super.messageHand(msg);
		switch (msg.what) {
		// Message 1 is posted only from handleActionSuccess when the picture list is non-empty, so
		// get(0) below has an element to read.
		case 1: // 加载图片
			
			 this.imageViewLoader
					.loadImageFromUrlWithSize(
							imageView,
							(String) mGanDongDetail.getPics().get(0),
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									if (loadedImage != null) {
										int ow = loadedImage.getWidth();
										int oh = loadedImage.getHeight();
										int w = deviceWidth;
										// Height keeps the bitmap's aspect ratio at full device
										// width; for example an 800x600 bitmap on a
										// 1080-pixel-wide screen gives h = 600 * 1080 / 800 = 810.
										// Multiplying before dividing keeps integer precision.
										int h = oh * w / ow;
										imageView
												.setLayoutParams(new LinearLayout.LayoutParams(
														w, h));
										imageView.setImageBitmap(loadedImage);
									}

								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});

			break;
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		super.initData();
		// The starting intent must carry extras holding the "gandongid" key.
		mGandongid = getIntent().getExtras().getString("gandongid");
		// The request answers later through handleActionSuccess and handleActionFinish, so the
		// views stay empty until then.
		provider.getGanDongDetail(mGandongid);
		showLoadingDialog();
		// Must be set before the success callback, which uses it to load the avatar and, via
		// message 1, the picture.
		imageViewLoader = ImageViewLoader.getinstance(this);
	}

	/**
	 * 加载数据，填充布局。
	 */
	@Override
	public void fillView() {
		super.fillView();
	}

	/**
	 * 添加事件监听器
	 */
	@Override
	public void initListener() {
		super.initListener();
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//打开大图模式
				Intent intent=new Intent(MoveMomentDetailActivity.this, TouchViewPagerActivity.class);
				// Opens the viewer only when there is at least one picture, starting at the first
				// one.
				if(mGanDongDetail.getPics()!=null&&!mGanDongDetail.getPics().isEmpty()){
					intent.putExtra("index", 0);
					intent.putExtra("imageUrlList", (Serializable)mGanDongDetail.getPics());
					MoveMomentDetailActivity.this.startActivity(intent);
				}
			}
		});

	}

	/**
	 * 处理请求成功
	 * 
	 * @param actionName
	 *            请求方法
	 * @param object
	 *            结果对象
	 */
	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if (actionName.equals("getGanDongDetail")) {
			this.mGanDongDetail = (GanDongDetail) object;
			//填充通用部分
			fillCommonDetailDate(mGanDongDetail.getCommonDetailDate());
			// With no pictures the image is hidden and no load message is posted.
			if (mGanDongDetail.getPics().isEmpty()) {
				imageView.setVisibility(View.GONE);
			} else {
				imageView.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(1);
			}
			this.imageViewLoader.loadImageFromUrl(iconCircleImageView,mGanDongDetail.getAvatar());
			nickTextView.setText(mGanDongDetail.getNick());
			timeTextView.setText(TimeUtils.dayToNow(mGanDongDetail.getTime()));
			signTextView.setText(mGanDongDetail.getTitle());

		}
	}

	/**
	 * 接口请求完成的处理
	 * 
	 * @param actionName
	 *            请求方法
	 * @param object
	 *            结果对象
	 */
	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		if (actionName.equals("getGanDongDetail")) {
			// Closes the loading dialog opened in initData.
			dismissDialog();
		}
	}
}
