/*
 * Hosts a panorama surface (PLSurfaceView) inside a frame layout, finds stations and image IDs
 * through LDViewManager, and hands the chosen image and its arrows to the surface. Station lookups
 * run on new threads and post their results through handlerGetStation, which stores the station
 * and calls getStationComplete on the handler's thread. getStationComplete then goes through
 * startPanorama to loadPanorama, which reads the bitmap on another thread and posts the surface
 * update back. Two static fields are shared by every instance: the data mode passed to each lookup
 * and the gate that admits one load at a time. Downloaded images also reach the surface through an
 * observer on a RemoteResourceManager. ldParamanoInit or reloadView must run first, because they
 * create the surface and set the listener the handlers deliver to.
 */
package com.qualelin.panorama.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Listeners.ImageGetListener;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.OfflineImage.GetLocalImage;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.TrueVision.DMIOnline;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.TV.TrueVision.OnLDViewManager;
import com.qualelin.TV.Utils.StringAnlaysis;
import com.qualelin.downloadpic.ImageData;
import com.qualelin.downloadpic.RemoteResourceManager;
import com.qualelin.panorama.io.TileParamCalcu;
import com.qualelin.panorama.io.panoramaDataIO;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class LDPanorama extends FrameLayout implements View.OnClickListener, PLSurfaceView.OnClickArrowsLinstener,
        ImageGetListener

        , Observer {

    /**
     * Static, so every instance shares one mode; ldParamanoInit and setCurrentMode overwrite it,
     * and every LDViewManager lookup here passes it.
     */
    public static int mCurrent_Mode = DataTypeEnum.offLine_Type;
    /**
     * Besides getImageID and cameraID(), the thread in locImgByImgID also reads this field,
     * because that method takes no camera argument.
     */
    private static final String cameraID = "V";
    /**
     * Data type passed to getStationInfoExByLonLat by both locImgByLonlat overloads;
     * getStationByCoord passes the same literal directly.
     */
    private static final int dateTypeInDB = 4;
    private Context mContext;
    private PLSurfaceView mPSV = null;
    private ImageView mNoImgTip = null;
    private TextView mTVTest = null;
    /**
     * This is a static gate shared by all instances. While it is false, startPanorama and the
     * download observer ignore new images. It opens again when loadPanorama has handed an image on.
     */
    public static boolean bIsPanoOprEnd = true;
    /**
     * A no-argument Handler is bound to the looper of the thread that builds the view, so
     * runnables posted from worker threads run there.
     */
    private Handler mHandler = new Handler();
    private LDViewManager ldViewManager;
    private StationInfoEx currentStation;
    private ImageStateListener imageStateListener = null;
    private ImageTouchListener imageTouchListener = null;
    private ImageGetListener imageGetListener = null;
    /**
     * Null until initView sets it to this view, so station and small-image results that arrive
     * earlier are dropped.
     */
    private ImageGetListener thisGetListener = null;
    /**
     * The image last handed to startPanorama or taken by the download observer; resetImg replays
     * it.
     */
    private String curImageID;
    long requestTime = System.currentTimeMillis();
    public clkArrowListen mClkArrowListen;
    private RemoteResourceManager mRrm;
    private RemoteResourceManagerObserver mResourcesObserver;
    private PanoramaRenderer.GLSurfaceViewListener mGLSurfaceViewListener;

    /**
     * Message codes: 1 is a station found by lookup (the station and its image ID), 2 carries a
     * TrueMapException, 3 is an image ID given directly. Nothing is delivered until initView has set thisGetListener.
     */
    private Handler handlerGetStation = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                Pair<StationInfoEx, String> found = (Pair<StationInfoEx, String>) msg.obj;
                // The station must be stored before the callback, because getStationComplete
                // passes currentStation on to startPanorama.
                currentStation = found.first;
                if (thisGetListener != null) {
                    thisGetListener.getStationComplete(true, found.second, null);
                }
            } else if (msg.what == 2) {
                TrueMapException newTrueMapException = (TrueMapException) msg.obj;
                if (thisGetListener != null) {
                    thisGetListener.getStationComplete(false, null, newTrueMapException);
                }
            } else if (msg.what == 3) {
                if (thisGetListener != null) {
                    String imageId = (String) msg.obj;
                    thisGetListener.getStationComplete(true, imageId, null);
                }
            }
        }

        ;
    };

    /**
     * Code 1 carries an image ID for success and code 2 a TrueMapException; both are forwarded to
     * getSmallImageComplete once thisGetListener is set.
     */
    private Handler handlerGetSmallImgae = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (thisGetListener != null) {
                    String imageId = (String) msg.obj;
                    thisGetListener.getSmallImageComplete(true, imageId, null);
                }

            } else if (msg.what == 2) {

                TrueMapException newTrueMapException = (TrueMapException) msg.obj;
                if (thisGetListener != null) {

                    thisGetListener.getSmallImageComplete(false, null, newTrueMapException);
                }
            }
        };
    };

    public boolean mbIsClkArrows = false;
    /**
     * Any message redraws the surface; loadPanorama sends an empty one after setting textures and
     * arrows. The surface must already exist.
     */
    public Handler handArrowGet = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPSV.refresh();

        }

    };

    /**
     * Only keeps the context; no surface exists until ldParamanoInit or reloadView runs.
     */
    public LDPanorama(Context context) {
        super(context);
        mContext = context;

    }

    //android界面加载时需要将xml中的view作为参数传入  到了这里 第一个参数是context  第二个参数是attrs
    public LDPanorama(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public void setOnClkArrowListen(clkArrowListen hand) {
        this.mClkArrowListen = hand;
    }

    /**
     * Told when the GL surface of this view exists, also for the surfaces reloadView makes.
     */
    public void setGLSurfaceViewListener(PanoramaRenderer.GLSurfaceViewListener listener) {
        mGLSurfaceViewListener = listener;
        // With no surface yet, initView applies the stored listener when it builds one.
        if (mPSV != null) {
            mPSV.getRender().setGLSurfaceViewListener(listener);
        }
    }

    /**
     * Builds the surface first, then sets the static offline data paths, starts with an empty
     * station and sets the shared mode. Call it before any locate method.
     */
    public void ldParamanoInit(String dataPath, int datasource) {
        initView();
        // initView has already created both views, so this call finds them set and does nothing.
        initNoImgView();
        panoramaDataIO.setOffLineImgPath(dataPath);
        GetLocalImage.mStrDataBasePath = dataPath;
        ldViewManager = new LDViewManager();
        currentStation = new StationInfoEx();
        mCurrent_Mode = datasource;
    }


    /**
     * Replaces the surface with an empty one and keeps the station and image ID, so resetImg can
     * redraw the same image.
     */
    public void reloadView() {
        initView();
    }

    public void setIsSinglePanorama(boolean value) {
        panoramaDataIO.setIsSinglePanorama(value);
    }

    public void clearAll() {
    }

    private void initView() {
        if (mPSV != null) {
            // Wakes one thread waiting on the shared tile lock before the old surface is removed.
            synchronized (TileGetStartRunable.lock) {
                TileGetStartRunable.lock.notify();
            }
            removeView(mPSV);
            mPSV.destroyDrawingCache();
            mPSV = null;
        }
        mPSV = new PLSurfaceView(mContext, null);
        // Passes the stored listener even when it is null.
        mPSV.getRender().setGLSurfaceViewListener(mGLSurfaceViewListener);
        FrameLayout.LayoutParams paramPSV = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.TOP);
        mPSV.setLayoutParams(paramPSV);
        addView(mPSV);
        mPSV.setOnClickArrowListener(this);
        initNoImgView();
        // From here on the handlers deliver results to this view.
        thisGetListener = this;
        // Rotation callbacks are accepted and ignored.
        mPSV.setOnRotateListener(new PLSurfaceView.OnRotateListener() {
            @Override
            public void change(List<TileParamCalcu.Position> tiles) {
            }

            @Override
            public void yawChange(float newValueOfYAW) {
            }

            @Override
            public void angleChange(double[] anglesValue) {

            }
        });
    }

    /**
     * Each view is made once; later calls keep the existing views.
     */
    private void initNoImgView() {
        if (mNoImgTip == null) {
            Bitmap NoImageBm = DMIOnline.decodeResource("/image/noimage.png");
            mNoImgTip = new ImageView(mContext);
            mNoImgTip.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mNoImgTip.setImageBitmap(NoImageBm);
        }

        if (mTVTest == null) {
            mTVTest = new TextView(mContext);
            mTVTest.setTextColor(Color.parseColor("#000000"));
            mTVTest.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    public void onClick(View v) {


    }

    public static void setCurrentMode(int mode) {
        mCurrent_Mode = mode;

    }

    public void doClear() {

    }

    public void onPause() {
        if (mPSV != null) {
            mPSV.onPause();
        }
    }

    /**
     * After restarting the surface, resetImg reloads the current image if the gate is open.
     */
    public void onResume() {
        if (mPSV != null) {
            mPSV.onResume();
            resetImg();
            mPSV.requestRender();
        }
    }

    public void setCurrentStation(StationInfoEx station) {
        this.currentStation = station;
    }


    public void setOnTouchViewClick(ImageStateListener imageStateListener) {
        this.imageStateListener = imageStateListener;
    }


    public void setOnTouchViewClick(ImageTouchListener imageTouchListener) {
        this.imageTouchListener = imageTouchListener;
    }


    public void setOnGetImage(ImageGetListener imageGetListener) {
        this.imageGetListener = imageGetListener;

    }


    /**
     * Runs the lookup on the calling thread. With a station ID, the image ID for the given camera
     * is reported to imageIDChanged and loaded and the tip hidden; otherwise the tip is shown and
     * throwNotFindStation is called.
     */
    public void locImgByLonlat(double longitude, double latitude, double tolerance, String cameraID, double yaw)
            throws TrueMapException {
        currentStation = LDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance,
                dateTypeInDB, mCurrent_Mode);
        if (currentStation.getStationId() != null) {
            String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), cameraID);
            if (imageStateListener != null) {
                imageStateListener.imageIDChanged(imageID);
            }
            startPanorama(imageID, currentStation);
            showNoImgTip(false);
        } else {
            showNoImgTip(true);
            TrueMapException.throwNotFindStation();
        }
    }


    /**
     * These surface calls do not check for a missing surface, so ldParamanoInit or reloadView must
     * have run.
     */
    public float getCurZoomScale() {
        return mPSV.getCurZoomScale();
    }

    public void getPanoScreenShot(int x, int y, int w, int h, PLSurfaceView.ScreenShotListener Call) {

    }


    public void zoomIn() {
        mPSV.zoomIn();

    }


    public void zoomOut() {
        mPSV.zoomOut();

    }

    /**
     * While a load is running the gate is closed and the request is dropped, not queued: a second
     * station found before the first image arrives is not loaded.
     */
    protected void startPanorama(String imageID, StationInfoEx currentStation) {
        if (bIsPanoOprEnd) {
            curImageID = imageID;
            this.currentStation = currentStation;
            // Closed before the thread starts, so a call arriving while the thread runs finds it
            // shut.
            bIsPanoOprEnd = false;
            loadPanorama(imageID, currentStation);
        }
    }

    /**
     * Reads the image and the station's arrows on a worker thread, then hands the image, cut into
     * the six faces, and the arrows to the surface and opens the gate again. Without an image the
     * no-image tip is shown.
     */
    private void loadPanorama(final String imageID, final StationInfoEx station) {
        new Thread() {
            @Override
            public void run() {
                Bitmap bm = null;
                ArrayList<StationRelation> relations = null;
                // A lookup failure is printed and leaves bm or relations null; a null bm ends in
                // the no-image tip.
                try {
                    bm = LDViewManager.searchImagebyid(imageID, mCurrent_Mode);
                    relations = LDViewManager.getStationRelationByStationEx(station, mCurrent_Mode);
                } catch (TrueMapException e) {
                    e.printStackTrace();
                }
                final Bitmap image = bm;
                final ArrayList<StationRelation> arrows = relations;
                // Surface and view changes happen on mHandler's thread, not on this worker thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (image != null && mPSV != null) {
                            mPSV.clearTile();
                            mPSV.setZeroLevTexture(OnLDViewManager.cutBitmap(image));
                            mPSV.setArrows(arrows, station.getYaw());
                            handArrowGet.sendEmptyMessage(0);
                        }
                        showNoImgTip(image == null);
                        // Reopened whether or not an image was found, so a failed load does not
                        // block later ones.
                        bIsPanoOprEnd = true;
                    }
                });
            }
        }.start();
    }


    /**
     * Afterwards resetImg has nothing to replay, so onResume shows no image.
     */
    public void clearStatInfo() {
        currentStation = null;
        curImageID = null;
    }


    public void resetImg() {
        if (currentStation != null && curImageID != null) {

            // Goes through the gate, so nothing reloads while another load is running.
            startPanorama(curImageID, currentStation);
        }
    }

    /**
     * Each call starts its own thread. The station it finds travels with its message and is
     * stored in currentStation on the handler's thread just before getStationComplete runs for it.
     */
    public void locImgByLonlat(double longitude, double latitude, double tolerance,
                               String cameraID) throws TrueMapException {
        class GetStationThread extends Thread {

            @Override
            public void run() {

                try {
                    requestTime = System.currentTimeMillis();
                    final StationInfoEx station = LDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance,
                            dateTypeInDB, mCurrent_Mode);
                    // A missing station becomes a notFindStation exception, reported as code 2.
                    if (station == null || station.getStationId() == null) {
                        throw new TrueMapException(ExceptionEnum.notFindStation, ExceptionEnum.notFindStationStr);

                    }
                    String imageID = null;
                    imageID = LDViewManager.getImageIDByStationID(station.getStationId(), cameraID);
                    Message msg = new Message();
                    msg.what = 1;
                    // The Pair keeps the station with its own image ID, so a later request on
                    // another thread cannot swap them.
                    msg.obj = Pair.create(station, imageID);
                    handlerGetStation.sendMessage(msg);

                } catch (TrueMapException e) {
                    // Cancelled connections send no message, so no callback arrives for them.
                    if (e.getSign() != ExceptionEnum.connectCancel) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = e;
                        handlerGetStation.sendMessage(msg);
                    }

                }
            }
        }

        ;
        GetStationThread getStationThread = new GetStationThread();
        getStationThread.start();
    }

    /**
     * Showing adds the tip as the top child at the view's current size; the parent check stops it
     * being added twice. Hiding removes it. Nothing happens before initNoImgView has made the tip.
     */
    public void showNoImgTip(boolean value) {
        if (mNoImgTip != null) {
            if (value) {
                if (mNoImgTip.getParent() != this) {
                    mNoImgTip.setMinimumWidth(this.getWidth());
                    mNoImgTip.setMinimumHeight(this.getHeight());
                    addView(mNoImgTip);
                    bringChildToFront(mNoImgTip);
                    mNoImgTip.setVisibility(View.VISIBLE);
                }
            } else {
                if (mNoImgTip.getParent() == this) {
                    removeView(mNoImgTip);
                }
            }
        }
    }

    /**
     * Unlike showNoImgTip, this does not check the tip for null, so initNoImgView must have run.
     */
    public void clearNoImg() {
        if (mNoImgTip.getParent() == this) {
            removeView(mNoImgTip);
        }
    }

    /**
     * Does no lookup: the ID goes out as code 3 from a new thread, and the load uses whatever
     * station is already held.
     */
    public void locSPImgByImgID(String imageID) throws TrueMapException {
        class GetStationThread extends Thread {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = imageID;
                handlerGetStation.sendMessage(msg);
            }
        }

        ;
        GetStationThread getStationThread = new GetStationThread();
        getStationThread.start();
    }


    /**
     * The station is looked up in mCurrent_Mode. After that, the asynchronous search uses
     * tolerance 1 and camera "V".
     */
    public void locImgBystationID(String stationID) throws TrueMapException {
        // This synchronous lookup replaces currentStation; the async search later replaces it
        // again on the handler's thread.
        currentStation = LDViewManager.getStationInfoExByStationId(stationID, mCurrent_Mode);
        locImgByLonlat(currentStation.getLon(), currentStation.getLat(), 1, "V");
    }


    public void locImgByImgID(String imageID) throws TrueMapException {
        class GetStationThread extends Thread {
            public void run() {
                try {
                    // The station ID comes from the given image ID, but the image ID reported is
                    // rebuilt for the "V" camera through the field, so it need not equal the
                    // argument.
                    String stationId = LDViewManager.getStationIDByImageID(imageID);
                    final StationInfoEx station = LDViewManager.getStationInfoExByStationId(stationId, mCurrent_Mode);
                    if (station == null || station.getStationId() == null) {
                        throw new TrueMapException(ExceptionEnum.notFindStation, ExceptionEnum.notFindStationStr);

                    }
                    String imageID = null;
                    imageID = LDViewManager.getImageIDByStationID(station.getStationId(), cameraID);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = Pair.create(station, imageID);
                    handlerGetStation.sendMessage(msg);

                } catch (TrueMapException e) {
                    if (e.getSign() != ExceptionEnum.connectCancel) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = e;
                        handlerGetStation.sendMessage(msg);
                    }
                }
            }
        }

        ;
        GetStationThread getStationThread = new GetStationThread();
        getStationThread.start();
    }


    /**
     * Closes the shared gate without loading, so startPanorama and the download observer skip
     * their gated steps until something sets it true again.
     */
    public void showBitmap(Bitmap bitmap) {
        bIsPanoOprEnd = false;
    }


    /**
     * Converts the held station and does not change it; the held station must not be null.
     */
    public StationInfo getCurrentStation() throws TrueMapException {
        StationInfo station = new StationInfo();
        return LDViewManager.getStationByStationEx(currentStation);
    }


    public StationInfo getCurrentStationJuction() throws TrueMapException {
        StationInfo station = new StationInfo();
        return LDViewManager.getStationByStationExJuction(currentStation, LDPanorama.mCurrent_Mode);
    }


    public StationInfo getStationByID(String stationID) throws TrueMapException {
        StationInfoEx stationEx = LDViewManager.getStationInfoExByStationId(stationID, LDPanorama.mCurrent_Mode);
        StationInfo station = new StationInfo();
        return LDViewManager.getStationByStationEx(stationEx);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }


    public void hide() {
        setVisibility(View.INVISIBLE);
    }


    /**
     * Uses the held station and the "V" camera, so the held station must not be null.
     */
    public String getImageID() throws TrueMapException {
        return LDViewManager.getImageIDByStationID(currentStation.getStationId(), cameraID);
    }


    /**
     * Builds the ID from the two strings through StringAnlaysis with no lookup.
     */
    public String getImgIDByStationID(String stationID, String cameraID) throws TrueMapException {
        return StringAnlaysis.getImageID(stationID, cameraID);
    }


    /**
     * Looks up without touching currentStation.
     */
    public StationInfo getStationByCoord(double longitude, double latitude,
                                         double tolerance) throws TrueMapException {
        StationInfoEx stationInfoEx = LDViewManager.getStationInfoExByLonLat(longitude, latitude,
                tolerance, 4, mCurrent_Mode);
        StationInfo station = new StationInfo();
        return LDViewManager.getStationByStationEx(stationInfoEx);
    }


    public String getCameraIDByImageID(String imageID) throws TrueMapException {
        String cameraID = LDViewManager.getCameraIDByImageID(imageID);
        return cameraID;
    }


    public String getStationIDByImageID(String imageID) throws TrueMapException {
        String stationId = LDViewManager.getStationIDByImageID(imageID);
        return stationId;
    }


    public String cameraID() {
        return cameraID;
    }


    /**
     * Reports the surface yaw plus the station yaw, e.g. a surface yaw of 30 and a station yaw of
     * 90 report 120.
     */
    public void setYaw() {
        float curYaw = mPSV.getCurYaw();
        double carYaw = currentStation.getYaw();
        if (imageStateListener != null) {
            imageStateListener.yawChanged(curYaw + carYaw);
        }
    }


    public float getCurYaw() {
        return mPSV.getCurYaw();
    }

    /**
     * Marks the click on the surface and clears the arrows; a new station loads only if the
     * listener starts a lookup.
     */
    @Override
    public void clkArrow(String stationID) {
        mPSV.mIsClickArrow = true;
        mPSV.clearArrows();
        if (mClkArrowListen != null) {
            mClkArrowListen.goArrowSelStation(stationID);
        }

    }

    public interface clkArrowListen {
        public void goArrowSelStation(String stationID);
    }


    /**
     * Touches away from any arrow report null to the touch listener.
     */
    @Override
    public void clkNoArrow() {
        if (imageTouchListener != null) {
            imageTouchListener.imageTouch(null);
        }
    }


    @Override
    public void getCamerasComplete(boolean isOk, TrueMapException ex) {

    }


    /**
     * Runs on the handler's thread: the outside listener hears first, then the image loads through
     * the gate.
     */
    @Override
    public void getStationComplete(boolean isOk, String imageId, TrueMapException ex) {
        if (imageGetListener != null) {
            imageGetListener.getStationComplete(isOk, imageId, ex);
        }
        if (isOk) {
            startPanorama(imageId, currentStation);
            showNoImgTip(false);
        } else {
            showNoImgTip(true);
        }
    }


    @Override
    public void getSmallImageComplete(boolean isOk, String imageId, TrueMapException ex) {
        if (imageGetListener != null) {
            imageGetListener.getSmallImageComplete(isOk, imageId, ex);
        }
    }


    @Override
    public void getCutImageComplete(boolean isOk, String imageId, TrueMapException ex) {

    }

    /**
     * Replaces the held station with the pushed data without loading an image.
     */
    @Override
    public void update(Observable observable, Object data) {
        currentStation = (StationInfoEx) data;
    }

    /**
     * update may run on the notifying thread, so decoding and all surface work are posted to
     * mHandler.
     */
    private class RemoteResourceManagerObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            final ImageData imageData = (ImageData) data;
            final byte[] b = imageData.getB();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String stationId = imageData.getStationId();
                    Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);

                    if (imageData.getCameraIndex() == -1) {//进到这里是下载图片 需要填充全景的时候
                        Bitmap[] bms = OnLDViewManager.cutBitmap(bm);
                        String imageId = null;
                        try {
                            // On failure the ID stays null, and an open gate then sets curImageID
                            // to null.
                            imageId = StringAnlaysis.getImageID(imageData.getStationId(), "V");
                        } catch (TrueMapException e) {
                            e.printStackTrace();
                        }
                            // If no load is running, the gate is held while the faces are set and
                            // the tiles cleared; during a load the faces are still set, but the
                            // image ID and tiles stay as they were.
                            boolean gateClosedHere = false;
                            if (LDPanorama.bIsPanoOprEnd) {
                                curImageID = imageId;
                                mPSV.clearTile();
                                LDPanorama.bIsPanoOprEnd = false;
                                gateClosedHere = true;
                            }
                        mPSV.setZeroLevTexture(bms);
                        if (gateClosedHere) {
                            LDPanorama.bIsPanoOprEnd = true;
                        }
                        for (TileParamCalcu.Position p : mPSV.calculatWatchTile()) {

                            int row = p.row;
                            int col = p.col;
                            int nextRow = row + 1;

                        }
                    } else {
                        // Any other camera index is a single tile, drawn at its row and column.
                        mPSV.refreshTile(bm, imageData.getRow(), imageData.getColumn());
                    }
                }

            });

        }

    }


    /**
     * Each call registers a fresh observer and removes the one registered before.
     */
    public void setRemoteResourceManager(RemoteResourceManager rrm) {
        if (mRrm != null && mResourcesObserver != null) {
            mRrm.deleteObserver(mResourcesObserver);
        }
        mRrm = rrm;
        mResourcesObserver = new RemoteResourceManagerObserver();
        // rrm must not be null.
        mRrm.addObserver(mResourcesObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRrm != null && mResourcesObserver != null) {
            // java.util.Observable ignores an observer it already holds, so this does not register
            // twice after setRemoteResourceManager.
            mRrm.addObserver(mResourcesObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRrm != null && mResourcesObserver != null) {
            // Removed on detach so downloads stop posting into a view that is off the window.
            mRrm.deleteObserver(mResourcesObserver);
        }
        super.onDetachedFromWindow();
    }

}
