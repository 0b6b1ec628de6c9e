package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.OfflineImage.GetLocalImage;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.ConfigureUtils;

import java.util.ArrayList;

/**
 * The DMI view of the offline data: one camera image of one station, read synchronously from the
 * offline folder through LDViewManager. It locates stations by position, id or image id, steps
 * to the previous and next station, turns round, switches to the neighbouring camera, zooms
 * (scale steps of ConfigureUtils.zoomScaleRate up to three steps), pans, pinches, reports
 * gestures and shows markers placed on the image.
 *
 * The split-joint image of a station is its image of camera "A".
 */
public class TrueVisionOffline extends FrameLayout {

	private static final String splitJoint_cameraID = "A";

	private static final int maxZoomScale = 3;

	private StationInfoEx currentStation = new StationInfoEx();

	private String cameraID;

	private String imageType = ImageTypeEnum.oneDMI_Type;

	private String imageID;

	private Bitmap currentBm;

	private ImageView imageView;

	private double zoomScale = 1;

	private ImageTouchListener imageTouchListener;

	private ImageStateListener imageStateListener;

	private boolean isMutiTouchEnable = true;

	private GestureDetector gestureDetector;

	private ScaleGestureDetector scaleGestureDetector;

	private final ArrayList<MarkerView> markers = new ArrayList<MarkerView>();

	private static class MarkerView {
		String markerID;
		String imageID;
		double xScale;
		double yScale;
		TextView view;
	}

