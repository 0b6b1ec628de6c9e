/*
 * Shows a station's street photos in an Android view group, with panning, pinch zoom and switching
 * between the left, middle and right cameras; station, camera and bitmap data come from
 * LDViewManager on worker threads. A locate call clears state, then a worker finds the station and
 * posts to handlerGetStation. Because the view is its own ImageGetListener, getStationComplete
 * looks up the image ID and starts the small-image download. That download's handler leads to
 * getSmallImageComplete, which queues the other two cameras' images and sets mShowImgProgress.
 * dispatchDraw draws the current bitmap and cut tiles, or a placeholder or progress bar chosen by
 * that status. ldTVInit must run before any locate or zoom call, because it creates
 * partImageManager and wires the self-listener.
 */
package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Enum.FunctionaltestEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Enum.ZoomEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Image.PartImagesManager;
import com.qualelin.TV.Image.SmallImage;
import com.qualelin.TV.Listeners.ImageGetListener;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.Station.VidImageNos;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.Utils.TranslateAniThread;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shared state read by every callback: currentStation, cameraID, cameraIDs and curImageID say what
 * is shown; offsetX, offsetY and zoomScale give the view transform; smallImage caches the three
 * camera bitmaps and the current, left and right slots on screen.
 */
public class DMIOnline extends ViewGroup implements
		OnGestureListener, OnDoubleTapListener, OnTouchListener,ImageGetListener {

	/**
	 * Values of mShowImgProgress. Locate calls set 1 only when no station is loaded yet, a failed
	 * station lookup sets 2, getSmallImageComplete sets 3 or 4, and setNoImgTip sets 4.
	 */
	public static final int SHOW_IMG_STATUS_DEFAULT = 0;
	public static final int SHOW_IMG_STATUS_HASSNOTATION = 2;
	public static final int SHOW_IMG_STATUS_HASSTATIONANDIMG = 3;
	public static final int SHOW_IMG_STATUS_HASSTATIONANDNOIMG = 4;
	public static final int SHOW_IMG_STATUS_STARTSEARCHING = 1;

	/**
	 * Target of findPreImage and findNextImage; it must be registered before either is called with
	 * a neighbour present.
	 */
	public OnClickPreNxtListener mOnClickPreNxtListener;

	public interface OnClickPreNxtListener {
		void goPreNxtSelStation(String station);
	}

	public void setOnClickPreNxtListener(OnClickPreNxtListener listener) {
		mOnClickPreNxtListener = listener;
	}

	/**
	 * Orientation seen at the previous dispatchDraw; a difference at the next draw forces a re-fit
	 * through zoomInRect.
	 */
	private int mScreenOrientation = Configuration.ORIENTATION_PORTRAIT;

	/**
	 * Replaced from worker threads by the station lookups and directly by step(). It starts as an
	 * empty StationInfoEx so the ID checks in the locate methods have an object to read.
	 */
	private StationInfoEx currentStation;

	public void setCurrentStation(StationInfoEx currentStation) {
		this.currentStation = currentStation;
	}

	/**
	 * Horizontal pan in view pixels. It is added to the touch X in getImageXYByXY and bounded by
	 * setImageXInView; dragging a finger to the right lowers it.
	 */
	private double offsetX;

	public double getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	/**
	 * Vertical pan in view pixels; setImageYInView keeps it between the image's top and its bottom
	 * minus the view height.
	 */
	private double offsetY;

	public double getOffsetY() {
		return offsetY;
	}

	private void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * Picks which static ConfigureUtils size, imagePixOri or imageComparaPixOri, getImage writes
	 * and the fit and hit-test code reads. It is compared by identity (==) with the ImageTypeEnum
	 * constants.
	 */
	private String imageType = ImageTypeEnum.oneDMI_Type;

	/**
	 * Source type passed to the LDViewManager lookups that take one.
	 */
	int dataSource = DataTypeEnum.onLine_Type;

	private String zoomNos = "01234";

	/**
	 * Tile zoom level; setImageZoom sets it and initBeforeSomeVal resets it to 0.
	 */
	private int zoom = ZoomEnum.zoom_Level0;

	public int getZoom() {
		return zoom;
	}

	private void setZoom(int zoom) {
		this.zoom = zoom;
	}

	/**
	 * Camera of the image on screen, one character of the station's camera string; getAllCameraID
	 * resets it to the middle camera.
	 */
	private String cameraID;

	private void setCameraID(String cameraID) {
		this.cameraID = cameraID;
	}

	public String getCameraID() {
		return cameraID;
	}

	public SmallImage smallImage;

	private PartImagesManager partImageManager;

	private ImageTouchListener imageTouchListener;

	private ImageStateListener imageStateListener;

	private ImageGetListener imageGetListener;

	/**
	 * Second external listener; it is told of station and small-image results just before
	 * imageGetListener.
	 */
	private ImageGetListener trueVisionGetListener;
	
	/**
	 * Set to this view in ldTVInit; every handler reports through it, so no result is acted on
	 * before ldTVInit runs.
	 */
	private ImageGetListener thisimageGetListener;
	
	private PicDownManager picDownManager;

	/**
	 * Set in ldTVInit; the fit and hit-test code reads its width and height.
	 */
	private View thisView;

	boolean isShowBar=false;
	
	public DMIOnline(Context context) {
		super(context);
		initView();
	}

	public DMIOnline(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private GestureDetector mGestureDetector;

	/**
	 * This view is both the touch listener and the gesture listener. onTouch does its own pan and
	 * pinch, then feeds each event to the detector. The progress bar added here stays a child
	 * until a draw or initBeforeSomeVal removes it.
	 */
	private void initView() {
		mGestureDetector = new GestureDetector(this);
		this.setOnTouchListener(this);
		this.setLongClickable(true);
		currentStation = new StationInfoEx();
		smallImage = new SmallImage(this);
		picDownManager = new PicDownManager(this);
		this.setBackgroundColor(Color.BLACK);
		
		initProgressBar();
		translateAniThread=new TranslateAniThread(this);
	}

	/**
	 * Each increment is undone by the next, so both progress values end where they began. The
	 * large spinner style is used and the bar becomes a child of the view.
	 */
	void initProgressBar() {
		newProgressBar = new ProgressBar(this.getContext(), null,
				android.R.attr.progressBarStyleLarge);
		newProgressBar.incrementProgressBy(5);
		newProgressBar.incrementProgressBy(-5);
		newProgressBar.incrementSecondaryProgressBy(5);
		newProgressBar.incrementSecondaryProgressBy(-5);
		
		this.addView(newProgressBar);
	}

	ProgressBar newProgressBar;

	/**
	 * Creates the tile manager and the self-listener link, then loads all camera infos on a worker
	 * thread. The camera numbers go into the static ConfigureUtils.cameraNos, which every instance
	 * shares. Success posts 1 and failure posts 2 with the exception to handlerGetCameras.
	 */
	public void ldTVInit(String path) throws TrueMapException {
		thisView = this;
		partImageManager = new PartImagesManager(this);
		thisimageGetListener=this;
		class GetCamerasThread extends Thread {
			@Override
			public void run() {

				try {
					ArrayList<StationCamera> stationCameras = LDViewManager
							.getAllCameraInfos(dataSource);
					ConfigureUtils.cameraNos = LDViewManager.getVidImageNos(stationCameras);
					Message msg = new Message();
					msg.what = 1;

					handlerGetCameras.sendMessage(msg);

				} catch (TrueMapException e) {
					// A cancelled connection ends the thread without posting, so no completion
					// callback fires; the station and image workers below follow the same rule.
					if (e.getSign() == ExceptionEnum.connectCancel) {

						return;
					}
					Message msg = new Message();
					msg.obj = e;
					msg.what = 2;
					handlerGetCameras.sendMessage(msg);
				}
			}
		}
		getStationThread = new GetCamerasThread();
		getStationThread.start();

	}

	// 图像点击事件
	public void setOnTouchViewClick(ImageTouchListener touchListener) {
		imageTouchListener = touchListener;
	}

	public void setOnStateChanged(ImageStateListener imageStateListener) {
		this.imageStateListener = imageStateListener;
	}

	public void setOnGetImage(ImageGetListener imageGetListener) {
		this.imageGetListener = imageGetListener;
	}

	public void setTrueVisionListener(ImageGetListener thisimageGetListener) {
		trueVisionGetListener = thisimageGetListener;
	}

	/**
	 * Built on the constructing thread with the no-argument Handler constructor, so its messages
	 * run on that thread's Looper. It turns a worker result into getCamerasComplete on this view.
	 */
	private Handler handlerGetCameras = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (thisimageGetListener != null) {
					thisimageGetListener.getCamerasComplete(true, null);
				}

			} else if (msg.what == 2) {
				TrueMapException newTrueMapException = (TrueMapException) msg.obj;
				if (thisimageGetListener != null) {
					thisimageGetListener.getCamerasComplete(false,
							newTrueMapException);
				}

			}
		}

	};

	/**
	 * On message 1 it rebuilds the on-screen slots from the cached bitmaps before reporting
	 * success. An error in that rebuild is only printed, and success is still reported. Message 2
	 * reports the exception carried in obj.
	 */
	private Handler handlerGetSmallImage = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            // getImageID returns curImageID as set by the last completion or camera switch, read
            // when the message is handled.
            String imageID=null;
			try {
				imageID=getImageID();
			} catch (TrueMapException e) {
				msg.what=2;
			}
			if (msg.what == 1) {
				try {
					getAllImageInCur();
				} catch (TrueMapException e) {
					e.printStackTrace();
				}
				if (thisimageGetListener != null) {
					thisimageGetListener.getSmallImageComplete(true,imageID, null);
				}

			} else if (msg.what == 2) {
				TrueMapException newTrueMapException = (TrueMapException) msg.obj;
				if (thisimageGetListener != null) {
					thisimageGetListener.getSmallImageComplete(false,imageID,
							newTrueMapException);
				}
			}
		}
	};

	/**
	 * A message 2 may carry no exception: getStationUturn sends an empty 2 when there is no
	 * opposite station, so getStationComplete then receives a null exception.
	 */
	private Handler handlerGetStation = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (thisimageGetListener != null) {
					thisimageGetListener.getStationComplete(true, null,
							null);
				}

			} else if (msg.what == 2) {
				TrueMapException newTrueMapException = (TrueMapException) msg.obj;
				if (thisimageGetListener != null) {
					thisimageGetListener.getStationComplete(
							false, null, newTrueMapException);
				}
			}
		}
	};

	/**
	 * On a worker thread it resolves the image to a station and then to the full station info. A
	 * station with a non-empty ID becomes current, its cameras are loaded, and the requested
	 * image's camera is selected. A missing station goes through throwNotFindStation and is
	 * reported as message 2.
	 */
	private void getStation(final String imageID) {

		class GetStationThread extends Thread {
			@Override
			public void run() {
				try {
					String stationID = LDViewManager
							.getStationIDByImageID(imageID);
					StationInfoEx stationInfo = LDViewManager
							.getStationInfoExByStationId(stationID, 0);
					if (stationInfo != null && stationInfo.getStationId() != null && !stationInfo.getStationId().equals("")) {
						currentStation = stationInfo;
						// getAllCameraID must run before setCameraID, because it overwrites
						// cameraID with the middle camera.
						getAllCameraID(currentStation.getStationId());
						String cameraID = LDViewManager.getCameraIDByImageID(imageID);
						setCameraID(cameraID);
						handlerGetStation.sendEmptyMessage(1);
					} else {
						TrueMapException.throwNotFindStation();
					}
				} catch (TrueMapException e) {
					if (e.getSign() == ExceptionEnum.connectCancel) {
						return;
					}
					Message msg = new Message();
					msg.obj = e;
					msg.what = 2;
					handlerGetStation.sendMessage(msg);
				}
			}
		}
		getStationThread = new GetStationThread();
		getStationThread.start();
	}

	/**
	 * Finds the station at the given point within the tolerance on a worker thread and reports it
	 * the same way as the image-ID version.
	 */
	private void getStation(final double longitude, final double latitude,
			final double tolerance, final String cameraID) {
		class GetStationThread extends Thread {
			@Override
			public void run() {
				try {
					StationInfoEx stationInfoEx = LDViewManager
							.getStationInfoExByLonLat(longitude, latitude,
									tolerance, 2, dataSource);
					if (stationInfoEx != null
							&& stationInfoEx.getStationId() != null && !stationInfoEx.getStationId().equals("")) {
						currentStation = stationInfoEx;
						// The requested camera replaces the middle one chosen by getAllCameraID
						// when the station has it.
						getAllCameraID(currentStation.getStationId());
						// cameraIDs was just filled for this station, so only its three cameras
						// match. A null argument never matches, because the entries come from
						// substring.
						if (Arrays.asList(cameraIDs).contains(cameraID)) {
							setCameraID(cameraID);
						}
						handlerGetStation.sendEmptyMessage(1);
					} else {
						TrueMapException.throwNotFindStation();
					}
				} catch (TrueMapException e) {
					if (e.getSign() == ExceptionEnum.connectCancel) {
						return;
					}
					Message msg = new Message();
					msg.what = 2;
					msg.obj = e;
					handlerGetStation.sendMessage(msg);
				}
			}
		}
		getStationThread = new GetStationThread();
		getStationThread.start();

	}

	/**
	 * Same lookup without a camera choice, so the station's middle camera is always shown.
	 */
	private void getStation(final double longitude, final double latitude,
			final double tolerance) {

		class GetStationThread extends Thread {
			@Override
			public void run() {
				try {
					StationInfoEx stationInfoEx = LDViewManager
							.getStationInfoExByLonLat(longitude, latitude,
									tolerance, 2, dataSource);
					if (stationInfoEx != null
							&& stationInfoEx.getStationId() != null && !stationInfoEx.getStationId().equals("")) {
						currentStation = stationInfoEx;
						getAllCameraID(currentStation.getStationId());
						handlerGetStation.sendEmptyMessage(1);
					} else {
						TrueMapException.throwNotFindStation();
					}
				} catch (TrueMapException e) {
					if (e.getSign() == ExceptionEnum.connectCancel) {
						return;
					}
					Message msg = new Message();
					msg.what = 2;
					msg.obj = e;
					handlerGetStation.sendMessage(msg);
				}
			}
		}
		getStationThread = new GetStationThread();
		getStationThread.start();
	}

	/**
	 * Switches to the first station returned for the opposite direction. Unlike the other lookups
	 * it does not reload cameras, so cameraID and cameraIDs keep the previous station's values. A
	 * cancelled connection is reported as a failure like any other error. With no station or
	 * station ID, the thread ends without posting.
	 */
	private void getStationUturn() {

		class GetStationThread extends Thread {
			@Override
			public void run() {
				if (currentStation == null) {
					return;
				}
				// Kept so the previous station can be restored when no opposite station is found.
				StationInfoEx stationTmp = currentStation;
				String stationId = currentStation.getStationId();

				if (stationId != null) {

					try {
						ArrayList<StationInfoEx> oppositeList = LDViewManager.getStationOppositeDirection(stationId, dataSource);
						StationInfoEx stationInfo = oppositeList == null || oppositeList.isEmpty() ? null : oppositeList.get(0);

						if (stationInfo == null
								|| stationInfo.getStationId() == null) {
							currentStation = stationTmp;
							handlerGetStation.sendEmptyMessage(2);
						} else {
							currentStation = stationInfo;
							handlerGetStation.sendEmptyMessage(1);
						}
					} catch (TrueMapException e) {
						Message msg = new Message();
						msg.obj = e;
						msg.what = 2;
						handlerGetStation.sendMessage(msg);
					}
				}
			}
		}
		getStationThread = new GetStationThread();
		getStationThread.start();
	}

	/**
	 * Holds the most recently started station or camera-list worker.
	 */
	Thread getStationThread;

	Thread getImageThread;

	/**
	 * With isDownSamllImage true it downloads the current camera's bitmap on a worker thread,
	 * stores it in the matching left, middle or right field, records the station's image size, and
	 * posts 1. With false it downloads nothing: the slots are rebuilt from cached bitmaps and 1 or
	 * 2 is posted at once from the calling thread. Either way handlerGetSmallImage then calls
	 * getSmallImageComplete.
	 */
	private void getImage(final String imageID,final boolean isDownSamllImage) {
		if(isDownSamllImage){
			class GetImageThread extends Thread {
				@Override
				public void run() {
					try {
							if(isDownSamllImage){
						
				        	Bitmap currentBm = LDViewManager.searchImagebyid(imageID,
									dataSource);
				        	
				        	// setSmallImage picks the field from cameraID, which the station
				        	// lookup has already set.
				        	setSmallImage(currentBm);
				        	String stationID=currentStation.getStationId();
				        	ImagePixSize imagePixSize=LDViewManager.getImageRowColBystationID(stationID);
				        	// The size goes to the field that matches imageType, the same field
				        	// the fit and hit-test code reads later.
				        	if(imageType==ImageTypeEnum.oneDMI_Type){
				        		ConfigureUtils.imagePixOri=imagePixSize;
				        	}else if(imageType==ImageTypeEnum.splitJointDMI_Type){
				        		ConfigureUtils.imageComparaPixOri=imagePixSize;
				        	}
				        	
							}
					
					Message msg = new Message();
						msg.what = 1;
						handlerGetSmallImage.sendMessage(msg);
					} catch (TrueMapException e) {
						if (e.getSign() == ExceptionEnum.connectCancel) {
							return;
						}
						Message msg = new Message();
						msg.obj = e;
						msg.what = 2;
						handlerGetSmallImage.sendMessage(msg);
					}
				}
			}
			getImageThread=new GetImageThread();
			getImageThread.start();
		}else{
			try {
	        	getAllImageInCur();
				Message msg = new Message();
					msg.what = 1;
					handlerGetSmallImage.sendMessage(msg);
			} catch (TrueMapException e) {
				Message msg = new Message();
				msg.obj = e;
				msg.what = 2;
				handlerGetSmallImage.sendMessage(msg);
			}
		}
	}

	/**
	 * The camera-list result is forwarded only to imageGetListener.
	 */
	public void getCamerasComplete(boolean isOk, TrueMapException ex) {
		if (imageGetListener != null) {
			imageGetListener.getCamerasComplete(isOk, ex);
		}

	}

	/**
	 * On success the image ID is looked up again for the found station and the current camera,
	 * listeners are told, and then the small image download starts. A lookup error there is
	 * handled as a failure. On failure the bitmaps are cleared and the no-image tip
	 * (state 2) is shown.
	 */
	public void getStationComplete(boolean isOk,String imageID, TrueMapException ex) {
		if (isOk) {
			String stationID = currentStation.getStationId();
			try {
				imageID = LDViewManager
						.getImageIDByStationID(stationID, getCameraID());
				if (imageStateListener != null) {
					imageStateListener.imageIDChanged(imageID);
				}
				if (trueVisionGetListener != null) {
					trueVisionGetListener.getStationComplete(true,
							imageID, null);
				}
				if (imageGetListener != null) {
					imageGetListener.getStationComplete(true,
							imageID, null);
				}
				// The download is started last. The display status keeps its earlier value until
				// getSmallImageComplete sets 3 or 4.
				getImage(imageID,true);
			} catch (TrueMapException e) {
				e.printStackTrace();
				// The nested call takes the failure branch, so it ends there.
				getStationComplete(false, null, e);
			}

		} else {
			// With the bitmaps cleared, dispatchDraw falls through to the status switch, where
			// status 2 draws the no-image picture.
			smallImage.clearBmp();
			mShowImgProgress = SHOW_IMG_STATUS_HASSNOTATION;
			initAfterSomeVal(FunctionaltestEnum.locImgByImgID);

			if (trueVisionGetListener != null) {
				trueVisionGetListener.getStationComplete(false,
						null, ex);
			}
			if (imageGetListener != null) {
				imageGetListener.getStationComplete(false, null, ex);
			}
		}
	}

	/**
	 * Image ID of the current camera at the current station. getSmallImageComplete, leftImage and
	 * rightImage set it, and getImageID returns it.
	 */
	private String curImageID ;

	/**
	 * curImageID is always recomputed first from the station and cameraID; if that lookup throws,
	 * the catch sets the no-image status and reports failure with a null ID, whatever isOk was.
	 * postInvalidate only schedules a draw, so a status set just after it still applies to that
	 * draw.
	 */
	public void getSmallImageComplete(boolean isOk,String imageID, TrueMapException ex) {
		try {
			String stationID = currentStation.getStationId();
			curImageID = LDViewManager.getImageIDByStationID(
					stationID, getCameraID());
			if (isOk) {
				// Queues the two cameras not on screen and starts their download before the slots
				// are rebuilt.
				downImageCache();
				getAllImageInCur();
				if (trueVisionGetListener != null) {
					trueVisionGetListener.getSmallImageComplete(true,
							curImageID, null);
				}
				if (imageGetListener != null) {
					imageGetListener.getSmallImageComplete(true, curImageID,
							null);
				}
				initAfterSomeVal(FunctionaltestEnum.locImgByImgID);
				mShowImgProgress = SHOW_IMG_STATUS_HASSTATIONANDIMG;

			} else {

				smallImage.setCurrentShowBm(null);

				if (trueVisionGetListener != null) {
					trueVisionGetListener.getSmallImageComplete(false,
							curImageID, ex);
				}

				if (imageGetListener != null) {
					imageGetListener.getSmallImageComplete(false, curImageID,
							ex);
				}
				initAfterSomeVal(FunctionaltestEnum.locImgByImgID);
				mShowImgProgress = SHOW_IMG_STATUS_HASSTATIONANDNOIMG;
			}
		} catch (TrueMapException e) {
			mShowImgProgress = SHOW_IMG_STATUS_HASSTATIONANDNOIMG;
			smallImage.setCurrentShowBm(null);
			if (trueVisionGetListener != null) {
				trueVisionGetListener.getSmallImageComplete(false, null, e);
			}

			if (imageGetListener != null) {
				imageGetListener.getSmallImageComplete(false, null,
						e);
			}

		}

	}

	@Override
	public void getCutImageComplete(boolean isOk, String imageID,
			TrueMapException ex) {

	}

	/**
	 * When false, two-finger events skip the pinch zoom but still reach the gesture detector.
	 */
	public void setOnMutiTouchEnable(boolean isEnable) {
		isMutiTouchEnable = isEnable;

	}

	boolean isMutiTouchEnable = true;

	/**
	 * The searching status is set only when no station is loaded, so a view already showing a
	 * station keeps its old status during the new lookup. initBeforeSomeVal then clears bitmaps,
	 * child views and tiles and stops downloads before the worker starts. It needs
	 * partImageManager from ldTVInit.
	 */
	public void locImgByLonlat(double longitude, double latitude,
			double tolerance, String cameraID) throws TrueMapException {
		if (currentStation.getStationId() == null
				|| currentStation.getStationId().equals("")) {
			mShowImgProgress = SHOW_IMG_STATUS_STARTSEARCHING;
		}
		initBeforeSomeVal(FunctionaltestEnum.locImgByLonlat, true);
		getStation(longitude, latitude, tolerance, cameraID);
	}

	/**
	 * Same preparation as the camera version; the station's middle camera is shown.
	 */
	public void locImgByLonlat(double longitude, double latitude,
			double tolerance) throws TrueMapException {
		if (currentStation.getStationId() == null
				|| currentStation.getStationId().equals("")) {
			mShowImgProgress = SHOW_IMG_STATUS_STARTSEARCHING;
		}
		initBeforeSomeVal(FunctionaltestEnum.locImgByLonlat, true);
		getStation(longitude, latitude, tolerance);
	}

	/**
	 * Same preparation; the worker selects the camera of the given image.
	 */
	public void locImgByImgID(String imageID) throws TrueMapException {
		if (currentStation.getStationId() == null
				|| currentStation.getStationId().equals("")) {
			mShowImgProgress = SHOW_IMG_STATUS_STARTSEARCHING;
		}
		initBeforeSomeVal(FunctionaltestEnum.locImgByImgID, true);
		getStation(imageID);
	}

	
	/**
	 * Fetches the station on a worker thread. The handler then locates again by that station's
	 * lon/lat with tolerance 0.005, so the final station is whatever the coordinate lookup
	 * returns, with its middle camera. A failed fetch is only printed and posts nothing, so the
	 * status set here remains.
	 */
	public void locImgBystationID(String stationID) throws TrueMapException {
		if (currentStation.getStationId() == null
				|| currentStation.getStationId().equals("")) {
			mShowImgProgress = SHOW_IMG_STATUS_STARTSEARCHING;
		}
		initBeforeSomeVal(FunctionaltestEnum.locImgBystationID, true);
		// Created on the calling thread, so its message runs there.
		GetStationIDHandler handler = new GetStationIDHandler();
		new Thread() {
			@Override
			public void run() {
				try {
					currentStation = LDViewManager.getStationInfoExByStationId(
							stationID, dataSource);
					Message message = Message.obtain();
					handler.sendMessage(message);
				} catch (TrueMapException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Does nothing when no station ID is loaded. A non-empty previous ID is handed to
	 * mOnClickPreNxtListener; otherwise throwNotFindStation is called. The view does not move by
	 * itself.
	 */
	public void findPreImage() throws TrueMapException {
		if (currentStation != null && currentStation.getStationId() != null) {
			String preStationId = currentStation.getStationIdPre();
			if (preStationId != null && !preStationId.equals("")) {
				mOnClickPreNxtListener.goPreNxtSelStation(preStationId);
			} else {
				TrueMapException.throwNotFindStation();
			}
		}

	}

	/**
	 * Mirror of findPreImage using the next station ID.
	 */
	public void findNextImage() throws TrueMapException {
		if (currentStation != null && currentStation.getStationId() != null) {
			String nextStationId = currentStation.getStationIdNext();
			if (nextStationId != null && !nextStationId.equals("")) {
				mOnClickPreNxtListener.goPreNxtSelStation(nextStationId);
			} else {
				TrueMapException.throwNotFindStation();
			}
		}

	}

	/**
	 * Clears state the same way a lon/lat locate does; the result arrives through
	 * handlerGetStation like the other lookups.
	 */
	public void uTurn() throws TrueMapException {
		initBeforeSomeVal(FunctionaltestEnum.locImgByLonlat, true);
		getStationUturn();
	}

	/**
	 * Unlike the locate calls, it runs the lookups and the bitmap download on the calling thread
	 * and sets the current bitmap directly, skipping the completion handlers. The status,
	 * curImageID and the neighbour bitmaps are not refreshed here. number is passed to
	 * getStationNeighbor as given.
	 */
	public void step(int number) throws TrueMapException {
		initBeforeSomeVal(FunctionaltestEnum.step, true);
		String stationId = currentStation.getStationId();
	
		currentStation = LDViewManager.getStationNeighbor(
				stationId, number, dataSource);
		
		// Keeps the camera position from before the step.
		String imageID = LDViewManager.getImageIDByStationID(
				currentStation.getStationId(), getCameraID());
		if (imageStateListener != null) {
			imageStateListener.imageIDChanged(imageID);
		}
		Bitmap currentBm = LDViewManager.searchImagebyid(
				imageID, dataSource);
		smallImage.setCurrentShowBm(currentBm);
		
		initAfterSomeVal(FunctionaltestEnum.step);
	}

	/**
	 * Resets the pan and asks for the camera to the right. If there is one, views and tiles are
	 * cleared but the cached bitmaps are kept (istag false), so getImage(false) rebuilds the slots
	 * from cache at once. No right camera leads to throwStringAnlayErr and a null station to
	 * throwNotFindImage; either way the closing redraw request is skipped.
	 */
	public void rightImage() throws TrueMapException {
		offsetX = 0;
		offsetY = 0;
		if (currentStation != null) {
			String tempcameraID = LDViewManager.getRightCameraID(
					currentStation.getStationId(), getCameraID());
			
			if(tempcameraID!=null){
				initBeforeSomeVal(FunctionaltestEnum.rightImage, false);
				setCameraID(tempcameraID);
				String imageID = LDViewManager.getImageIDByStationID(
						currentStation.getStationId(), getCameraID());
				curImageID=imageID;
				if (imageStateListener != null) {
					imageStateListener.imageIDChanged(curImageID);

				}
				getImage(curImageID,false);
			}else {
				TrueMapException.throwStringAnlayErr();
			}
		} else {
			TrueMapException.throwNotFindImage();
		}
		initAfterSomeVal(FunctionaltestEnum.rightImage);
	}

	/**
	 * Mirror of rightImage using getLeftCameraID.
	 */
	public void leftImage() throws TrueMapException {
		offsetX = 0;
		offsetY = 0;
		if (currentStation != null) {
			String tempcameraID = LDViewManager.getLeftCameraID(
					currentStation.getStationId(), getCameraID());
			if(tempcameraID!=null){
				initBeforeSomeVal(FunctionaltestEnum.leftImage, false);
				setCameraID(tempcameraID);
				String imageID = LDViewManager.getImageIDByStationID(
						currentStation.getStationId(), getCameraID());
				curImageID=imageID;
				if (imageStateListener != null) {
					imageStateListener.imageIDChanged(curImageID);

				}
				getImage(curImageID,false);
			}else{
				TrueMapException.throwStringAnlayErr();
			}
		} else {
			TrueMapException.throwNotFindImage();
		}
		initAfterSomeVal(FunctionaltestEnum.leftImage);
	}

	/**
	 * Drops all cut tiles, stores the level, redraws the small image and asks the download manager
	 * for tiles again.
	 */
	public void setImageZoom(int zoom) throws TrueMapException {
		partImageManager.clear();
		setZoom(zoom);
		
		drawSmallPic();
		picDownManager.beginToDwonCutImage();
	}

	private void drawSmallPic() {
		if (zoom == ZoomEnum.zoom_Level0) {
			smallImage.drawSmallmage(true);
		} else {
			smallImage.drawSmallmage(true);
		}

	}

	/**
	 * Queues the images of the two cameras not on screen, then starts the small-image download.
	 */
	private void downImageCache() throws TrueMapException {
		downLeftRightImage();
		picDownManager.beginToDownSmallImage();
	}

	public boolean isHaveImage() {
		return !(smallImage.getCurrentShowBm() == null);
	}

	/**
	 * Splits the station's camera string by position: the first character is the left camera, the
	 * second the middle, the third the right. The bitmap is stored under the position that matches
	 * cameraID, and a cameraID matching none stores nothing. Any exception, such as a string
	 * shorter than three characters, is rethrown through throwStringAnlayErr.
	 */
	private void setSmallImage(Bitmap bm) throws TrueMapException {
		try {
			String stationID=currentStation.getStationId();
			VidImageNos vidImageNos=LDViewManager.getCameraInfoByStationID(stationID);
			String allCameraID = vidImageNos.getImageNos();
			String leftCameraId = allCameraID.substring(0, 1);
			String middleCameraId = allCameraID.substring(1, 2);
			String rightCameraId = allCameraID.substring(2, 3);

			if (cameraID.equals(leftCameraId)) {
				smallImage.setLeftBm(bm);
			} else if (cameraID.equals(middleCameraId)) {
				smallImage.setMiddleBm(bm);
			} else if (cameraID.equals(rightCameraId)) {
				smallImage.setRightBm(bm);
			}
		} catch (Exception ex) {
			TrueMapException.throwStringAnlayErr();
		}

	}

	/**
	 * Left, middle and right camera IDs of the current station. getAllCameraID fills it;
	 * getAllImageInCur and the camera check in getStation read it.
	 */
	String cameraIDs[] = new String[3];

	/**
	 * Overwrites the static ConfigureUtils.imagePixOri with the station's size whatever imageType
	 * is, and leaves cameraID at the middle camera. A camera string shorter than three characters
	 * throws StringIndexOutOfBoundsException, which is not caught here.
	 */
	void getAllCameraID(String stationID) throws TrueMapException {

		VidImageNos vidImageNos = LDViewManager
				.getCameraInfoByStationID(stationID);
		cameraID = String.valueOf(vidImageNos.getImageNos().charAt(1));
		String allCameraID = vidImageNos.getImageNos();
		ConfigureUtils.imagePixOri=vidImageNos.getImagePixSize();
		String leftCameraId = allCameraID.substring(0, 1);
		String middleCameraId = allCameraID.substring(1, 2);
		String rightCameraId = allCameraID.substring(2, 3);
		cameraIDs[0] = leftCameraId;
		cameraIDs[1] = middleCameraId;
		cameraIDs[2] = rightCameraId;
		cameraID = cameraIDs[1];
	}

	/**
	 * Maps the cached bitmaps onto the slots by cameraID's position. At the left camera the middle
	 * bitmap becomes the right neighbour and there is no left one. At the right camera the middle
	 * bitmap becomes the left neighbour and there is no right one. A cameraID matching none leaves
	 * the slots as they were. Any exception inside, such as from a null cameraID, is rethrown
	 * through throwStringAnlayErr.
	 */
	public void getAllImageInCur() throws TrueMapException {
		try{
		String leftCameraId = cameraIDs[0];
		String middleCameraId = cameraIDs[1];
		String rightCameraId = cameraIDs[2];
		if (this.getCameraID().equals(leftCameraId)) {
			
			smallImage.setCurrentShowBm(smallImage.getLeftBm());
			smallImage.setRightShowBm(smallImage.getMiddleBm());
			smallImage.setLeftShowBm(null);
		} else if (this.getCameraID().equals(middleCameraId)) {
			smallImage.setCurrentShowBm(smallImage.getMiddleBm());
			smallImage.setRightShowBm(smallImage.getRightBm());
			smallImage.setLeftShowBm(smallImage.getLeftBm());
		} else if (this.getCameraID().equals(rightCameraId)) {
			smallImage.setCurrentShowBm(smallImage.getRightBm());
			smallImage.setLeftShowBm(smallImage.getMiddleBm());
			
			smallImage.setRightShowBm(null);
		}
		
		if(smallImage.getCurrentShowBm()==null){
			TrueMapException.throwNotFindImage();
		}
		}catch(Exception ex){
			TrueMapException.throwStringAnlayErr();
		}
	}

	/**
	 * Looks up all three image IDs of the current station and queues the two not on screen. The
	 * second argument is a slot code: 0 for the middle image, 1 for the left, 2 for the right. A
	 * cameraID matching none queues nothing.
	 */
	private void downLeftRightImage() throws TrueMapException {
		String imageID = getImageID();
		VidImageNos vidImageNos = LDViewManager
				.getCameraInfoByStationID(imageID);
		String allCameraID = vidImageNos.getImageNos();
		String leftCameraId = allCameraID.substring(0, 1);
		String middleCameraId = allCameraID.substring(1, 2);
		String rightCameraId = allCameraID.substring(2, 3);
		
		String leftImageID;
		String rightImageID;
		String middleImageID;
		
		leftImageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), leftCameraId);
		rightImageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), rightCameraId);
		middleImageID=LDViewManager.getImageIDByStationID(currentStation.getStationId(), middleCameraId);

		
		if (getCameraID().equals(leftCameraId)) {
			picDownManager.addDownSmallImage(middleImageID, 0);
			picDownManager.addDownSmallImage(rightImageID, 2);

		} else if (getCameraID().equals(middleCameraId)) {
			picDownManager.addDownSmallImage(leftImageID, 1);
			picDownManager.addDownSmallImage(rightImageID, 2);
		} else if (getCameraID().equals(rightCameraId)) {
			picDownManager.addDownSmallImage(leftImageID, 1);
			picDownManager.addDownSmallImage(middleImageID, 0);
		}
	}

	// 枚举功能调用前进行参数清空
	private void initBeforeSomeVal(String tag, boolean istag) {
		// Resets the tile zoom level to 0 and removes every child view, including the progress bar
		// that dispatchDraw re-adds while searching. istag true also empties the cached bitmaps so
		// a new station starts blank; false keeps them for a camera switch within the station.
		// Tiles are cleared and running downloads stopped before the manager is reset.
		setZoom(0);
		if (istag) {
			this.removeAllViews();
			smallImage.clear();
		} else {
			this.removeAllViews();

		}
		partImageManager.clear();
		killdownLoadT();
		picDownManager.initManager();
	}

	/**
	 * Only schedules a redraw; postInvalidate may be called from any thread.
	 */
	private void initAfterSomeVal(String tag) {
		postInvalidate();
	}

	private void killdownLoadT() {
		if (picDownManager != null) {
			picDownManager.killAllThread();
		}
	}

	/**
	 * Current slide animation; translateAni replaces it rather than reusing it.
	 */
	private TranslateAniThread translateAniThread;

	/**
	 * Flags the running animation as cancelled and starts a new one from beginX to endX with the
	 * given tag. A Java thread can be started only once, hence the new object. beginDraw becomes
	 * false, which makes setImageInView and translationImage do nothing until setBeginDraw(true)
	 * is called.
	 */
	private void translateAni(double beginX, double temp, double endX, int tag) {
			translateAniThread.isCancel = true;

		translateAniThread = new TranslateAniThread(this);
		translateAniThread.isCancel = false;
		translateAniThread.setTranslateAni(beginX, temp, endX, tag);
		this.setBeginDraw(false);
		translateAniThread.start();

	}

	/**
	 * Finds the scaled image's left and right edges in view coordinates and decides what offsetX
	 * should do. xchanged 1 slides back to the left edge, 2 to the right edge, 3 into the left
	 * camera and 4 into the right camera. Passing an edge by less than
	 * ConfigureUtils.imageinterval snaps back. Passing it by more switches camera only when the
	 * neighbour camera exists and its bitmap is in the neighbour slot; otherwise it snaps back.
	 */
	private void setImageXInView() throws TrueMapException {
		double tempOffsetX = 0;
		int imagePixPartWidth;
		String imageType;
		double smallImageHeight = 0.0;
		double scale;
		int xBegin;
		int left;
		int right;
		int imagePixOriWidth = 0;
		int imagePixOriHeight = 0;
		imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();
		imageType = this.getImageType();
		if (imageType == ImageTypeEnum.oneDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
		} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}

		// 如果当前图片是宽图
		if (GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.onLine_Type,
				imageType)) {
			// Here the image height is fitted to the view height. Example: part width 1000,
			// original 2000 by 1000, view 1500 by 1000, zoomScale 1 gives smallImageHeight 500 and
			// scale 2. xBegin is (int)(2000 - 1500) * -1 / 2 = -250, so left is -250, right is
			// 1750, and offsetX may rest between -250 and 250.
			smallImageHeight = (double) imagePixPartWidth * imagePixOriHeight
						/ imagePixOriWidth;

			scale = (double) thisView.getHeight() / (double) (smallImageHeight)
					* getZoomScale();
			xBegin = (int) (imagePixPartWidth * scale - thisView.getWidth())
					* (-1) / 2;

			left = xBegin;
			right = (int) (left + imagePixPartWidth * scale);

			// 处理移动到当前图片边界时,相关切换动作
			if (getOffsetX() > right - getWidth()
					&& getOffsetX() < right - getWidth()
							+ ConfigureUtils.imageinterval) {
				// 滑动图片向右滑
				xchanged=2;
				tempOffsetX=right - getWidth();
				invalidate();
			} else if (getOffsetX() < left
					&& getOffsetX() > left
							- ConfigureUtils.imageinterval) {
				// 图片向左滑
				xchanged=1;
				tempOffsetX=left;
				invalidate();
			} else if (getOffsetX() < left
					- ConfigureUtils.imageinterval) {
				String tempcameraID = LDViewManager.getLeftCameraID(
						currentStation.getStationId(), getCameraID());
				// Both a left camera ID and a bitmap in the left slot are needed. At the left
				// camera getAllImageInCur leaves that slot null, so the image snaps back instead.
				if(tempcameraID!=null&&smallImage.getLeftShowBm()!=null){
					xchanged=3;
					tempOffsetX=right - getWidth();
					invalidate();
				}else{
					xchanged=1;
					tempOffsetX=left;
					invalidate();
				}

			} else if (getOffsetX() > right - getWidth()
					+ ConfigureUtils.imageinterval) {
				String tempcameraID = LDViewManager.getRightCameraID(
						currentStation.getStationId(), getCameraID());
				if(tempcameraID!=null&&smallImage.getRightShowBm()!=null){
					xchanged=4;
					tempOffsetX=left;
					invalidate();

				}else{
					xchanged=2;
					tempOffsetX=right - getWidth();
					invalidate();
				}
			}
		}
		// 图像是长图
		else if (!GetInfoHelper.verticalOrhorizontal(this,
				 DataTypeEnum.onLine_Type, imageType)) {
			// Here the width is fitted: scale is view width over part width, times zoomScale. left
			// is the xBegin that SmallImage computed when it last drew.
			scale = (double) thisView.getWidth() / imagePixPartWidth
					* getZoomScale();

			left = smallImage. getxBegin();
			right = (int) (left + imagePixPartWidth * scale);
			if (getOffsetX() > right - getWidth()
					&& getOffsetX() < right - getWidth()
							+ ConfigureUtils.imageinterval) {
				xchanged=2;
				tempOffsetX=right - getWidth();
				invalidate();
			} else if (getOffsetX() < left
					&& getOffsetX() > left
							- ConfigureUtils.imageinterval) {
				xchanged=1;
				tempOffsetX=left;
				invalidate();
			} else if (getOffsetX() < left
					- ConfigureUtils.imageinterval) {
				String tempcameraID = LDViewManager.getLeftCameraID(
						currentStation.getStationId(), getCameraID());
				if(tempcameraID!=null&&smallImage.getLeftShowBm()!=null){
					xchanged=3;
					tempOffsetX=right - getWidth();
					invalidate();
				}else{
					xchanged=1;
					tempOffsetX=left;
					invalidate();
				}
			} else if (getOffsetX() > right - getWidth()
					+ ConfigureUtils.imageinterval) {
				String tempcameraID = LDViewManager.getRightCameraID(
						currentStation.getStationId(), getCameraID());
				if(tempcameraID!=null&&smallImage.getRightShowBm()!=null){
					xchanged=4;
					tempOffsetX=left;
					invalidate();
				}else{
					xchanged=2;
					tempOffsetX=right - getWidth();
					invalidate();
				}
			}
		
	}
		// Tags 1 and 2 pass 0 as the middle value; tags 3 and 4 pass the view width plus
		// imageinterval minus twice the small image's xBegin. xchanged goes back to 0 once the
		// slide starts.
		if(xchanged==1){
			translateAni(this.getOffsetX(), 0, tempOffsetX, 1);
			xchanged=0;
		}else if(xchanged==2){
			translateAni(this.getOffsetX(), 0, tempOffsetX, 2);
			xchanged=0;
		}else if(xchanged==3){
			translateAni(this.getOffsetX(), this.getWidth()+ConfigureUtils.imageinterval-smallImage.getxBegin()*2, tempOffsetX, 3);
			xchanged=0;
		}else if(xchanged==4){
			translateAni(this.getOffsetX(), this.getWidth()+ConfigureUtils.imageinterval-smallImage.getxBegin()*2, tempOffsetX, 4);
			xchanged=0;
		}
	}

   /**
    * Pending horizontal action chosen by setImageXInView; 0 means none.
    */
   public int xchanged=0;
	/**
	 * Keeps offsetY between top and bottom minus the view height. The bottom test runs first, so
	 * when the scaled image is shorter than the view, the bottom limit wins. Example in the
	 * height-fitted case with view height 1000 and zoomScale 2: scaled height 2000 gives yBegin
	 * (2000 - 1000) * -1 / 2 = -500, so offsetY stays within -500 to 500. At zoomScale 1 both
	 * limits are 0.
	 */
	private void setImageYInView() {

		int imagePixPartWidth;
		String imageType;
		double smallImageHeight = 0;
		double scale;
		int yBegin;
		int top = 0;
		int bottom = 0;
		int imagePixOriWidth = 0;
		int imagePixOriHeight = 0;
		imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();
		imageType = this.getImageType();
		if (imageType == ImageTypeEnum.oneDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
		} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}

		if (GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.onLine_Type,
				imageType)) {
				smallImageHeight = (double) imagePixPartWidth
						* imagePixOriHeight / imagePixOriWidth;

			scale = (double) thisView.getHeight() / (double) (smallImageHeight)
					* getZoomScale();
			yBegin = (int) (scale * smallImageHeight - thisView.getHeight())
					* (-1) / 2;

			top = yBegin;

			bottom = (int) (top + smallImageHeight * scale);

			if (getOffsetY() > bottom - getHeight()) {

				setOffsetY(bottom - getHeight());
				invalidate();
			} else if (getOffsetY() < top) {

				setOffsetY(top);
				invalidate();
			}
		}
		// 图像是长图
		else if (!GetInfoHelper.verticalOrhorizontal(this,
				DataTypeEnum.onLine_Type, imageType)) {
			smallImageHeight = (double) imagePixPartWidth * imagePixOriHeight
					/ imagePixOriWidth;
			scale = (double) thisView.getWidth() / imagePixPartWidth
					* getZoomScale();

			// top is the yBegin SmallImage last drew. The image height is part width times the
			// original aspect ratio, times scale.
			top = smallImage.getyBegin();
			bottom = (int) (top + smallImageHeight * scale);
			if (getOffsetY() > bottom - getHeight()) {
				setOffsetY(bottom - getHeight());
				invalidate();
			} else if (getOffsetY() < top) {
				setOffsetY(top);
				invalidate();
			}
		}

	}

	/**
	 * Does nothing while beginDraw is false. X is resolved before Y, and lookup errors during the
	 * X step are only printed.
	 */
	private void setImageInView() {
		try{
		if (this.getBeginDraw()) {
			setImageXInView();
			setImageYInView();
		}
		}catch(TrueMapException ex){
			ex.printStackTrace();
		}
	}

	// 平移图像
	private void translationImage(double width, double height)
			throws TrueMapException {
		// Moving a finger right by d lowers offsetX by d. Y is clamped at once, while X may pass
		// the edges until setImageInView runs on finger up, so an overshoot can trigger a camera
		// switch. After the redraw, cut tiles for the new area are requested.
		if (this.getBeginDraw()) {
			
			setOffsetX(getOffsetX() - width);
			setOffsetY(getOffsetY() - height);
			setImageYInView();
			
			if (smallImage.getCurrentShowBm() != null) {
				drawImage();
			}
			if (smallImage.getCurrentShowBm() != null) {
				picDownManager.beginToDwonCutImage();
			}
		}
	}

	/**
	 * True only when the previous or next ID is missing and the relation lookup succeeded with an
	 * empty list. If the lookup throws, the list stays null and the result is false.
	 */
	public boolean isCurStationEnd() {
		String stationIdPre = currentStation.getStationIdPre();
		String stationIdNxt = currentStation.getStationIdNext();
		ArrayList<StationRelation> lstRelStation = null;
		try {
			lstRelStation = LDViewManager.getStationRelationByStationEx(
					currentStation, DataTypeEnum.onLine_Type);
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
		return (stationIdPre == null || stationIdNxt == null)
				&& lstRelStation != null && lstRelStation.size() == 0;
	}

	public PartImagesManager getPartImageList() {
		return partImageManager;
	}

	// 获取当前车站信息
	public StationInfo getCurrentStation() throws TrueMapException {
		StationInfo currentStationT = new StationInfo();
		currentStationT = LDViewManager
				.getStationByStationEx(currentStation);
		return currentStationT;
	}

	// 交叉路获取当前车站信息
	public StationInfo getCurrentStationJuction() throws TrueMapException {
		// Same as getCurrentStation but through the junction lookup with the online source type.
		StationInfo currentStationT = new StationInfo();
		currentStationT = LDViewManager.getStationByStationExJuction(
				currentStation, DataTypeEnum.onLine_Type);
		return currentStationT;
	}

	// 缩放
	private double zoomScale = 1;

	/**
	 * Power limit: pinch and zoomScaleOut keep zoomScale between 1 and zoomScaleRate raised to
	 * this value.
	 */
	int maxZoomScale = 3;

	/**
	 * Stores the scale and reports it to imageStateListener as a fraction of the zoom range: the
	 * log of the scale in base zoomScaleRate, divided by maxZoomScale. Example with a rate of 2:
	 * scale 4 gives 2 / 3, about 0.67, and scale 8 gives 1. An unchanged value reports nothing.
	 */
	public void setZoomScale(double thisZoomScale) {
		if (zoomScale == thisZoomScale) {
			return;
		}
		zoomScale = thisZoomScale;
		double zoomoutScaleTag1 = Math.log10(thisZoomScale)
				/ Math.log10(ConfigureUtils.zoomScaleRate);
		double outZoomScale = zoomoutScaleTag1 / maxZoomScale;
		if (imageStateListener != null) {
			imageStateListener.zoomScalseChanged(outZoomScale);

		}
	}

	/**
	 * Same fraction as setZoomScale reports, computed without notifying anyone.
	 */
	public double getCurZoomScale() {
		double zoomoutScaleTag1 = Math.log10(zoomScale)
				/ Math.log10(ConfigureUtils.zoomScaleRate);
		double outZoomScale = zoomoutScaleTag1 / maxZoomScale;

		return outZoomScale;
	}

	public double getZoomScale() {
		return zoomScale;
	}

	/**
	 * Divides the scale by zoomScaleRate, or drops it to 1 when one more division would go below
	 * 1. The offsets are divided by the same factor, so the view keeps its relative position.
	 * Example with rate 2: 3 becomes 1.5, then 1.5 becomes 1 with offsets divided by 1.5; below 1
	 * nothing changes.
	 */
	public void zoomScaleIn() {
		double configScaleRate = ConfigureUtils.zoomScaleRate;
		if (getZoomScale() >= configScaleRate) {
			setZoomScale(getZoomScale() / configScaleRate);
			setOffsetX(getOffsetX() / configScaleRate);
			setOffsetY(getOffsetY() / configScaleRate);
		} else if (getZoomScale() < configScaleRate
				&& getZoomScale() >= 1) {
			double newzoomScale = getZoomScale();
			setZoomScale(1);
			setOffsetX(getOffsetX() / newzoomScale);
			setOffsetY(getOffsetY() / newzoomScale);
		}
		zoomInRect=true;
		invalidate();
	}
	/**
	 * Multiplies the scale by zoomScaleRate, capped at the rate to the maxZoomScale power, and
	 * scales the offsets by the same factor. Example with rate 2 and limit 3: 3 becomes 6, 6
	 * becomes 8 with offsets times 8/6, and 8 stays 8. Unlike zoomScaleIn it does not set
	 * zoomInRect.
	 */
	public void zoomScaleOut() {
		double configScaleRate = ConfigureUtils.zoomScaleRate;
		if (getZoomScale() > Math.pow(configScaleRate, maxZoomScale - 1)
				&& getZoomScale() <= Math.pow(configScaleRate,
						maxZoomScale)) {
			double newzoomScale = Math.pow(configScaleRate,
					maxZoomScale)
					/ getZoomScale();
			setZoomScale(Math.pow(configScaleRate, maxZoomScale));
			setOffsetX(getOffsetX() * newzoomScale);
			setOffsetY(getOffsetY() * newzoomScale);

		} else if (getZoomScale() <= Math.pow(configScaleRate,
				maxZoomScale - 1)) {
			setZoomScale(getZoomScale() * configScaleRate);
			setOffsetX(getOffsetX() * configScaleRate);
			setOffsetY(getOffsetY() * configScaleRate);
		}

		invalidate();
	}

	/**
	 * Nothing is laid out here; dispatchDraw positions the progress bar itself.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	@Override
	public void onSizeChanged(int l, int t, int r, int b) {
		// Any size change makes the next draw re-fit the image and place the progress bar again.
		zoomInRect=true;
		invalidate();
		
	}

	/**
	 * Copied from SmallImage after each draw so callers can read where the small image starts.
	 */
	private double xBegin;

	private double yBegin;

	public double getXBegin() {
		return this.xBegin;
	}

	public double getYBegin() {
		return this.yBegin;
	}

	/**
	 * The small image is drawn and its origin cached before the cut tiles are drawn.
	 */
	private void drawImage() {
		// 当前小图
		smallImage.drawSmallmage(true);
		xBegin = smallImage.getxBegin();
		yBegin = smallImage.getyBegin();
		getPartImageList().drawPartImageList();
	}

	/**
	 * False while a slide animation runs; setImageInView and translationImage check it.
	 */
	private boolean beginDraw = true;

	public boolean getBeginDraw() {
		return beginDraw;
	}

	public void setBeginDraw(boolean b) {
		beginDraw = b;
	}

	/**
	 * Clearing the cached bitmaps makes dispatchDraw show the no-image picture for status 4.
	 */
	public void setNoImgTip() {
		mShowImgProgress = SHOW_IMG_STATUS_HASSTATIONANDNOIMG;
		smallImage.clearBmp();
		this.invalidate();
	}
	/**
	 * Set when the next draw must re-fit the image after a size, orientation or zoom change, and
	 * cleared once the fit has run.
	 */
	private boolean zoomInRect=false;
	
	public int mShowImgProgress = SHOW_IMG_STATUS_DEFAULT;
	@Override
	public void dispatchDraw(Canvas canvas)
	{
		try{
			// A current bitmap always takes precedence over mShowImgProgress; the status only
			// matters when there is none.
			if (smallImage.getCurrentShowBm() != null) {
				if(newProgressBar.getParent() == this){
					this.removeView(newProgressBar);
				}
				drawImage();
				// Comparing with the orientation at the previous draw detects a rotation.
				if(getResources().getConfiguration().orientation != mScreenOrientation){
					zoomInRect=true;
				}
				mScreenOrientation = getResources().getConfiguration().orientation;
				if(zoomInRect){
					setImageInView();
					zoomInRect=false;
				}
			}else{
				// Default, searching, and no station or no image each draw their own picture;
				// a station with its image, and any other value, draw only the child views.
				switch(mShowImgProgress) {
				case SHOW_IMG_STATUS_DEFAULT: //show default image
					Bitmap noimageonline=decodeResource("/image/noimageonline.png");
					Rect src2 = new Rect(0, 0, noimageonline.getWidth(), noimageonline.getHeight()); // region of the bitmap to show
					Rect dst2 = new Rect(getLeft(), getTop(), getRight(), getBottom());
					canvas.drawBitmap(noimageonline, src2, dst2, null);
					break;
				case SHOW_IMG_STATUS_STARTSEARCHING: //show progress dialog
					if(newProgressBar.getParent() != this){
						this.addView(newProgressBar);
					}
					// The bar is placed as a 100-pixel square around half of getRight() and
					// getBottom(), and only while a re-fit is pending, since onLayout places
					// nothing.
					if(zoomInRect){
						int progressLeft = getRight()/2 - 50;
						int progressRight = getRight()/2 + 50;
						int progressTop = getBottom()/2 - 50;
						int progressBottom = getBottom()/2 + 50;
						newProgressBar.layout(progressLeft, progressTop, progressRight, progressBottom);
					}
					Bitmap noimageonline1=decodeResource("/image/noimageonline.png");

					Rect src = new Rect(0, 0, noimageonline1.getWidth(), noimageonline1.getHeight()); // region of the bitmap to show
					Rect dst = new Rect(getLeft(), getTop(), getRight(), getBottom());
					canvas.drawBitmap(noimageonline1, src, dst, null);
					zoomInRect=false;
					break;
				case SHOW_IMG_STATUS_HASSNOTATION: //show no image or loading error
				case SHOW_IMG_STATUS_HASSTATIONANDNOIMG:
					if(newProgressBar.getParent() == this){
						this.removeView(newProgressBar);
					}
					Bitmap noimage=decodeResource("/image/noimage.png");

					Rect src1 = new Rect(0, 0, noimage.getWidth(), noimage.getHeight()); // region of the bitmap to show
					Rect dst1 = new Rect(getLeft(), getTop(), getRight(), getBottom());
					canvas.drawBitmap(noimage, src1, dst1, null);
					break;
				default:
					break;
				}
			}
			// Children are drawn after the picture, so the progress bar appears on top of it.
			super.dispatchDraw(canvas); //draw the child views
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	    }
   
	 public int getImageZoom(){
		return this.zoom;
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	public String getImageType() {
		return this.imageType;
	}

	public void setImageType(String type) {
		this.imageType = type;
	
	}

	public String getImageID() throws TrueMapException {
		return curImageID;
	}

	public void setZoomNos(String zoomNos) {
		this.zoomNos = zoomNos;
	}

	public String getZoomNos() {
		return this.zoomNos;
	}

	@Override
	public boolean onDoubleTap(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {

		return false;
	}

	/**
	 * Converts a touch into image coordinates: the position in the view plus the pan offset, minus
	 * the small image's origin, then divided by the scaled image size to get fractions. Example
	 * with scale 2, part width 1000, origin 0 and offset 0: a touch at x 500 in a view at left 0
	 * gives imageX 500 and an X fraction of 0.25.
	 */
	private ImageTouchEvent getImageXYByXY(MotionEvent arg1) {
		double imageX = 0.0;
		double imageY = 0.0;
		double imageXScale = 0.0;
		double imageYscale = 0.0;
		float screenX = arg1.getX();
		float screenY = arg1.getY();
		int imagePixPartWidth;
		int imagePixPartHeight;
		String imageType;
		double smallImageHeight;
		double scale;
		int imagePixOriWidth = 0;
		int imagePixOriHeight = 0;
		imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();
		imagePixPartHeight = ConfigureUtils.imagePixPart.getHeight();
		imageType = this.getImageType();
		if (imageType == ImageTypeEnum.oneDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
		} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}
		// 如果当前图片太宽
		if (GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.onLine_Type,
				imageType)) {
				smallImageHeight = (double) imagePixPartHeight
						* imagePixOriHeight / imagePixOriWidth;

			scale = (double) thisView.getHeight() / (double) (smallImageHeight)
					* getZoomScale();
			// 当前触点x轴屏幕尺寸比例
			imageX = screenX - this.getLeft() + this.getOffsetX()
					- smallImage.getxBegin();
			// 当前触点Y轴屏幕尺寸比例
			imageY = screenY - this.getTop() + this.getOffsetY()
					- smallImage.getyBegin();

			// 相对
			imageXScale = imageX / (imagePixPartWidth * scale);
			// In the height-fitted case the Y fraction is relative to the view height times
			// zoomScale.
			imageYscale = imageY / (this.getHeight() * getZoomScale());

		}
		// 图像是长图
		else if (!GetInfoHelper.verticalOrhorizontal(this,
				 DataTypeEnum.onLine_Type, imageType)) {
			scale = (double) thisView.getWidth() / imagePixPartWidth
					* getZoomScale();
			// 当前触点x轴屏幕尺寸比例
			imageX = screenX - this.getLeft() + this.getOffsetX()
					-smallImage.getxBegin();
			// 当前触点Y轴屏幕尺寸比例
			imageY = screenY - this.getTop() + this.getOffsetY()
					-smallImage.getyBegin();

			// 相对
			imageXScale = imageX / (imagePixPartWidth * scale);
			// In the tall case X is a fraction of the scaled image width and Y a fraction of the
			// scaled image height.
			imageYscale = imageY / (imagePixPartHeight * scale
					* imagePixOriHeight / imagePixOriWidth);

		}

		ImageTouchEvent event = new ImageTouchEvent(arg1, imageX, imageY,
				imageXScale, imageYscale, arg1.getX(), arg1.getY());
		return event;
	}

	/**
	 * This view is also the double-tap listener, so the detector reports a confirmed tap only
	 * after the double-tap window passes.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent arg1) {
		ImageTouchEvent event = getImageXYByXY(arg1);
		if (imageTouchListener != null) {
			imageTouchListener.imageClick(event);
		}
		return false;
	}

	/**
	 * Both the start and the end of the fling are converted to image coordinates before the
	 * listener is told.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		ImageTouchEvent event1 = getImageXYByXY(e1);
		ImageTouchEvent event2 = getImageXYByXY(e2);
		if (imageTouchListener != null) {
			imageTouchListener
					.imageFling(event1, event2, velocityX, velocityY);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg1) {
		ImageTouchEvent event = getImageXYByXY(arg1);
		if (imageTouchListener != null) {
			imageTouchListener.imageHold(event);
		}

	}

	/**
	 * Panning is handled in onTouch from raw moves, not here.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Position of the single finger at the previous event; each move pans by the difference from
	 * it.
	 */
	float lastTouchX;
	float lastTouchY;
	/**
	 * Finger distance at the previous two-finger move or second-finger down; it starts at 0.
	 */
	private float mGap;

	/**
	 * Handles pan and pinch itself, then always passes the event to the gesture detector and
	 * returns its result. With three or more pointers, or two while multi-touch is off, only the
	 * detector sees the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent arg1) {
		int pointCount = arg1.getPointerCount();
		
		// getAction keeps the pointer index bits, so a second finger going down arrives as
		// ACTION_POINTER_2_DOWN.
		int action = arg1.getAction();
		if (pointCount == 1) {
			switch (action) {
			// 当手指触屏幕时
			case MotionEvent.ACTION_DOWN:
				lastTouchX = arg1.getX();
				lastTouchY = arg1.getY();
				break;
			// 当手指触屏幕并进行移动时
			case MotionEvent.ACTION_MOVE:
				float c = arg1.getX();
				float d = arg1.getY();
				double d1 = c - lastTouchX;
				double d2 = d - lastTouchY;

				try {
					translationImage(d1,d2);
				} catch (TrueMapException ex) {
					ex.printStackTrace();
				}
				lastTouchX = c;
				lastTouchY = d;
				break;
			// 当手指离开屏幕时
			case MotionEvent.ACTION_UP:
				// On release the image snaps to its edges or slides to another camera.
				setImageInView();
				break;
			}
		}
		else if (pointCount == 2 && this.isMutiTouchEnable) {
			float x0 = arg1.getX(0);
			float y0 = arg1.getY(0);
			float x1 = arg1.getX(1);
			float y1 = arg1.getY(1);

			float gap = getGap(x0, x1, y0, y1);
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				float x2 = arg1.getX(0);
				float y2 = arg1.getY(0);
				float x3 = arg1.getX(1);
				float y3 = arg1.getY(1);

				float dgap = getGap(x2, x3, y2, y3);
				
				// The scale follows the ratio of the current finger gap to the gap recorded at the
				// previous move or when the second finger went down. Before any such down event
				// mGap is 0, the ratio is infinite and the first branch pins the scale at the
				// maximum. Offsets are scaled only in the unclamped branch.
				double newzoomScale = (getZoomScale() * dgap) / mGap;
				// 最大
				if (newzoomScale >= Math.pow(ConfigureUtils.zoomScaleRate,maxZoomScale)) {
					// Example with rate 2 and limit 3: scale 2 with the gap going from 100 to 150
					// gives 3, stored with offsets times 1.5. A result of 9 is pinned to 8 and a
					// result under 1 to 1.
					setZoomScale(Math.pow(ConfigureUtils.zoomScaleRate, maxZoomScale));
					invalidate();
				} 
				else if (newzoomScale < 1) {
					setZoomScale(1);
					invalidate();
				} 
				else {
					setZoomScale(newzoomScale);
					setOffsetX(getOffsetX() * dgap / mGap);
					setOffsetY(getOffsetY() * dgap / mGap);
					invalidate();
				}
				// The gap is stored after every move, so each move scales against the previous
				// one, not against the first.
				mGap = dgap;

				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:
				mGap = gap;
				break;
			}
		}

		return mGestureDetector.onTouchEvent(arg1);
	}

	/** Decodes a bitmap from the classpath and closes its stream. */
	public static Bitmap decodeResource(String path) {
		// The path starts with a slash, so it is looked up from the classpath root through
		// TrueVisionOffline's class. It is decoded again on every placeholder draw.
		InputStream in = TrueVisionOffline.class.getResourceAsStream(path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Straight-line distance between the two fingers; for example, (0, 0) and (30, 40) give 50.
	 */
	private float getGap(float x0, float x1, float y0, float y1) {
		double temp = Math.pow((x0 - x1), 2) + Math.pow((y0 - y1), 2);
		float gap = (float) Math.pow(temp, 0.5);
		return gap;
	}

	@Override
	public boolean onDown(MotionEvent arg1) {
		// Each touch that starts a gesture is reported as imageTouch with image coordinates.
		ImageTouchEvent event = getImageXYByXY(arg1);
		if (imageTouchListener != null) {
			imageTouchListener.imageTouch(event);
		}
		return false;
	}

	
	/**
	 * @description 定位当前点
	 */
	private class GetStationIDHandler extends Handler {

		/**
		 * Its one message carries no data and only triggers a coordinate locate of the station
		 * just fetched.
		 */
		@Override
		public void handleMessage(Message msg) {
			try {
				// currentStation was set by the worker in locImgBystationID, so its lon/lat decide
				// the final lookup.
				locImgByLonlat(currentStation.getLon(),currentStation.getLat(),0.005);
			} catch (TrueMapException e) {
				e.printStackTrace();
			}
		}

	}


}
