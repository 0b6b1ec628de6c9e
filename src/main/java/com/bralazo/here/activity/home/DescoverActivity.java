/*
 * Shows nearby search results as labels scattered over a live camera preview, and turns the label
 * layer to follow the device heading. initData measures the screen, picks an orientation sensor
 * and starts a search through provider. handleActionSuccess copies the result into dataList, and
 * fillView then builds one label per item on view_container and one dot on view_radar before
 * posting the message that opens the camera. onSensorChanged only records a target heading;
 * mCompassViewUpdater runs every 20 ms between onResume and onPause, moves mDirection toward that
 * target and rotates the views. A fan menu of four buttons changes type and query and searches
 * again, and tapping a label starts navigation to that place.
 */
package com.bralazo.here.activity.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.navisdk.BaiduNaviManager;
import com.bralazo.here.MyApplication;
import com.bralazo.here.R;
import com.bralazo.here.activity.BNavigatorActivity;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.customview.CameraPreview;
import com.bralazo.here.models.DiscoverItem;
import com.bralazo.here.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("NewApi")
public class DescoverActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {
	private FrameLayout cameraFrameLayout;
	private CameraPreview cameraPreview;
	private Camera camera;
	/**
	 * Result count passed to every requestFind call as a string.
	 */
	private int size = 30;
	private boolean isAnimating = false;
	/**
	 * Current search keyword; menu clicks replace it, and onActivityReceiveLocation reuses it.
	 */
	private String query = "景区";
	/**
	 * Latest search result; it is replaced only when a non-null result arrives.
	 */
	private List<DiscoverItem> dataList = new ArrayList<DiscoverItem>();
	/**
	 * Label views built by the last fillView, counter-rotated in updateDirection; cleared at the
	 * start of each fillView.
	 */
	private List<View> viewList = new ArrayList<View>();

	private Handler handler;

	private SensorManager sm;// 传感器管理器

	private Sensor mOrientationSensor;

	/**
	 * Heading currently drawn, kept in [0, 360) by normalizeDegree, while mTargetDirection holds
	 * the latest sensor heading.
	 */
	private float mDirection;
	private float mTargetDirection;

	private AccelerateInterpolator mInterpolator;
	/**
	 * Largest step per 20 ms tick, so the dial turns at most 50 degrees per second.
	 */
	private final float MAX_ROATE_DEGREE = 1.0f;

	protected final Handler mHandler = new Handler();

	/**
	 * True until onResume, and set again in onPause; while true the updater skips rotation.
	 */
	private boolean mStopDrawing = true;

	private boolean isFirstLoad = true;

	/**
	 * Eases mDirection toward mTargetDirection by a fraction of the gap each tick, takes the
	 * shorter way round the circle and caps each step at MAX_ROATE_DEGREE.
	 */
	protected Runnable mCompassViewUpdater = new Runnable() {
		@Override
		public void run() {
			if (!mStopDrawing) {
				if (mDirection != mTargetDirection) {

					// calculate the short routine
					float to = mTargetDirection;
					// Picks the shorter direction. Example: mDirection 350, target 10 gives -340,
					// below -180, so to becomes 370 and the gap is +20 rather than -340.
					if (to - mDirection > 180) {
						to -= 360;
					} else if (to - mDirection < -180) {
						to += 360;
					}

					// need to slow down if the distance is short
					float distance = (to - mDirection) * mInterpolator.getInterpolation(Math
							.abs(to - mDirection) > MAX_ROATE_DEGREE ? 0.4f : 0.3f);

					// limit the max speed to MAX_ROTATE_DEGREE
					if (Math.abs(distance) > MAX_ROATE_DEGREE) {
						distance = distance > 0 ? MAX_ROATE_DEGREE : (-1.0f * MAX_ROATE_DEGREE);
					}
					mDirection = normalizeDegree(mDirection + distance);
					updateDirection(mDirection);
				}
			}
			// Reposts itself even while drawing is stopped, so the loop only ends when onPause
			// removes it.
			mHandler.postDelayed(mCompassViewUpdater, 20);
		}
	};

	LayoutInflater inflater;
	private ImageView menuFood, menuHotel, menuSpot, menuShopping;
	/**
	 * view_container holds the label views and view_radar the small dots; both are rotated
	 * together in updateDirection.
	 */
	private AbsoluteLayout view_container, view_radar;
	private ImageView menuImageView;
	/**
	 * One third of the screen width; the distance each fan button travels from the menu button.
	 */
	private int radius;

