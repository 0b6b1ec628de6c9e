/*
 * Shows the signed-in user's avatar and nickname from the stored "currentUser" object and lets
 * them be changed once the right title text is switched from "编辑" to "保存". In that edit state,
 * tapping the avatar offers the gallery or the camera; either result goes through the system crop
 * activity into a fresh file under Constants.ImageCachePath, and the cropped file is then shown
 * round and uploaded. The shared MyApplication.picTempPath carries the file path between the
 * camera, crop and result steps, so each step reads the path the previous one wrote. Tapping the
 * nickname opens UserNameModifyActivity and shows the name it returns.
 */
package com.bralazo.here.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bralazo.here.Constants;
import com.bralazo.here.MyApplication;
import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.customview.BottomSslideDialog;
import com.bralazo.here.customview.DialogOnitem;
import com.bralazo.here.models.Userinfo;
import com.bralazo.here.net.ImageUpLoader;
import com.bralazo.here.net.ImageViewLoader;
import com.bralazo.here.provider.DataProvider;
import com.bralazo.here.utils.BitmapUtils;
import com.bralazo.here.utils.FileUtils;
import com.bralazo.here.utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.util.HashMap;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them, so they must
	 * stay distinct.
	 */
	public static final int IMAGE_REQUEST_CODE = 0;
	public static final int CAMERA_REQUEST_CODE = 1;
	public static final int RESULT_REQUEST_CODE = 2;
	private static final int MODIFY_NICKNAME_REQUEST_CODE = 10;

	/**
	 * Built in initData and used both for the stored avatar and for a freshly cropped one, so both
	 * get the default header placeholder and the round display.
	 */
	private DisplayImageOptions displayImageOptions = null;
	
	private ImageView iv_header;
	private TextView tv_nick;
	private TextView titleRightTV;
	
	private Userinfo userinfo;
	
	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_myinfo);
		((TextView) findViewById(R.id.titlebar_text)).setText("我的信息");
		titleRightTV = (TextView) findViewById(R.id.titlebar_right_text);
		titleRightTV.setText("编辑");
		titleRightTV.setVisibility(View.VISIBLE);
		
		tv_nick =(TextView) findViewById(R.id.tv_nick);
		iv_header = (ImageView) findViewById(R.id.iv_header);
	}

	@Override
	public void initData() {
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_header)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_header)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new BitmapDisplayer() {

					@Override
					public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
						// The round bitmap is set through ImageAware, and only an ImageViewAware
						// target is accepted; any other wrapper throws.
						if (!(imageAware instanceof ImageViewAware)) {
							throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
						}
						imageAware.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
					}
				}).build();
	}

	@Override
	public void fillView() {
		// Read from preferences under "currentUser", the same key handleActionSuccess writes after
		// an avatar upload; with nothing stored, the views keep their layout defaults.
		userinfo=(Userinfo)PreferenceHelper.readObject("currentUser");
		if(userinfo!=null){
			ImageViewLoader.getinstance(getApplicationContext()).loadImageFromUrl(iv_header, userinfo.getAvatar(), displayImageOptions);
			tv_nick.setText(userinfo.getNick());
		}
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		findViewById(R.id.titlebar_right_text).setOnClickListener(this);
		findViewById(R.id.view_nick).setOnClickListener(this);
		findViewById(R.id.iv_header).setOnClickListener(this);
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_header:
				// Avatar and nickname taps do nothing unless the screen is in edit mode, which is
				// marked only by the right title text reading "保存".
				if ("保存".equals(titleRightTV.getText().toString())) {
					// 选择头像来源
					BottomSslideDialog dialog = new BottomSslideDialog(
							this,
							true,
							null,
							new String[] { "选择照片", "选取相册图片",
									"现在拍摄"}, new DialogOnitem() {

								@Override
								public void onItemClickListener(int position) {
									switch (position) {
									case 0:// 从相册选取
										Intent getAlbum = new Intent(
												Intent.ACTION_GET_CONTENT);
										getAlbum.setType("image/*");
										startActivityForResult(getAlbum,
												IMAGE_REQUEST_CODE);
										break;
									case 1:// 拍照
										Intent cameraIntent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// 判断存储卡是否可用，存储照片文件
										if (Environment.getExternalStorageState()
												.equals(Environment.MEDIA_MOUNTED)) {
											// A new file name is built each time from
											// ImageCachePath plus the current milliseconds plus
											// ".jpg". The camera writes its photo there, and the
											// CAMERA_REQUEST_CODE branch reads the path back from
											// picTempPath.
											MyApplication.picTempPath = Constants.ImageCachePath + System.currentTimeMillis() + ".jpg";
											cameraIntent.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(new File(
															MyApplication.picTempPath)));
											startActivityForResult(cameraIntent,
													CAMERA_REQUEST_CODE);
										} else {
											Toast.makeText(MyInfoActivity.this,
													"请检查内存卡", 1500).show();
										}
										break;
									}
								}
							});
					dialog.create();
				}
				break;
			case R.id.view_nick:
				if ("保存".equals(titleRightTV.getText().toString())) {
					Intent intent = new Intent(MyInfoActivity.this, UserNameModifyActivity.class);
					intent.putExtra("name", tv_nick.getText().toString());
					startActivityForResult(intent, MODIFY_NICKNAME_REQUEST_CODE);
				}
				break;
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.titlebar_right_text:
				// Only flips the edit state and the arrow; nothing is sent when switching back to
				// "编辑", because the avatar upload already happens right after cropping.
				if("编辑".equals(titleRightTV.getText().toString())){
					findViewById(R.id.iv_right_arraw).setVisibility(View.VISIBLE);
					titleRightTV.setText("保存");
				} else {
					findViewById(R.id.iv_right_arraw).setVisibility(View.GONE);
					titleRightTV.setText("编辑");
				}
				break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed picks, shots and crops all stop here, leaving picTempPath as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			if (data != null) {
				Uri originalUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				if (cursor == null) {
					showToast("未获取到图片,请从图库选取");
					break;
				}
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (!cursor.moveToFirst()) {
					showToast("未获取到图片,请从图库选取");
					break;
				}
				String imagePath = cursor.getString(column_index);
				if (imagePath != null) {
					cropImage(Uri.fromFile(new File(imagePath)),
							RESULT_REQUEST_CODE);
				} else {
					showToast("未获取到图片");
				}
			} else {
				showToast("未获取到图片");
			}
			break;
		case CAMERA_REQUEST_CODE:
			// The camera returns no data, so the photo is found by the path stored before launch,
			// and it is cropped only if that file exists.
			String imagePath = MyApplication.picTempPath;
			if (imagePath != null
					&& FileUtils.checkFileExists(imagePath)) {
				cropImage(Uri.fromFile(new File(imagePath)),
						RESULT_REQUEST_CODE);
			}
			break;
		case RESULT_REQUEST_CODE:
			// cropImage has already pointed picTempPath at the crop output file, so this is the
			// cropped image rather than the picked or shot one.
			if (MyApplication.picTempPath != null) {
				if (FileUtils.checkFileExists(MyApplication.picTempPath)) {
					ImageViewLoader
							.getinstance(getApplicationContext())
							.loadImageFromUrl(iv_header, "file://" + MyApplication.picTempPath, displayImageOptions);
					iv_header.setTag(MyApplication.picTempPath);
					ImageUpLoader upLoader = new ImageUpLoader(this, this);
					HashMap<String, String> map = new HashMap<String, String>();
					// The value stored under "uid" is sent as the "token" form field, or an empty
					// string when none is stored.
					map.put("token", PreferenceHelper.getString("uid", ""));
					upLoader.uploadImage(
							DataProvider.getUrl("/avatar_update.htm"), "avatar", new File(MyApplication.picTempPath), map);
					
				}
			}
			break;
		case MODIFY_NICKNAME_REQUEST_CODE:
			if (data != null) {
				// Appending "" turns a missing "username" extra into the text "null" instead of
				// passing null to setText.
				tv_nick.setText(data.getStringExtra("username")+"");
			}
			break;
		
		}
	}

	/**
	 * Launches the system crop action on uri and reports back under requestCode2. Before launch it
	 * writes the crop target into a new file path that replaces picTempPath. Aspect ratio and
	 * output size both come from the stored "pictureWidth" and "pictureHeight", 300 each by
	 * default, so the default crop is a 300 by 300 square. return-data is false, so the result
	 * arrives as the file rather than as an extra.
	 */
	public void cropImage(Uri uri, int requestCode2) {
		MyApplication.picTempPath = Constants.ImageCachePath + System.currentTimeMillis() + ".jpg";
		int aspectX = PreferenceHelper.getInt("pictureWidth", 300);
		int outputX = aspectX;
		int aspectY = PreferenceHelper.getInt("pictureHeight", 300);
		int outputY = aspectY;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(MyApplication.picTempPath)));
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", false);
		
		startActivityForResult(intent, requestCode2);
	}
	
	@Override
	public void handleActionSuccess(String actionName,Object object) {
		super.handleActionSuccess(actionName,object);

		// The response body is parsed as a full Userinfo and replaces the stored "currentUser", so
		// the next fillView shows the new avatar URL.
		if ("uploadImage".equals(actionName)) {
			String result = (String) object;
			Gson gson = new Gson();
			Userinfo userinfo = gson.fromJson(result, Userinfo.class);
			PreferenceHelper.saveObject("currentUser", userinfo);
			showToast("头像保存成功");
		}
	}
	
}