	public TrueVisionOffline(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if (imageTouchListener != null) {
					imageTouchListener.imageTouch(getImageTouchEvent(e));
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (imageTouchListener != null) {
					imageTouchListener.imageClick(getImageTouchEvent(e));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (imageTouchListener != null) {
					imageTouchListener.imageHold(getImageTouchEvent(e));
				}
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (imageTouchListener != null) {
					imageTouchListener.imageFling(getImageTouchEvent(e1), getImageTouchEvent(e2), velocityX, velocityY);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (e2.getPointerCount() == 1) {
					imageView.setTranslationX(imageView.getTranslationX() - distanceX);
					imageView.setTranslationY(imageView.getTranslationY() - distanceY);
					clampTranslation();
					requestLayout();
				}
				return true;
			}
		});
		scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setZoomScale(zoomScale * detector.getScaleFactor());
				return true;
			}
		});
	}

	/**
	 * Reads from the offline folder at path; throws notFindDB when it holds no truemap.db.
	 */
	public void ldTVInit(String path) throws TrueMapException {
		GetLocalImage.mStrDataBasePath = path;
		GetLocalImage.openSqlite();
		GetLocalImage.closeSqlite();
	}

	/**
	 * With relocate set, the current station is shown again in the new type at once.
	 */
	public void setImageType(String type, boolean relocate) throws TrueMapException {
		imageType = type;
		if (ImageTypeEnum.splitJointDMI_Type.equals(type)) {
			cameraID = splitJoint_cameraID;
		} else if (splitJoint_cameraID.equals(cameraID)) {
			cameraID = null;
		}
		if (relocate && currentStation.getStationId() != null) {
			showStation(currentStation, cameraID);
		}
	}

	// ---------------------------------------------------------------- locating

	public void locImgByLonlat(double longitude, double latitude, double tolerance) throws TrueMapException {
		showStation(LDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, 2, DataTypeEnum.offLine_Type),
				typeCamera());
	}

	public void locImgByLonlat(double longitude, double latitude, double tolerance, String cameraID)
			throws TrueMapException {
		showStation(LDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, 2, DataTypeEnum.offLine_Type),
				cameraID);
	}

	public void locImgByLonlat(double longitude, double latitude, double tolerance, String cameraID, double yaw)
			throws TrueMapException {
		showStation(LDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, yaw, 2,
				DataTypeEnum.offLine_Type), cameraID);
	}

	public void locImgByLonlat(double longitude, double latitude, double tolerance, double yaw) throws TrueMapException {
		showStation(LDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, yaw, DataTypeEnum.offLine_Type),
				typeCamera());
	}

	public void locImgByImgID(String imageID) throws TrueMapException {
		String stationID = LDViewManager.getStationIDByImageID(imageID);
		showStation(LDViewManager.getStationInfoExByStationId(stationID, DataTypeEnum.offLine_Type),
				LDViewManager.getCameraIDByImageID(imageID));
	}

	public void locImgBystationID(String stationID) throws TrueMapException {
		showStation(LDViewManager.getStationInfoExByStationId(stationID, DataTypeEnum.offLine_Type), typeCamera());
	}

	public void findPreImage() throws TrueMapException {
		goToStation(currentStation.getStationIdPre());
	}

	public void findNextImage() throws TrueMapException {
		goToStation(currentStation.getStationIdNext());
	}

	private void goToStation(String stationID) throws TrueMapException {
		if (stationID == null || stationID.equals("")) {
			TrueMapException.throwNotFindStation();
		}
		showStation(LDViewManager.getStationInfoExByStationId(stationID, DataTypeEnum.offLine_Type), cameraID);
	}

	/**
	 * Shows the station facing the other way on the same link, with the same camera.
	 */
	public void uTurn() throws TrueMapException {
		if (currentStation.getStationId() == null) {
			TrueMapException.throwNotFindStation();
		}
		ArrayList<StationInfoEx> opposite = LDViewManager.getStationOppositeDirection(currentStation.getStationId(),
				DataTypeEnum.offLine_Type);
		if (opposite == null || opposite.isEmpty()) {
			TrueMapException.throwNotFindStation();
		}
		showStation(opposite.get(0), cameraID);
	}

	public void leftImage() throws TrueMapException {
		switchCamera(LDViewManager.getLeftCameraID(currentStationId(), cameraID));
	}

	public void rightImage() throws TrueMapException {
		switchCamera(LDViewManager.getRightCameraID(currentStationId(), cameraID));
	}

	private void switchCamera(String newCameraID) throws TrueMapException {
		if (newCameraID == null) {
			TrueMapException.throwStringAnlayErr();
		}
		cameraID = newCameraID;
		imageType = splitJoint_cameraID.equals(newCameraID) ? ImageTypeEnum.splitJointDMI_Type : ImageTypeEnum.oneDMI_Type;
		showImage();
	}

	private String currentStationId() throws TrueMapException {
		if (currentStation.getStationId() == null) {
			TrueMapException.throwNotFindImage();
		}
		return currentStation.getStationId();
	}

	/**
	 * The camera the current image type asks for: "A" for the split-joint image, else none (the
	 * middle camera).
	 */
	private String typeCamera() {
		return ImageTypeEnum.splitJointDMI_Type.equals(imageType) ? splitJoint_cameraID : null;
	}

	/**
	 * Makes station current and shows its image of camera (the middle camera for null or ""). The
	 * station stays current when its image is missing; then notFindImage is thrown.
	 */
	private void showStation(StationInfoEx station, String camera) throws TrueMapException {
		if (station == null || station.getStationId() == null) {
			TrueMapException.throwNotFindStation();
		}
		currentStation = station;
		if (camera == null || camera.equals("")) {
			camera = String.valueOf(
					LDViewManager.getCameraInfoByStationID(station.getStationId()).getImageNos().charAt(1));
		}
		cameraID = camera;
		imageType = splitJoint_cameraID.equals(camera) ? ImageTypeEnum.splitJointDMI_Type : ImageTypeEnum.oneDMI_Type;
		showImage();
	}

	private void showImage() throws TrueMapException {
		imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), cameraID);
		currentBm = LDViewManager.searchImagebyid(imageID, DataTypeEnum.offLine_Type);
		imageView.setImageBitmap(currentBm);
		imageView.setTranslationX(0);
		imageView.setTranslationY(0);
		setZoomScale(1);
		requestLayout();
		if (imageStateListener != null) {
			imageStateListener.imageIDChanged(imageID);
		}
		if (currentBm == null) {
			TrueMapException.throwNotFindImage();
		}
	}

	// ---------------------------------------------------------------- zoom

	public void zoomIn() throws TrueMapException {
		setZoomScale(zoomScale * ConfigureUtils.zoomScaleRate);
	}

	public void zoomOut() throws TrueMapException {
		setZoomScale(zoomScale / ConfigureUtils.zoomScaleRate);
	}

	private void setZoomScale(double scale) {
		scale = Math.max(1, Math.min(scale, Math.pow(ConfigureUtils.zoomScaleRate, maxZoomScale)));
		if (scale == zoomScale) {
			return;
		}
		zoomScale = scale;
		imageView.setScaleX((float) scale);
		imageView.setScaleY((float) scale);
		clampTranslation();
		requestLayout();
		if (imageStateListener != null) {
			imageStateListener.zoomScalseChanged(getCurZoomScale());
		}
	}

	/**
	 * The zoom as a fraction: 0 at scale 1, 1 at the largest scale.
	 */
	public double getCurZoomScale() {
		return Math.log(zoomScale) / Math.log(ConfigureUtils.zoomScaleRate) / maxZoomScale;
	}

	/**
	 * The image may be moved only as far as its zoomed size overhangs the view.
	 */
	private void clampTranslation() {
		float maxX = (float) (getWidth() * (zoomScale - 1) / 2);
		float maxY = (float) (getHeight() * (zoomScale - 1) / 2);
		imageView.setTranslationX(Math.max(-maxX, Math.min(maxX, imageView.getTranslationX())));
		imageView.setTranslationY(Math.max(-maxY, Math.min(maxY, imageView.getTranslationY())));
	}

	// ---------------------------------------------------------------- state

	public StationInfo getCurrentStation() throws TrueMapException {
		return LDViewManager.getStationByStationEx(currentStation);
	}

	public StationInfo getCurrentStationJuction() throws TrueMapException {
		return LDViewManager.getStationByStationExJuction(currentStation, DataTypeEnum.offLine_Type);
	}

	/**
	 * The heading of the shown camera relative to the vehicle (its mounting yaw); 0 when unknown.
	 */
	public double getCurrentYaw() {
		if (imageID == null) {
			return 0;
		}
		try {
			return LDViewManager.getCameraInfoByImageID(imageID, DataTypeEnum.offLine_Type).getAYaw();
		} catch (TrueMapException e) {
			return 0;
		}
	}

	public String getImageID() throws TrueMapException {
		return imageID;
	}

	public String getImageType() throws TrueMapException {
		return imageType;
	}

	public String getCameraID() {
		return cameraID;
	}

	public boolean isHaveImage() {
		return currentBm != null;
	}

	/**
	 * Whether the current station has an image of its middle camera.
	 */
	public boolean isHaveOneDMI() throws TrueMapException {
		String stationID = currentStationId();
		String middle = String.valueOf(LDViewManager.getCameraInfoByStationID(stationID).getImageNos().charAt(1));
		return hasImage(LDViewManager.getImageIDByStationID(stationID, middle));
	}

	/**
	 * Whether the current station has a split-joint image.
	 */
	public boolean isHaveJointDMI() throws TrueMapException {
		return hasImage(LDViewManager.getImageIDByStationID(currentStationId(), splitJoint_cameraID));
	}

	private boolean hasImage(String id) throws TrueMapException {
		return LDViewManager.searchImagebyid(id, DataTypeEnum.offLine_Type) != null;
	}

	/**
	 * Forgets the station and the image and takes every marker off.
	 */
	public void clear() {
		currentStation = new StationInfoEx();
		imageID = null;
		currentBm = null;
		imageView.setImageBitmap(null);
		for (MarkerView marker : markers) {
			removeView(marker.view);
		}
		markers.clear();
	}

	// ---------------------------------------------------------------- markers

	/**
	 * Shows a marker at (xScale, yScale) of image imageID (fractions of its width and height), with
	 * the icon of symbol symbolGuid from the offline data above its text. It is seen while that
	 * image is shown.
	 */
	public void addMarker(String markerID, String markerText, String imageID, double imageXScale, double imageYScale,
			String symbolGuid) throws TrueMapException {
		addMarkerView(markerID, markerText, imageID, imageXScale, imageYScale,
				GetLocalImage.getSymbolBitmapByGuid(symbolGuid));
	}

	/**
	 * As addMarker, with the icon read from the picture file pngPath; the symbol name becomes the
	 * marker view's tag.
	 */
	public void addMarkerBySymbolName(String markerID, String markerText, String imageID, double imageXScale,
			double imageYScale, String symbolName, String pngPath) throws TrueMapException {
		addMarkerView(markerID, markerText, imageID, imageXScale, imageYScale, BitmapFactory.decodeFile(pngPath))
				.setTag(symbolName);
	}

	private TextView addMarkerView(String markerID, String markerText, String imageID, double xScale, double yScale,
			Bitmap icon) {
		MarkerView marker = new MarkerView();
		marker.markerID = markerID;
		marker.imageID = imageID;
		marker.xScale = xScale;
		marker.yScale = yScale;
		marker.view = new TextView(getContext());
		marker.view.setText(markerText);
		marker.view.setTextColor(Color.WHITE);
		marker.view.setBackgroundColor(Color.argb(160, 0, 0, 0));
		marker.view.setGravity(Gravity.CENTER);
		if (icon != null) {
			marker.view.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), icon), null,
					null);
		}
		markers.add(marker);
		addView(marker.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		requestLayout();
		return marker.view;
	}

	/**
	 * Highlights the marker guid (yellow) and puts it on top; the others go back to normal.
	 */
	public void lightMarker(String guid) throws TrueMapException {
		for (MarkerView marker : markers) {
			boolean light = marker.markerID != null && marker.markerID.equals(guid);
			marker.view.setSelected(light);
			marker.view.setBackgroundColor(light ? Color.argb(200, 255, 200, 0) : Color.argb(160, 0, 0, 0));
			if (light) {
				bringChildToFront(marker.view);
			}
		}
	}

	/**
	 * Where the image is drawn, in view pixels, after fitting, zoom and pan.
	 */
	private RectF getImageRect() {
		if (currentBm == null || getWidth() == 0 || getHeight() == 0) {
			return new RectF(0, 0, getWidth(), getHeight());
		}
		float fit = Math.min((float) getWidth() / currentBm.getWidth(), (float) getHeight() / currentBm.getHeight());
		float w = (float) (currentBm.getWidth() * fit * zoomScale);
		float h = (float) (currentBm.getHeight() * fit * zoomScale);
		float left = (getWidth() - w) / 2 + imageView.getTranslationX();
		float top = (getHeight() - h) / 2 + imageView.getTranslationY();
		return new RectF(left, top, left + w, top + h);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		RectF rect = getImageRect();
		for (MarkerView marker : markers) {
			boolean shown = marker.imageID != null && marker.imageID.equals(imageID) && currentBm != null;
			marker.view.setVisibility(shown ? VISIBLE : INVISIBLE);
			int x = (int) (rect.left + marker.xScale * rect.width()) - marker.view.getMeasuredWidth() / 2;
			int y = (int) (rect.top + marker.yScale * rect.height()) - marker.view.getMeasuredHeight();
			marker.view.layout(x, y, x + marker.view.getMeasuredWidth(), y + marker.view.getMeasuredHeight());
		}
	}

	// ---------------------------------------------------------------- touch

	private ImageTouchEvent getImageTouchEvent(MotionEvent event) {
		RectF rect = getImageRect();
		double imageX = event.getX() - rect.left;
		double imageY = event.getY() - rect.top;
		return new ImageTouchEvent(event, imageX, imageY, imageX / rect.width(), imageY / rect.height(), event.getX(),
				event.getY());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isMutiTouchEnable) {
			scaleGestureDetector.onTouchEvent(event);
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}

	public void setOnMutiTouchEnable(boolean isEnable) {
		isMutiTouchEnable = isEnable;
	}

	public void setOnTouchViewClick(ImageTouchListener touchListener) {
		imageTouchListener = touchListener;
	}

	public void setStateChangeClick(ImageStateListener imageStateListener) {
		this.imageStateListener = imageStateListener;
	}
}