	/**
	 * Visible area: full width, and height less 68 dp.
	 */
	private int visWidth, visHeight;
	/**
	 * Chooses the label icon in fillView; each menu click sets it together with query.
	 */
	private int type = 0;

	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_descovery);
		((TextView) findViewById(R.id.titlebar_text)).setText("找地儿");
		menuFood = (ImageView) findViewById(R.id.image_fragment_descovery_menu_1);
		menuHotel = (ImageView) findViewById(R.id.image_fragment_descovery_menu_2);
		menuSpot = (ImageView) findViewById(R.id.image_fragment_descovery_menu_3);
		menuShopping = (ImageView) findViewById(R.id.image_fragment_descovery_menu_4);
		menuImageView = (ImageView) findViewById(R.id.image_fragment_descovery_menu);
		view_container = (AbsoluteLayout) findViewById(R.id.view_container);
		view_radar = (AbsoluteLayout) findViewById(R.id.view_radar);
	}

	@Override
	public void initData() {
		inflater = LayoutInflater.from(this);
		int w = getWindowManager().getDefaultDisplay().getWidth();
		int h = getWindowManager().getDefaultDisplay().getHeight();
		visWidth = w;
		visHeight = h - SystemUtils.dip2px(68);

		sm = (SensorManager) getSystemService(SENSOR_SERVICE);

		// The first orientation sensor is used. Without one, mOrientationSensor stays null,
		// onResume and onPause skip registration, and the heading stays at 0.
		List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ORIENTATION);
		if (sensors.size() > 0) {
			mOrientationSensor = sensors.get(0);
		} else {
			showToast("这台设备不具备方向传感器");
		}
		setLocationEnable(true);

		radius = getWindowManager().getDefaultDisplay().getWidth() / 3;

		// Message 1 opens the camera and adds a CameraPreview to the frame; fillView sends it, so
		// this runs after each rebuild of the labels. Errors from Camera.open are caught and
		// printed.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (DescoverActivity.this == null) {
					return;
				}
				switch (msg.what) {
				case 1:
					try {
						if (checkCameraHardware(DescoverActivity.this)) {
							camera = Camera.open();
							cameraPreview = new CameraPreview(DescoverActivity.this, camera);
							FrameLayout cameraFrameLayout = (FrameLayout) findViewById(R.id.camerapreview_fragment_descovey);

							cameraFrameLayout.addView(cameraPreview);
						} else {
							Toast.makeText(DescoverActivity.this, "请检查相机！", 1000).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		};

		// Searches without coordinates when no position is known yet. handleActionSuccess handles
		// the action named requestFind.
		if (MyApplication.getLocalPosition() == null) {
			provider.requestFind(query, size + "", null, null, "requestFind");
		} else {
			provider.requestFind(query, size + "", MyApplication.getLocalPosition().getLatitude() + "", MyApplication
					.getLocalPosition().getLongitude() + "", "requestFind");
		}
		mDirection = 0.0f;
		mTargetDirection = 0.0f;
		mInterpolator = new AccelerateInterpolator();
	}

	@Override
	public void fillView() {
		view_container.removeAllViews();
		view_radar.removeAllViews();
		viewList.clear();

		// Makes the container a square of side 2*visHeight, shifted left so its centre lands on
		// the horizontal middle of the screen. Example: width 1080, visHeight 1800 gives a 3600
		// square at x -1260, centre x 540. Rotation uses the view's default pivot, that centre.
		AbsoluteLayout.LayoutParams al = new AbsoluteLayout.LayoutParams(visHeight * 2, visHeight * 2,
				-(visHeight - visWidth / 2), 0);
		view_container.setLayoutParams(al);

		Random rand = new Random();
		for (DiscoverItem item : dataList) {
			final DiscoverItem itemaa = item;
			// random position within the square around the container centre
			int tx = (int) (visHeight / 1.414);
			int tr = visHeight - tx + rand.nextInt(tx * 2);
			int ta = visHeight - tx + rand.nextInt(tx * 2);
			int x = tr;
			int y = ta;
			// Scales container coordinates into the radar: x/visHeight lies in [0, 2), so cx lies
			// in [0, 80 dp). Example: x equal to visHeight maps to 40 dp, the radar centre.
			int cx = SystemUtils.dip2px(40) * x / visHeight;
			int cy = SystemUtils.dip2px(40) * y / visHeight;
			item.setX(x);
			item.setY(y);

			View image = inflater.inflate(R.layout.view_poi, null, false);
			ImageView iv_icon = (ImageView) image.findViewById(R.id.view_image);
			TextView tv_name = (TextView) image.findViewById(R.id.view_name);

			tv_name.setText(item.getName() + "");
			// Label width is the text width plus 20 dp, raised to at least 44 dp below.
			float tv_length = getTextViewLength(tv_name, item.getName()) + SystemUtils.dip2px(20);
			
			if(tv_length<SystemUtils.dip2px(44)){
				tv_length=SystemUtils.dip2px(44);
			}
			switch (type) {
			case 0:
				iv_icon.setImageResource(R.drawable.poi_jingqu);
				break;
			case 1:
				iv_icon.setImageResource(R.drawable.poi_gouwu);
				break;
			case 2:
				iv_icon.setImageResource(R.drawable.poi_jiudian);
				break;
			case 3:
				iv_icon.setImageResource(R.drawable.poi_meishi);
				break;

			default:
				break;
			}
			// Centres the label horizontally on the item's point and places its top 70 dp above
			// it.
			AbsoluteLayout.LayoutParams text1lp = new AbsoluteLayout.LayoutParams((int) tv_length,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					item.getX() - (int) tv_length / 2, item.getY() - SystemUtils.dip2px(70));

			view_container.addView(image, text1lp);

			viewList.add(image);

			AbsoluteLayout.LayoutParams lp_radar = new AbsoluteLayout.LayoutParams(SystemUtils.dip2px(1),
					SystemUtils.dip2px(1), cx, cy);
			view_radar.addView(inflater.inflate(R.layout.view_radar_poi, null, false), lp_radar);

			// Navigation needs the current position. Unparsable coordinates leave lat or lon at 0
			// because the exception is ignored.
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (MyApplication.getLocalPosition() != null) {
						double lon = 0;
						double lat = 0;
						try {
							lon = Double.parseDouble(itemaa.getLon());
							lat = Double.parseDouble(itemaa.getLat());
						} catch (Exception e) {
						}
						BaiduNaviManager.getInstance().launchNavigator(DescoverActivity.this,
								MyApplication.getLocalPosition().getLatitude(),
								MyApplication.getLocalPosition().getLongitude(),
								MyApplication.getLocalPosition().getAddrStr(), lat, lon,
								itemaa.getName() + "", 2, true, 1,
								new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听
									@Override
									public void onJumpToNavigator(Bundle configParams) {
										// Opens BNavigatorActivity with the configuration bundle
										// passed by BaiduNaviManager.
										Intent intent = new Intent(DescoverActivity.this, BNavigatorActivity.class);
										intent.putExtras(configParams);
										startActivity(intent);
									}

									@Override
									public void onJumpToDownloader() {
									}
								});
					} else {
						Toast.makeText(DescoverActivity.this, "未获取到经纬度，导航失败", Toast.LENGTH_LONG).show();
					}
				}
			});

		}
		// Posts message 1 with no delay, so the camera opens after the labels are built.
		handler.sendEmptyMessageDelayed(1, 0);
	};

	@Override
	public void initListener() {
		menuFood.setOnClickListener(this);
		menuHotel.setOnClickListener(this);
		menuShopping.setOnClickListener(this);
		menuSpot.setOnClickListener(this);
		menuImageView.setOnClickListener(this);
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	private void doAnimateOpen(View view, int position, int total) {

		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
		// Spreads total buttons over a quarter circle: step is pi/(total-1)/2, so with 4 buttons
		// the angles are 0, 30, 60 and 90 degrees. Example: position 1 gives x = 0.866*radius, y =
		// -radius/2, up and to the right.
		double degree = (Math.PI / (total - 1)) * position / 2;

		int translationX = (int) (radius * Math.cos(degree));
		int translationY = (int) (-radius * Math.sin(degree));
		Log.i(null, String.format("degree=%f, translationX=%d, translationY=%d", degree, translationX, translationY));

		AnimatorSet set = new AnimatorSet();
		// Each button moves out from its rest point, grows from half size, and spins back from 720
		// degrees over 300 ms.
		set.playTogether(ObjectAnimator.ofFloat(view, "translationX", 0, translationX),
				ObjectAnimator.ofFloat(view, "translationY", 0, translationY),

				ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
				ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f),

				ObjectAnimator.ofFloat(view, "alpha", 0.8f, 1f),
				ObjectAnimator.ofFloat(view, "rotation", 720f, 0)

		);
		set.setInterpolator(new AccelerateInterpolator());
		set.setDuration(300).start();

	}

	private void doAnimateClose(final View view, int position, int total) {

		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
		// Same angles as doAnimateOpen, so each button returns along the path it opened on.
		double degree = (Math.PI / (total - 1)) * position / 2;

		int translationX = (int) (radius * Math.cos(degree));
		int translationY = (int) (-radius * Math.sin(degree));
		Log.d(null, String.format("degree=%f, translationX=%d, translationY=%d", degree, translationX, translationY));

		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "translationX", translationX, 0),
				ObjectAnimator.ofFloat(view, "translationY", translationY, 0),

				ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.5f),
				ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.5f),

				ObjectAnimator.ofFloat(view, "alpha", 1f, 0.8f),
				ObjectAnimator.ofFloat(view, "rotation", 0f, 720f)

		);
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// Hides the button only when the close animation ends; a cancelled animation
				// leaves it visible.
				view.setVisibility(View.GONE);

			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
		set.setInterpolator(new AccelerateInterpolator());
		set.setDuration(300).start();

	}

	/**
	 * Whether the fan is open; it flips on each accepted toggle and menu clicks set it to false.
	 */
	private boolean mIsMenuOpen = false;

	private boolean checkCameraHardware(Context context) {
		// Checks the camera feature before Camera.open, which opens the first back-facing camera.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		// Each menu item sets type and query together, searches again from the current position if
		// one is known, and closes the fan. These clicks do not check isAnimating.
		case R.id.image_fragment_descovery_menu_4:
			type = 1;
			query = "购物";
			if (MyApplication.getLocalPosition() == null) {
				provider.requestFind(query, size + "", null, null, "requestFind");
			} else {
				provider.requestFind(query, size + "", MyApplication.getLocalPosition().getLatitude() + "",
						MyApplication.getLocalPosition().getLongitude() + "", "requestFind");
			}

			mIsMenuOpen = false;
			doAnimateClose(menuFood, 0, 4);
			doAnimateClose(menuHotel, 1, 4);
			doAnimateClose(menuSpot, 2, 4);
			doAnimateClose(menuShopping, 3, 4);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isAnimating = false;
				}
			}, 300);
			break;
		case R.id.image_fragment_descovery_menu_3:
			type = 0;
			query = "景区";
			if (MyApplication.getLocalPosition() == null) {
				provider.requestFind(query, size + "", null, null, "requestFind");
			} else {
				provider.requestFind(query, size + "", MyApplication.getLocalPosition().getLatitude() + "",
						MyApplication.getLocalPosition().getLongitude() + "", "requestFind");
			}

			mIsMenuOpen = false;
			doAnimateClose(menuFood, 0, 4);
			doAnimateClose(menuHotel, 1, 4);
			doAnimateClose(menuSpot, 2, 4);
			doAnimateClose(menuShopping, 3, 4);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isAnimating = false;
				}
			}, 300);
			break;
		case R.id.image_fragment_descovery_menu_2:
			type = 2;
			query = "酒店";
			if (MyApplication.getLocalPosition() == null) {
				provider.requestFind(query, size + "", null, null, "requestFind");
			} else {
				provider.requestFind(query, size + "", MyApplication.getLocalPosition().getLatitude() + "",
						MyApplication.getLocalPosition().getLongitude() + "", "requestFind");
			}

			mIsMenuOpen = false;
			doAnimateClose(menuFood, 0, 4);
			doAnimateClose(menuHotel, 1, 4);
			doAnimateClose(menuSpot, 2, 4);
			doAnimateClose(menuShopping, 3, 4);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isAnimating = false;
				}
			}, 300);
			break;
		case R.id.image_fragment_descovery_menu_1:
			type = 3;
			query = "美食";
			if (MyApplication.getLocalPosition() == null) {
				provider.requestFind(query, size + "", null, null, "requestFind");
			} else {
				provider.requestFind(query, size + "", MyApplication.getLocalPosition().getLatitude() + "",
						MyApplication.getLocalPosition().getLongitude() + "", "requestFind");
			}

			mIsMenuOpen = false;
			doAnimateClose(menuFood, 0, 4);
			doAnimateClose(menuHotel, 1, 4);
			doAnimateClose(menuSpot, 2, 4);
			doAnimateClose(menuShopping, 3, 4);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isAnimating = false;
				}
			}, 300);
			break;
		case R.id.image_fragment_descovery_menu:
			// isAnimating blocks a second toggle while the 300 ms fan animation runs. It is cleared
			// after the same 300 ms.
			if (!isAnimating) {
				isAnimating = true;
				if (!mIsMenuOpen) {
					mIsMenuOpen = !mIsMenuOpen;
					doAnimateOpen(menuFood, 0, 4);
					doAnimateOpen(menuHotel, 1, 4);
					doAnimateOpen(menuSpot, 2, 4);
					doAnimateOpen(menuShopping, 3, 4);
				} else {
					mIsMenuOpen = !mIsMenuOpen;
					doAnimateClose(menuFood, 0, 4);
					doAnimateClose(menuHotel, 1, 4);
					doAnimateClose(menuSpot, 2, 4);
					doAnimateClose(menuShopping, 3, 4);
				}

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isAnimating = false;
					}
				}, 300);
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleActionSuccess(String action, Object result) {
		super.handleActionSuccess(action, result);
		if ("requestFind".equals(action)) {
			// A null result keeps the previous list, but fillView still runs, so old items are
			// redrawn with the icon of the current type.
			List<DiscoverItem> tempList = (List<DiscoverItem>) result;
			if (tempList != null) {
				dataList.clear();
				dataList.addAll(tempList);
			}
			fillView();
		}
	}

	@Override
	protected void onActivityReceiveLocation(BDLocation location) {
		super.onActivityReceiveLocation(location);
		// Searches again with the new fix and the current query, then calls client.stop() when
		// client is set.
		provider.requestFind(query, size + "", location.getLatitude() + "", location.getLongitude() + "",
				"requestFind");
		if (client != null) {
			client.stop();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the camera opened by the handler so other apps can use it.
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// For TYPE_ORIENTATION, values[0] is the azimuth in degrees. It is negated so the layer
		// turns against the device. Example: azimuth 90 gives target 270.
		float X = (float) event.values[0];
		float Y = (float) event.values[1];
		float Z = (float) event.values[2];

		float x = -X;

		mTargetDirection = normalizeDegree(x);
	}

	/**
	 * Start angle for the next rotation animation; it begins at 0, matching the initial
	 * mDirection.
	 */
	float lastDegrees;

	/**
	 * Rotates the container and radar by the heading, and each POI view by the opposite angle, so
	 * labels stay upright. lastDegrees is the start angle for the next animation.
	 */
	private void updateDirection(float degrees) {
		// Each animation lasts 100 ms, but the updater calls this every 20 ms, so a new animation
		// starts before the previous one ends.
		ObjectAnimator.ofFloat(view_container, "rotation", lastDegrees, degrees).setDuration(100).start();
		ObjectAnimator.ofFloat(view_radar, "rotation", lastDegrees, degrees).setDuration(100).start();
		for (View v : viewList) {
			ObjectAnimator.ofFloat(v, "rotation", -lastDegrees, -degrees).setDuration(100).start();
		}
		lastDegrees = degrees;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	private float normalizeDegree(float degree) {
		// Java's % keeps the sign of the dividend, so adding 720 maps any input above -720 into
		// [0, 360). Example: -90 gives 630 % 360 = 270; 370 gives 10.
		return (degree + 720) % 360;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mOrientationSensor != null) {
			// SENSOR_DELAY_GAME gives frequent heading updates for the 20 ms updater.
			sm.registerListener(this, mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
		}
		mStopDrawing = false;
		// Starts the updater loop that onPause removes.
		mHandler.postDelayed(mCompassViewUpdater, 20);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the dial rotating and removes the updater. onResume posts it again.
		mStopDrawing = true;
		mHandler.removeCallbacks(mCompassViewUpdater);
		if (mOrientationSensor != null) {
			sm.unregisterListener(this);
		}
	}

	/**
	 * Returns the text width in pixels with the view's current paint, without padding. fillView
	 * uses it to size each label.
	 */
	public static float getTextViewLength(TextView textView, String text) {
		float textLength = 0f;

		TextPaint paint = textView.getPaint();
		// 得到使用该paint写上text的时候,像素为多少
		textLength = paint.measureText(text);
		return textLength;
	}
}
