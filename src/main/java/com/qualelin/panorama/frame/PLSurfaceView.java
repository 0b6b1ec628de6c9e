/*
 * Shows a street-view panorama in a GLSurfaceView backed by a PanoramaRenderer, and turns touches,
 * flings, gyro deltas and API calls into camera rotation, zoom, arrows, labels and route overlays.
 * Changes to renderer state are mostly queued with queueEvent so they run on the GL thread, and
 * are followed by requestRender because the view only draws on demand. Station data arrives
 * through update(), which stores currentStation and may aim the camera. Images arrive through
 * RemoteResourceManagerObserver, which on the main thread either switches to a new station picture
 * through fetchNewStationPic or uploads one tile. After every rotation the visible tiles are
 * computed, and those the tile cache does not hold are handed to OnRotateListener.change for
 * fetching.
 */
package com.qualelin.panorama.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.qualelin.TV.Junction.Junction;
import com.qualelin.TV.Station.Marker;
import com.qualelin.TV.Station.MarkerPro;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.TrueVision.OnLDViewManager;
import com.qualelin.TV.Utils.PanoramaUtil;
import com.qualelin.downloadpic.ImageData;
import com.qualelin.downloadpic.RemoteResourceManager;
import com.qualelin.entity.LDPreloadNotify;
import com.qualelin.entity.LDRoute;
import com.qualelin.entity.LDRoutePoint;
import com.qualelin.entity.PanoramaMarker;
import com.qualelin.panorama.io.TileParamCalcu;
import com.qualelin.panorama.model.PLTexture;
import com.qualelin.panorama.model.ScreenLocation;
import com.qualelin.panorama.opengl.UITouch;
import com.qualelin.panorama.structs.CGPoint;
import com.qualelin.panorama.structs.PLRotation;
import com.qualelin.panorama.structs.PlRoutePointModel;
import com.qualelin.truevision.ClickStreetViewListener;
import com.qualelin.truevision.OnReturnJointListener;
import com.qualelin.truevision.PreloadDataListener;
import com.qualelin.truevision.StreetView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.microedition.khronos.opengles.GL;

/**
 * Implements Observer to receive station updates, and GestureDetector.OnGestureListener so that
 * the detector built in each constructor routes scroll, fling and single-tap gestures back into
 * this view.
 */
public class PLSurfaceView extends GLSurfaceView implements Observer, GestureDetector.OnGestureListener {
    public static final int ONTOUCH = 0;
    public static final int INITRENDER = 1;
    /**
     * Tile level passed to TileParamCalcu.getValidTileNum when calculatWatchTile runs outside mode
     * 100.
     */
    public static final int level = 3;
    public Object mObjLock = new Object();
    public boolean mIsClickArrow = false;
    public Thread mTileGetStart;
    public boolean isMultiPntCtl = false; //是否多点触控
    public int multiPntCount = 0;
    /**
     * Previous and current first-touch locations. touchesMoved rotates the camera from mStartPoint
     * to mEndPoint and then moves the start to the end, so each call rotates only by the movement
     * since the last call.
     */
    protected CGPoint mStartPoint;
    protected CGPoint mEndPoint;
    protected boolean mIsValidForTouch;

    private PanoramaRenderer mPLRender;
    /**
     * Both handlers bind to the looper of the thread that builds the view. mHandler carries image
     * results onto that thread; handler schedules inertia steps, dolly-zoom frames and the delayed
     * release of a pressed arrow.
     */
    private Handler mHandler = new Handler();
    Handler handler = new Handler();
    private Context mContext;
    private ClickStreetViewListener mClickStreetViewListener;
    private OnRotateListener mOnRotateListener;
    private OnFirstPanorPicLoadListener mOnFirstPanorPicLoadListener;
    private OnSetMarkerListener mOnSetMarkerListener;
    private OnFreshMarkerScreenLocationListener mOnFreshMarkerScreenLocationListener;
    private OnZoomChangeListener mOnZoomChangeListener;
    private OnArriveNewPanoramaLocationListener mOnArriveNewPanoramaLocationListener;
    private OnClickArrowsLinstener mClkArrowListen;
    private OnReturnJointListener mOnReturnJointListener;
    private PreloadDataListener mPreloadDataListener;
    /**
     * Station IDs in the same order as the arrows last sent to the renderer, so an arrow index
     * from a hit test maps directly to a station. It is filled only by setArrows.
     */
    private List<String> arrStationID;
    private Bitmap mScreenShotBitmap;
    private OnGetScreenshotListener mOnGetScreenshotListener;
    private GestureDetector mGestureDetector;
    /**
     * Gesture state for onTouchEvent: DOWN sets DRAG, a second pointer sets ZOOM, and any pointer
     * lifting sets NONE. Only ZOOM changes how a move event is handled.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Distance between the first two pointers at the previous pinch step; each zoom move compares
     * against it and then replaces it.
     */
    private float mGap;
    private float lastMoveX;
    private float lastMoveY;
    private int mode = NONE;
    private int verticalMinDistance = 20;
    private int minVelocity = 0;
    private StationInfoEx currentStation;
    private boolean isDisableArraws;
    private RemoteResourceManager mRrm;
    private RemoteResourceManagerObserver mResourcesObserver;
    private MarkerPro mCurrMarkerPro;
    /**
     * Labels to draw. When mCurrMarkerPro exists it is placed first by setMarkerList, and
     * addMarkers later re-sorts the whole list by distance.
     */
    private List<MarkerPro> mMarkerList = new ArrayList<>();
    private List<PanoramaMarker> mPanoramaMarkerList = new ArrayList<>();
    private LDRoute mLDRoute;
    private List<LDRoutePoint> mLDRoutePointList;
    //时间戳
    double timeStamp;
    /**
     * Receives the renderer's draw notifications (wired in initRender) plus the messages posted by
     * onScroll and InertiaRunnable. The message code is not inspected; every message re-reads
     * marker screen positions and pushes them to the overlay listener, unless a dolly zoom is
     * pending.
     */
    private Handler mRenderDrawFrameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // render中触发的重绘,Marker需要被redraw
            if (!isDollyZoom) {
                List<ScreenLocation> screenLocations = mPLRender.getMarkerScreenLocation();
                if (mOnFreshMarkerScreenLocationListener != null) {
                    mOnFreshMarkerScreenLocationListener.setMarkers(screenLocations);
                }
            }
        }
    };
    /**
     * Set 300 ms after an arrow is chosen by tap or getForwardStation. The next panorama picture
     * then plays the dolly-zoom animation before switching, and marker refreshes from
     * mRenderDrawFrameHandler are skipped while it is true. It is cleared once that picture has
     * been handled.
     */
    private boolean isDollyZoom;

    /**
     * 设置ZOrderOnTop
     *
     * @param onTop 设置
     */
    @Override
    public void setZOrderOnTop(boolean onTop) {
        if (onTop) {
            super.setZOrderOnTop(true);
        } else {
            super.setZOrderOnTop(false);
        }
    }

    /**
     * 设置ZOrderMediaOverlay
     *
     * @param isMediaOverlay 设置
     */
    public void setZOrderMediaOverlaya(boolean isMediaOverlay) {
        if (isMediaOverlay) {
            setZOrderMediaOverlay(true);
        } else {
            setZOrderMediaOverlay(false);
        }
    }

    /**
     * Z-order is taken from the static StreetView flag before the renderer is installed, because
     * Android only honours setZOrderMediaOverlay before the surface is attached to a window.
     */
    public PLSurfaceView(Context context) {
        super(context);
        mContext = context;
        mGestureDetector = new GestureDetector(this);
        if (StreetView.isSetZOrderMediaOverlay) {
            setZOrderMediaOverlay(true);
        } else {
            setZOrderMediaOverlay(false);
        }
        // setRenderer may be called only once per GLSurfaceView and before it is attached, which
        // is why initRender runs inside each constructor.
        initRender();
    }

    public PLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mGestureDetector = new GestureDetector(this);
        if (StreetView.isSetZOrderMediaOverlay) {
            setZOrderMediaOverlay(true);
        } else {
            setZOrderMediaOverlay(false);
        }
        initRender();
    }

    /**
     * Queued so the renderer's texture cache is finished on the GL thread, which owns the GL
     * context.
     */
    public void finishTextureCache() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mPLRender.finishTextureCache();
            }
        });
    }

    /**
     * 计算两点的距离
     *
     * @param x_1 第一个点x
     * @param x_2 第二个点x
     * @param y_1 第一个点y
     * @param y_2 第二个点y
     * @return 两点的距离
     */
    private float getGap(float x_1, float x_2, float y_1, float y_2) {
        double x = Math.pow(x_1 - x_2, 2.0);
        double y = Math.pow(y_1 - y_2, 2.0);
        float gap = (float) Math.pow(x + y, 0.5);
        return gap;
    }

    public void setOnRotateListener(OnRotateListener listener) {
        this.mOnRotateListener = listener;
    }

    public void setClickStreetViewListener(ClickStreetViewListener listener) {
        this.mClickStreetViewListener = listener;
    }

    public void setOnFirstPanorPicLoadListener(OnFirstPanorPicLoadListener listener) {
        this.mOnFirstPanorPicLoadListener = listener;
    }

    public void setOnSetMarkerListener(OnSetMarkerListener listener) {
        this.mOnSetMarkerListener = listener;
    }

    public void setOnFreshMarkerScreenLocationListener(
            OnFreshMarkerScreenLocationListener listener) {
        this.mOnFreshMarkerScreenLocationListener = listener;
    }

    public void setOnZoomChangeListener(OnZoomChangeListener listener) {
        this.mOnZoomChangeListener = listener;
    }

    public void setOnReturnJointListener(OnReturnJointListener listener) {
        this.mOnReturnJointListener = listener;
    }

    public void setOnClickArrowListener(OnClickArrowsLinstener listener) {
        this.mClkArrowListen = listener;
    }

    public PanoramaRenderer getRender() {
        return mPLRender;
    }

    /**
     * Reads a fixed 400 by 400 pixel region starting at the origin from the renderer.
     */
    public Bitmap savePixels() {
        return mPLRender.savePixels(0, 0, 400, 400);
    }

    /**
     * 截屏并保存到应用目录下的share文件
     */
    public void save() {

        // The capture runs on the GL thread, where the framebuffer can be read. The bitmap is
        // written as a JPEG at quality 100 to a file named share in the app's files directory. A
        // failure to open, flush or close the file is only printed, so callers get no signal that
        // nothing was saved.
        queueEvent(new Runnable() {
            public void run() {
                // The result also stays in mScreenShotBitmap, which getScreenshot overwrites with
                // its own capture.
                mScreenShotBitmap = mPLRender.savePNG(0, 0, getWidth(), getHeight(), "tr.png");

                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(mContext.getFilesDir().toString() + File.separator
                            + "share");
                    mScreenShotBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public void setOnArriveNewPanoramaLocationListener(
            OnArriveNewPanoramaLocationListener listener) {
        this.mOnArriveNewPanoramaLocationListener = listener;
    }

    /**
     * 初始化
     */
    public void initRender() {
        // With RENDERMODE_WHEN_DIRTY a frame is drawn only after requestRender, which is why
        // nearly every mutator below ends with a render request. The GLWrapper wraps each GL
        // instance in MatrixTrackingGL, and setHandler lets the renderer post draw notifications
        // to mRenderDrawFrameHandler.
        mPLRender = new PanoramaRenderer(mContext);
        setRenderer(mPLRender);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setGLWrapper(new GLWrapper() {
            public GL wrap(GL gl) {
                return new MatrixTrackingGL(gl);
            }
        });
        arrStationID = new ArrayList<>();
        mPLRender.setHandler(mRenderDrawFrameHandler);

    }

    /**
     * 返回当前相机的Yaw值
     *
     * @return
     */
    public float getCurYaw() {
        // Read directly on the calling thread, not through queueEvent.
        return mPLRender.getCurYaw();
    }

    /**
     * 清除贴图缓存纹理
     */
    public void clearTexture() {
        // Runs clearTile directly on the calling thread, whereas clearTile() below queues the same
        // call to the GL thread.
        mPLRender.clearTile();
    }

    public void refresh() {
        requestRender();
    }

    /**
     * 设置箭头
     *
     * @param lstStation    下一个站点的基本信息
     * @param currentYaw 当前站点的Yaw值
     */
    public void setArrows(ArrayList<StationRelation> lstStation, double currentYaw) {
        // A null list is ignored and leaves the previous arrows and arrStationID in place. The
        // caller's list is sorted in place by ascending yaw, so the station ID at index i in
        // arrStationID belongs to the i-th arrow the renderer receives.
        if (lstStation != null) {
            arrStationID.clear();
            ComparatorRelation comparator = new ComparatorRelation();
            Collections.sort(lstStation, comparator);

            final List<Double> yawlist = new ArrayList<>();
            final List<String> roadNameList = new ArrayList<>();
            final List<Double> northYawList = new ArrayList<>();
            final List<Double> radiusList = new ArrayList<>();
            double cha;
            String stationID;
            for (int i = 0; i < lstStation.size(); i++) {
                cha = lstStation.get(i).getYaw();
                yawlist.add(cha);
                stationID = lstStation.get(i).getStationID();
                arrStationID.add(stationID);
                roadNameList.add(lstStation.get(i).getRoadName());
                northYawList.add(lstStation.get(i).getNorthYaw());
                radiusList.add(lstStation.get(i).getRadius());
            }
            // The parallel lists are built on the calling thread and handed to the GL thread only
            // through this runnable.
            queueEvent(new Runnable() {
                public void run() {
                    mPLRender.setArrows(yawlist, roadNameList, northYawList, radiusList);
                }
            });
        }
    }

    /**
     * The texture upload is queued to the GL thread. Queued events are processed before the next
     * frame is drawn, so the refresh that follows shows the new textures.
     */
    public void setZeroLevTexture(final Bitmap[] bmp) {
        queueEvent(new Runnable() {
            public void run() {
                mPLRender.setZeroLevTexture(bmp);
            }
        });
        refresh();
    }

    public void clearArrows() {
        queueEvent(new Runnable() {
            public void run() {
                mPLRender.clearArrows();
            }
        });
        requestRender();
    }

    /**
     * Changes zoom on the calling thread, tells the listener, then redraws. A pinch whose fingers
     * move closer calls this method.
     */
    public void zoomIn() {
        mPLRender.zoomIn();
        if (mOnZoomChangeListener != null) {
            mOnZoomChangeListener.zoomChange();
        }
        requestRender();
    }

    /**
     * Called when a pinch spreads the fingers apart.
     */
    public void zoomOut() {
        mPLRender.zoomOut();
        if (mOnZoomChangeListener != null) {
            mOnZoomChangeListener.zoomChange();
        }
        requestRender();
    }

    public float getCurZoomScale() {
        float scale;
        scale = mPLRender.getCurZoomScale();
        return scale;
    }

    public void clearTile() {
        queueEvent(new Runnable() {
            public void run() {
                mPLRender.clearTile();
            }
        });
    }

    /* 计算可视区域的贴图序号	 */
    List<TileParamCalcu.Position> calculatWatchTile() {
        float[] lookAtRange = mPLRender.getLookAtAngle();
        if (PanoramaRenderer.mMode == 100) {//全景态
            TileParamCalcu.getWatchTile(lookAtRange);
        } else {//鱼眼态
            int[] validTileNum = TileParamCalcu.getValidTileNum(level);
            TileParamCalcu.getWatchTile(validTileNum, lookAtRange);
        }
        return TileParamCalcu.getWatchTile(lookAtRange);
    }

    /* 重新计算贴图 如果有需要刷新贴图 则提交贴图刷新线程	 */
    public void calcuGetNewTile() {
        List<TileParamCalcu.Position> getWatchTile;
        List<TileParamCalcu.Position> getValidWatchTile;
        if (PanoramaRenderer.mMode == 101) {    //鱼眼态
            getWatchTile = calculatWatchTile();
            List<PLTexture> curTextures = this.mPLRender.getCurveTextures();
            getValidWatchTile = TileIndexCache.getValidTileIndex(getWatchTile, curTextures);
            TileIndexCache.addTileToCache(getWatchTile);
            if (getValidWatchTile.size() > 0 && mOnRotateListener != null) {
                mOnRotateListener.change(getValidWatchTile);
            }
        } else if (PanoramaRenderer.mMode == 100) {//全景态
            getWatchTile = calculatWatchTile();
            getValidWatchTile = TileIndexCache.getValidTileIndex(getWatchTile);
            if (getValidWatchTile.size() > 0 && mOnRotateListener != null) {
                mOnRotateListener.change(getValidWatchTile);
            }
        }
    }

    /**
     * Queued so the bitmap is uploaded as tile (row, col) on the GL thread.
     */
    public void refreshTile(final Bitmap bm, final int row, final int col) {
        queueEvent(new Runnable() {
            public void run() {
                mPLRender.addTileBmp(bm, row, col);
            }
        });
    }

    public void touchesBegan(MotionEvent event) {
        List<UITouch> touches = TouchMsgManage.getTouches(event, mContext);
        touchesBegan(touches, event);
    }

    /**
     * Builds a touch list from a bare coordinate; InertiaRunnable uses it to feed synthesized
     * fling steps into the drag path.
     */
    public void touchesMoved(float x, float y) {
        List<UITouch> touches = TouchMsgManage.getTouches(x, y, mContext);
        touchesMoved(touches);
    }

    public void touchesMoved(MotionEvent event, float sensitivity) {
        List<UITouch> touches = TouchMsgManage.getTouches(event, mContext);
        touchesMoved(touches, sensitivity);
    }

    /**
     * Only a touch inside the view starts a drag. Otherwise mStartPoint keeps its value from the
     * previous gesture. mEndPoint is cloned so that later changes to one point do not move the
     * other.
     */
    protected void touchesBegan(List<UITouch> touches, MotionEvent event) {
        boolean isTouchInView = TouchMsgManage.isTouchInView(touches, mContext);
        if (isTouchInView) {
            mIsValidForTouch = true;
            mStartPoint = TouchMsgManage.getLocationOfFirstTouch(touches, mContext);
            mEndPoint = mStartPoint.clone();
        }
    }

    /**
     * Default sensitivity 5, used by the inertia steps; onScroll passes 10 instead.
     */
    protected void touchesMoved(List<UITouch> touches) {
        touchesMoved(touches, 5);
    }

    protected void touchesMoved(List<UITouch> touches, float sensitivity) {
        boolean isTouchInView = TouchMsgManage.isTouchInView(touches, mContext);
        if (isTouchInView) {
            mEndPoint = TouchMsgManage.getLocationOfFirstTouch(touches, mContext);
            // Dividing by the renderer's near ratio damps rotation as that ratio grows. For
            // example, sensitivity 10 with a near ratio of 2 gives a factor of 5, and a ratio of 4
            // gives 2.5 for the same finger travel.
            float factor = sensitivity / mPLRender.getNearRatio();
            // Rotates the camera directly on the calling thread instead of through queueEvent.
            mPLRender.currentCamera.rotateWith(mStartPoint, mEndPoint, factor);
            mStartPoint = mEndPoint.clone();

            // Rotating can expose new tiles, so the visible set is recomputed after every accepted
            // move.
            calcuGetNewTile();
        }
    }

    public float getCameraYaw() {
        return mPLRender.currentCamera.getyawRaw();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only invalidates the view; the GL viewport follows surfaceChanged instead.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x;
        float y;
        mPLRender.getMarkerScreenLocation();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                touchesBegan(event);
                lastMoveX = 0;
                lastMoveY = 0;
                break;
            // Each move in ZOOM mode applies at most one zoom step, whatever the size of the
            // change. A gap going from 200 to 220 gives a ratio of 1.1 and one zoomOut call, after
            // which 220 becomes the new reference. An unchanged gap does nothing.
            case MotionEvent.ACTION_MOVE:
                //  判断是放大还是缩小,只有放大缩小才处理这个move事件
                if (mode != DRAG) {
                    if (mode == ZOOM) {
                        // Index 1 is valid here because ZOOM is entered only on a second pointer
                        // going down, and any pointer lifting resets mode to NONE.
                        float x_1 = event.getX(0);
                        float y_1 = event.getY(0);
                        float x_2 = event.getX(1);
                        float y_2 = event.getY(1);
                        float gap = getGap(x_1, x_2, y_1, y_2);
                        double newzoomScale = gap / mGap;
                        if (newzoomScale > 1.0) {
                            zoomOut();
                        } else if (newzoomScale < 1.0) {
                            zoomIn();
                        }
                        mGap = gap;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            // Lifting either finger of a pinch ends zooming. The remaining finger does not return
            // to DRAG, but it can still rotate the view through onScroll.
            case MotionEvent.ACTION_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // set pointer
                //  双指按下时记录两指间距,用于缩放
                x = event.getX(0);
                y = event.getY(0);
                float x_1 = event.getX(1);
                float y_1 = event.getY(1);
                float gap = getGap(x, x_1, y, y_1);
                float gap_1 = gap;
                mGap = gap_1;
                mode = ZOOM;
                break;
            default:
                break;
        }
        // Every event, including pinch moves, also goes to the gesture detector; onScroll discards
        // the multi-pointer ones.
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof StationInfoEx) {
            if (((StationInfoEx) data).getDataType() == 3
                    || ((StationInfoEx) data).getDataType() == 4
                    || ((StationInfoEx) data).getDataType() == 5
                    || ((StationInfoEx) data).getDataType() == 6
                    || ((StationInfoEx) data).getDataType() == 7) {
                currentStation = (StationInfoEx) data;
                // This listener is called without a null check, so it must be registered before
                // the first station update arrives.
                mOnArriveNewPanoramaLocationListener.stationChange();
                if (currentStation.isReset() && mLDRoutePointList == null) {
                    PLRotation rotation = new PLRotation();
                    rotation.pitch = 0;
                    rotation.yaw = 0;
                    rotation.roll = 0;
                    if ((Math.abs(currentStation.getQueryLongitude() - currentStation.getLon()) < 0.00001)
                            && (Math.abs(currentStation.getQueryLatitude() - currentStation.getLat()) < 0.00001)) {
                        rotation.yaw = 0;
                        mPLRender.currentCamera.setRotation(rotation);
                    } else {
                        // Bearing from the station to the query point, expressed relative to the
                        // station heading and wrapped into 0 to 360. A bearing of 30 with a
                        // heading of 90 gives -60, which wraps to 300.
                        double relationYaw = PanoramaUtil.getYawByPoints(currentStation.getLon(), currentStation.getLat(), currentStation.getQueryLongitude(), currentStation.getQueryLatitude());
                        relationYaw = relationYaw - currentStation.getYaw();
                        if (relationYaw < 0) {
                            relationYaw = 360 + relationYaw;
                        } else if (relationYaw > 360) {
                            relationYaw = relationYaw - 360;
                        }
                        rotation.yaw = (float) relationYaw;
                        // For stations that always aim at the car head, the computed yaw is
                        // discarded and the camera keeps its rotation.
                        if (!currentStation.isAlwaysAimCarHead()) {
                            mPLRender.currentCamera.setRotation(rotation);
                        }
                    }
                }
                if (mOnRotateListener != null) {
                    mOnRotateListener.yawChange(mPLRender.getCurYaw());
                }
            } else if (((StationInfoEx) data).getDataType() == 0) {
                mOnArriveNewPanoramaLocationListener.inVisible();
            }
        }
    }

    public void onResumeRefresh() {

    }

    /**
     * If both a previous and a next station exist, two arrows are built: backward at 180 and
     * forward at 0, relative to the camera. Otherwise each missing end is replaced by one arrow
     * per junction. When both ends are missing, the junctions are added once.
     * getJunctions() must not return null in that case.
     */
    private void setArrowOrientations(final StationInfoEx stationInfoEx) {
        if (stationInfoEx.getStationIdPre() != null && stationInfoEx.getStationIdNext() != null) {
            ArrayList<StationRelation> stationNeList         = new ArrayList<StationRelation>();

            double                     curentStationLongitude = stationInfoEx.getLon();
            double                     curentStationLatitude  = stationInfoEx.getLat();
            String                     currentStationId       = stationInfoEx.getStationId();

            // In this branch both IDs are non-null, so both arrows are always built. The previous
            // station's arrow ends up at yaw 180, with a north yaw equal to the heading plus 180.
            if (stationInfoEx.getStationIdPre() != null) {
                StationRelation stationInfoRelation = new StationRelation();
                String          relationStationID   = stationInfoEx.getStationIdPre();
                double          relationLongitude   = stationInfoEx.getPreLongitude();
                double          relationLatitude    = stationInfoEx.getPreLatitude();

                stationInfoRelation.setStationID(relationStationID);
                double relationYaw = PanoramaUtil.getYawByPoints(curentStationLongitude, curentStationLatitude, relationLongitude, relationLatitude);
                relationYaw = relationYaw - stationInfoEx.getYaw();
                if (relationYaw < 0) {
                    relationYaw = 360 + relationYaw;
                } else if (relationYaw > 360) {
                    relationYaw = relationYaw - 360;
                }
                relationYaw = 180;
                stationInfoRelation.setYaw(relationYaw);
                stationInfoRelation.setNorthYaw(stationInfoEx.getYaw() + 180);
                stationInfoRelation.setRoadName(stationInfoEx.getAddress());
                stationNeList.add(stationInfoRelation);
            }

            if (stationInfoEx.getStationIdNext() != null) {
                StationRelation stationInfoRelation = new StationRelation();
                String          relationStationID   = stationInfoEx.getStationIdNext();
                double          relationLongitude   = stationInfoEx.getNextLongitude();
                double          relationLatitude    = stationInfoEx.getNextLatitude();

                stationInfoRelation.setStationID(relationStationID);

                double relationYaw = PanoramaUtil.getYawByPoints(curentStationLongitude, curentStationLatitude, relationLongitude, relationLatitude);
                relationYaw = relationYaw - stationInfoEx.getYaw();
                if (relationYaw < 0) {
                    relationYaw = 360 + relationYaw;
                } else if (relationYaw > 360) {
                    relationYaw = relationYaw - 360;
                }
                // The next station's arrow ends up at yaw 0, with a north yaw equal to the station
                // heading.
                relationYaw = 0;
                stationInfoRelation.setYaw(relationYaw);
                stationInfoRelation.setNorthYaw(stationInfoEx.getYaw());
                stationInfoRelation.setRoadName(stationInfoEx.getAddress());
                stationNeList.add(stationInfoRelation);
            }
            // currentStation must be set here; only the list is used by setArrows.
            setArrows(stationNeList, currentStation.getYaw());
            requestRender();
        } else {
            ArrayList<StationRelation> stationNeList         = new ArrayList<StationRelation>();

            double                     curentStationLongitude = stationInfoEx.getLon();
            double                     curentStationLatitude  = stationInfoEx.getLat();
            String                     currentStationId       = stationInfoEx.getStationId();

            // A missing previous station is replaced by one arrow per junction, each pointing
            // along its bearing from the station.
            if (stationInfoEx.getStationIdPre() != null) {
                StationRelation stationInfoRelation = new StationRelation();
                String          relationStationID   = stationInfoEx.getStationIdPre();
                stationInfoRelation.setStationID(relationStationID);
                double relationYaw = stationInfoEx.getYaw() + 180;

                stationInfoRelation.setNorthYaw(relationYaw);
                relationYaw = relationYaw - stationInfoEx.getYaw();
                if (relationYaw < 0) {
                    relationYaw = 360 + relationYaw;
                } else if (relationYaw > 360) {
                    relationYaw = relationYaw - 360;
                }
                relationYaw = 180;
                stationInfoRelation.setYaw(relationYaw);
                stationInfoRelation.setRoadName(stationInfoEx.getAddress());
                stationNeList.add(stationInfoRelation);
            } else {
                List<Junction> junctionList = stationInfoEx.getJunctions();
                int exListBeginlength = junctionList.size();
                if (exListBeginlength != 0) {
                    for (int i = 0; i < exListBeginlength; i++) {
                        Junction junction = junctionList.get(i);
                        StationRelation stationInfoRelation = new StationRelation();
                        String relationStationID = junction.getStationId();
                        stationInfoRelation.setStationID(relationStationID);
                        // Radius is the straight planar distance in degrees. A junction offset by
                        // 0.0003 in longitude and 0.0004 in latitude gets a radius of 0.0005.
                        double radius = Math.sqrt(((junction.getLongitude() - stationInfoEx.getLon()) * (junction.getLongitude() - stationInfoEx.getLon()) + (junction.getLatitude() - stationInfoEx.getLat()) * (junction.getLatitude() - stationInfoEx.getLat())));
                        stationInfoRelation.setRadius(radius);
                        double first = junction.getYaw();
                        double relationYaw = PanoramaUtil.getYawByPoints(curentStationLongitude, curentStationLatitude, junction.getLongitude(), junction.getLatitude());
                        // The north yaw keeps the absolute bearing, while the yaw stored below is
                        // that bearing relative to the station heading, wrapped into 0 to 360.
                        stationInfoRelation.setNorthYaw(relationYaw);
                        relationYaw = relationYaw - stationInfoEx.getYaw();
                        if (relationYaw < 0) {
                            relationYaw = 360 + relationYaw;
                        } else if (relationYaw > 360) {
                            relationYaw = relationYaw - 360;
                        }
                        stationInfoRelation.setYaw(relationYaw);
                        stationInfoRelation.setRoadName(junction.getRoadName());
                        stationNeList.add(stationInfoRelation);
                    }
                }
            }

            // The next station's arrow points straight ahead. When there is no next station,
            // junction arrows are added only if the previous station exists, because otherwise the
            // branch above already added them.
            if (stationInfoEx.getStationIdNext() != null) {
                StationRelation stationInfoRelation = new StationRelation();
                String relationStationID = stationInfoEx.getStationIdNext();
                stationInfoRelation.setStationID(relationStationID);
                double relationYaw = stationInfoEx.getYaw();
                stationInfoRelation.setNorthYaw(relationYaw);
                relationYaw = relationYaw - stationInfoEx.getYaw();
                if (relationYaw < 0) {
                    relationYaw = 360 + relationYaw;
                } else if (relationYaw > 360) {
                    relationYaw = relationYaw - 360;
                }
                relationYaw = 0;
                stationInfoRelation.setYaw(relationYaw);
                stationInfoRelation.setRoadName(stationInfoEx.getAddress());
                stationNeList.add(stationInfoRelation);
            } else if (stationInfoEx.getStationIdPre() != null) {
                List<Junction> junctionList = stationInfoEx.getJunctions();
                int exListBeginlength = junctionList.size();
                if (exListBeginlength != 0) {
                    for (int i = 0; i < exListBeginlength; i++) {
                        Junction junction = junctionList.get(i);
                        StationRelation stationInfoRelation = new StationRelation();
                        String relationStationID = junction.getStationId();
                        stationInfoRelation.setStationID(relationStationID);
                        double radius = Math.sqrt(((junction.getLongitude() - stationInfoEx.getLon()) * (junction.getLongitude() - stationInfoEx.getLon()) + (junction.getLatitude() - stationInfoEx.getLat()) * (junction.getLatitude() - stationInfoEx.getLat())));
                        stationInfoRelation.setRadius(radius);
                        double first = junction.getYaw();
                        double relationYaw = PanoramaUtil.getYawByPoints(curentStationLongitude, curentStationLatitude, junction.getLongitude(), junction.getLatitude());
                        stationInfoRelation.setNorthYaw(relationYaw);
                        relationYaw = relationYaw - stationInfoEx.getYaw();
                        if (relationYaw < 0) {
                            relationYaw = 360 + relationYaw;
                        } else if (relationYaw > 360) {
                            relationYaw = relationYaw - 360;
                        }
                        stationInfoRelation.setYaw(relationYaw);
                        stationInfoRelation.setRoadName(junction.getRoadName());
                        stationNeList.add(stationInfoRelation);
                    }
                }
            }
            setArrows(stationNeList, currentStation.getYaw());
            requestRender();
        }
    }

    /**
     * 设置面板marker
     *
     * @param markers 需要显示的Marker集合
     */
    public void setPanoramaMarkerList(List<PanoramaMarker> markers) {
        // The previously held copy is emptied in place before being replaced. The caller's list
        // is copied and never modified here.
        if (mPanoramaMarkerList != null) {
            mPanoramaMarkerList.clear();
        }
        mPanoramaMarkerList = markers == null ? null : new ArrayList<>(markers);
        addPanoramaMarkerList();
        requestRender();
    }

    /**
     * An empty or null list clears the renderer's panorama markers at once, on the calling thread.
     * A non-empty list is sent only once a station is known. Without a station it waits until
     * fetchNewStationPic calls this method again. The queued runnable reads the field when it
     * runs, so it sends whatever list is current at that moment.
     */
    private void addPanoramaMarkerList() {
        if (mPanoramaMarkerList == null || mPanoramaMarkerList.size() == 0) {
            this.mPLRender.setPanoramaMarkers(null);
        } else {
            if (currentStation != null) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mPLRender.setCurrentStation(currentStation);
                        mPLRender.setPanoramaMarkers(mPanoramaMarkerList);
                        requestRender();
                    }
                });
            }
        }
    }

    /**
     * 设置其他Markers
     *
     * @param markers
     */
    public void setMarkerList(List<Marker> markers) {
        mMarkerList.clear();
        if(mCurrMarkerPro != null){
            mMarkerList.add(mCurrMarkerPro);
        }

        if (markers != null) {
            int     size = markers.size();
            Marker  marker;
            MarkerPro markerPro;
            for (int i = 0; i < size; i++) {
                marker = markers.get(i);
                markerPro = new MarkerPro();
                markerPro.setName(marker.getName());
                markerPro.setLongitude(marker.getLongitude());
                markerPro.setLatitude(marker.getLatitude());
                markerPro.setIndex(i);
                mMarkerList.add(markerPro);
            }
        }

        addMarkers();
        requestRender();
    }

    /**
     * 设置路径规划
     *
     * @param ldRoute
     */
    public void setLDRoute(LDRoute ldRoute) {
        mLDRoute = ldRoute;
        mLDRoutePointList = ldRoute.getLdRoutePointList();
        addLDRoutePointList();
    }

    /**
     * 设置路径规划
     *
     * @param routePointList
     */
    public void setLDRoutePointList(List<LDRoutePoint> routePointList) {
        mLDRoutePointList = routePointList;
        addLDRoutePointList();
    }

    /**
     * 清除路径
     */
    public void clearRoute() {
        mLDRoutePointList = null;
        addLDRoutePointList();
    }

    /* 返回距当前站点最近的路径点在mLDRoutePointList中的序号,没有则返回-1 */
    private int addLDRoutePointList() {
        LDRoutePoint                routePoint;
        LDRoutePoint                previousRoutePoint;
        int                         size;
        final List<PlRoutePointModel> plRoutePointModelList;
        int                         minIndex    = -1;
        double minDistance = 999999;
        if (mLDRoutePointList == null) {
            return -1;
        } else {
            if (currentStation != null) {
                size = mLDRoutePointList.size();
                plRoutePointModelList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    routePoint = mLDRoutePointList.get(i);
                    if (i > 0) {
                        previousRoutePoint = mLDRoutePointList.get(i - 1);
                        if (Math.abs(routePoint.getLongitude() - previousRoutePoint.getLongitude()) < 0.00001
                                && Math.abs(routePoint.getLatitude() - previousRoutePoint.getLatitude()) < 0.00001) {
                            continue;
                        }
                    }
                    PlRoutePointModel plRoutePointModel = new PlRoutePointModel(routePoint.getLongitude(), routePoint.getLatitude());
                    plRoutePointModel.setAnchor(currentStation.getLon(), currentStation.getLat(), currentStation.getYaw());
                    if (plRoutePointModel.getDistance() < 0.01) {
                        if (plRoutePointModel.getDistance() < minDistance) {
                            minDistance = plRoutePointModel.getDistance();
                            minIndex = i;
                        }
                        plRoutePointModelList.add(plRoutePointModel);
                    }
                }
                double resetYaw = PanoramaUtil.getYawByPoints(currentStation.getLon(), currentStation.getLat(),
                        currentStation.getQueryLongitude(), currentStation.getQueryLatitude());
                double delta = resetYaw - currentStation.getYaw();
                // The runnable captures the freshly built local list, so later route changes do
                // not alter what this call sends.
                queueEvent(new Runnable() {
                    public void run() {
                        mPLRender.setPlRoutePointModelList(plRoutePointModelList, currentStation.getYaw());
                        requestRender();
                    }
                });
                return minIndex;
            }
        }
        return minIndex;
    }

    /* 设置所有Marker的标记*/
    public void addMarkers() {
        if (mMarkerList != null && currentStation != null) {
            final ArrayList<Double> labelCoordList = new ArrayList<Double>();
            final List<Double> radiusList = new ArrayList<>();
            final List<String> nameList = new ArrayList<>();
            MarkerPro marker;
            double markLon;
            double markLat;
            double relationYaw;
            for (int i = 0; i < mMarkerList.size(); i++) {
                marker = mMarkerList.get(i);
                markLon = marker.getLongitude();
                markLat = marker.getLatitude();
                double radius = Math.sqrt(((markLon - currentStation.getLon()) * (markLon - currentStation.getLon()) + (markLat - currentStation.getLat()) * (markLat - currentStation.getLat())));
                radiusList.add(radius);
                marker.setRadius(radius);
            }
            ComparatorMarker comparator = new ComparatorMarker();
            // Sorting happens before the lists for the renderer are built, so label i matches the
            // i-th nearest marker.
            Collections.sort(mMarkerList, comparator);
            nameList.clear();
            radiusList.clear();
            labelCoordList.clear();
            for (int i = 0; i < mMarkerList.size(); i++) {
                marker = mMarkerList.get(i);
                nameList.add(marker.getName());

                markLon = marker.getLongitude();
                markLat = marker.getLatitude();
                double radius = Math.sqrt(((markLon - currentStation.getLon()) * (markLon - currentStation.getLon()) + (markLat - currentStation.getLat()) * (markLat - currentStation.getLat())));
                radiusList.add(radius);
                marker.setRadius(radius);
                relationYaw = PanoramaUtil.getYawByPoints(currentStation.getLon(), currentStation.getLat(), markLon, markLat);
                // Yaw is the bearing to the marker relative to the station heading, wrapped into 0
                // to 360. A bearing of 350 with a heading of 10 stays at 340.
                relationYaw = relationYaw - currentStation.getYaw();
                if (relationYaw < 0) {
                    relationYaw = 360 + relationYaw;
                } else if (relationYaw > 360) {
                    relationYaw = relationYaw - 360;
                }
                labelCoordList.add(relationYaw);
            }
            if (mOnSetMarkerListener != null) {
                mOnSetMarkerListener.setMarkers(mMarkerList);
            }
            queueEvent(new Runnable() {
                public void run() {
                    mPLRender.setLabels(labelCoordList, radiusList, nameList);
                }
            });
        }
    }

    /**
     * 设置远程资源管理器
     *
     * @param rrm
     */
    public void setRemoteResourceManager(RemoteResourceManager rrm) {
        mRrm = rrm;
        mResourcesObserver = new RemoteResourceManagerObserver();
        mRrm.addObserver(mResourcesObserver);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, final MotionEvent e2, float velocityX, float velocityY) {
        float fx, fy;
        fx = e2.getX();
        fy = e2.getY();
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            fy = velocityX;
        } else {
            fy = velocityY;
        }
        if (Math.abs(fy) > 1000) {
            int detla = 0;
            if (fy >= 0)
                detla = 30;
            else if (fy < 0)
                detla = -30;
            int size = (int) (Math.abs(fy) / 200f);
            float fx1 = e2.getX();
            float fy1 = e2.getY();
            for (int i = 0; i < size; i++) {
                handler.postAtTime(new InertiaRunnable((fx1 + ((i + 1) * detla)), fy1), SystemClock.uptimeMillis() + i * 20);
            }
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Pinch gestures must not rotate the camera, so scrolls with more than one pointer are
        // ignored.
        if (e2.getPointerCount() > 1)
            return false;
            // Scrolls within 15 ms of the last accepted one are dropped without loss, because
            // mStartPoint moves only in touchesMoved and the next accepted call rotates from
            // there.
            if (System.currentTimeMillis() - timeStamp > 15) {
                timeStamp = System.currentTimeMillis();
                if (mOnRotateListener != null) {
                    // The yaw and pitch reported are read before this event's rotation is applied.
                    mOnRotateListener.yawChange(mPLRender.getCurYaw());
                    double[] angle = new double[]{mPLRender.getCurYaw(), mPLRender.getCurPitch()};
                    mOnRotateListener.angleChange(angle);
                }
                Message msg = Message.obtain();
                touchesMoved(e2, 10);
                List<ScreenLocation> screenLocations = mPLRender.getMarkerScreenLocation();
                if (mOnFreshMarkerScreenLocationListener != null) {
                    mOnFreshMarkerScreenLocationListener.setMarkers(screenLocations);
                }
                // Ten refresh messages 5 ms apart keep the marker overlay following the panorama
                // for the next 45 ms while frames are drawn.
                for (int i = 0; i < 10; i++) {
                    mRenderDrawFrameHandler.sendEmptyMessageAtTime(1, SystemClock.uptimeMillis() + i * 5);
                }
                mRenderDrawFrameHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestRender();
                    }
                }, 5);
            }
            return true;
        }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The renderer's hit test measures y up from the bottom, as GL does.
        float y = getHeight() - e.getY();
        float x = e.getX();

        final int clkArrowIndex = mPLRender.isClickArrow(x, y);
        // The index is checked against arrStationID because it maps arrows to stations; a miss or
        // an out-of-range index counts as a tap on the street view.
        if (clkArrowIndex >= 0 && clkArrowIndex < arrStationID.size()) {
            queueEvent(new Runnable() {
                public void run() {
                    mPLRender.setArrowFocus(clkArrowIndex);
                }
            });
            requestRender();
            // The arrow stays highlighted for 300 ms before it is released and the station is
            // reported. Setting isDollyZoom makes the next panorama picture animate before
            // switching.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queueEvent(new Runnable() {
                        public void run() {
                            mPLRender.setArrowNormal(clkArrowIndex);
                        }
                    });
                    requestRender();
                    String selCurStation;
                    // Checked again because the arrows may have been replaced during the 300 ms
                    // delay.
                    if (clkArrowIndex < arrStationID.size()) {
                        selCurStation = arrStationID.get(clkArrowIndex);

                        if (mClkArrowListen != null) {
                            mClkArrowListen.clkArrow(selCurStation);
                        }

                        if (mOnReturnJointListener != null) {
                            mOnReturnJointListener.getJoints(arrStationID);
                        }
                    }
                    isDollyZoom = true;
                }
            }, 300);


        } else {
            if (mClkArrowListen != null) {
                mClkArrowListen.clkNoArrow();
            }
            if (mClickStreetViewListener != null) {
                mClickStreetViewListener.onClickStreetView();
            }

        }
        return true;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w,
                               int h) {
        super.surfaceChanged(holder, format, w, h);

    }

    public void setZoom(int zoom) {
        this.mPLRender.setZoom(zoom);
        requestRender();
    }

    /**
     * Also requests a redraw as a side effect.
     */
    public int getZoom() {
        int zoom = this.mPLRender.getZoom();
        requestRender();
        return zoom;
    }

    /**
     * 设置相机角度和俯仰
     *
     * @param value
     */
    public void setStreetViewAngle(double[] value) {
        // value[0] is the yaw and value[1] the pitch, so the array needs at least two entries.
        // Missing tiles are found against the cache without being added to it, whatever the mode.
        PLRotation rotation = new PLRotation();
        rotation.yaw = (float) value[0];
        rotation.pitch = (float) value[1];
        mPLRender.currentCamera.setRotation(rotation);
        List<TileParamCalcu.Position> getWatchTile = calculatWatchTile();
        List<TileParamCalcu.Position> getValidWatchTile = TileIndexCache.getValidTileIndex(getWatchTile);
        int tileCount = getValidWatchTile.size();
        if (tileCount > 0 && mOnRotateListener != null) {
            mOnRotateListener.change(getValidWatchTile);
        }
        requestRender();
    }

    public void setOnGetScreenshotListener(OnGetScreenshotListener l) {
        mOnGetScreenshotListener = l;
    }

    /**
     * The capture runs on the GL thread. The bitmap is delivered as msg.obj to the handler passed
     * in, so it is received on that handler's thread.
     */
    public void getScreenshot(final Handler screenshotHandler) {
        queueEvent(new Runnable() {
            public void run() {
                mScreenShotBitmap = mPLRender.savePNG(0, 0, getWidth(), getHeight(),
                        "11.png");
                Message msg = Message.obtain();
                msg.obj = mScreenShotBitmap;
                screenshotHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 陀螺仪旋转相机
     *
     * @param pitch_delta
     * @param yaw_delta
     */
    public void gyrOpen(float pitch_delta, float yaw_delta) {
        // Applies gyro pitch and yaw deltas, then reports any visible tiles missing from the
        // cache.
        mPLRender.currentCamera.gyroRotate(pitch_delta, yaw_delta);
        List<TileParamCalcu.Position> getWatchTile = calculatWatchTile();
        List<TileParamCalcu.Position> getValidWatchTile = TileIndexCache.getValidTileIndex(getWatchTile);
        int tileCount = getValidWatchTile.size();
        if (tileCount > 0 && mOnRotateListener != null) {
            mOnRotateListener.change(getValidWatchTile);
        }
        requestRender();
    }

    /**
     * 获取正前方Station
     *
     * @return
     */
    public String getForwardStation() {
        // Returns the station of the arrow the renderer finds facing forward within the view
        // bounds, or null if there is none. The return is immediate, while the arrow highlight,
        // the clkArrow callback and the dolly-zoom flag follow the same 300 ms sequence as a tap.
        String selCurStation = null;
        float x = (this.getLeft() + this.getRight()) / 2;
        float y = (this.getTop() + this.getBottom()) / 2;

        final int index = mPLRender.getForwardArrow(getLeft(), getTop(), getRight(), getBottom());
        if (index >= 0 && index < arrStationID.size()) {
            queueEvent(new Runnable() {
                public void run() {
                    mPLRender.setArrowFocus(index);
                }
            });
            requestRender();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queueEvent(new Runnable() {
                        public void run() {
                            mPLRender.setArrowNormal(index);
                        }
                    });
                    requestRender();
                    String selCurStation;
                    if (index < arrStationID.size()) {
                        selCurStation = arrStationID.get(index);

                        if (mClkArrowListen != null) {
                            mClkArrowListen.clkArrow(selCurStation);
                        }
                    }
                    isDollyZoom = true;
                }
            }, 300);
        }
        if (index > -1 && index < arrStationID.size()) {
            selCurStation = arrStationID.get(index);
        }
        return selCurStation;
    }

    /**
     * 获取正后方Station
     *
     * @return
     */
    public String getBackwardStation() {
        // Same as getForwardStation for the backward arrow, except that isDollyZoom is not set and
        // the joints listener is not called, so the next picture switches without the animation.
        String selCurStation = null;
        int x = (getLeft() + getRight()) / 2;
        int y = (getTop() + getBottom()) / 2;

        final int index = mPLRender.getBackwardArrow(getLeft(), getTop(), getRight(), getBottom());
        if (index >= 0 && index < arrStationID.size()) {
            queueEvent(new Runnable() {
                public void run() {
                    mPLRender.setArrowFocus(index);
                }
            });
            requestRender();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queueEvent(new Runnable() {
                        public void run() {
                            mPLRender.setArrowNormal(index);
                        }
                    });
                    requestRender();
                    String selCurStation;
                    if (index < arrStationID.size()) {
                        selCurStation = arrStationID.get(index);

                        if (mClkArrowListen != null) {
                            mClkArrowListen.clkArrow(selCurStation);
                        }

                    }
                }
            }, 300);
        }
        if (index > -1 && index < arrStationID.size()) {
            selCurStation = arrStationID.get(index);
        }
        return selCurStation;
    }

    public void disableArrows() {
        // The flag stops fetchNewStationPic from building arrows for later stations, and
        // clearArrows removes the current ones.
        isDisableArraws = true;
        clearArrows();
    }

    /**
     * 设置是否显示Arrows
     */
    public void enableArrows() {
        // Arrows return only when the next station picture is handled; the current station gets
        // none back.
        isDisableArraws = false;
    }

    /**
     * 设置全景相机旋转角度
     *
     * @param yaw
     * @param pitch
     */
    public void setRotateYawPitch(float yaw, float pitch) {
        // Unlike setStreetViewAngle, this does not recompute or report visible tiles.
        PLRotation rotation = new PLRotation();
        rotation.pitch = pitch;
        rotation.yaw = yaw;
        rotation.roll = 0;
        mPLRender.currentCamera.setRotation(rotation);
        requestRender();
    }

    /**
     * 画面视野转像设置的经纬度
     *
     * @param longitude
     * @param latitude
     */
    public void aimToLocation(double longitude, double latitude) {
        // Needs currentStation to be set. Pitch is reset to 0, and the yaw is the bearing to the
        // point relative to the station heading, wrapped into 0 to 360.
        PLRotation rotation = new PLRotation();
        rotation.pitch = 0;
        rotation.yaw = 0;
        rotation.roll = 0;
        double relationYaw = PanoramaUtil.getYawByPoints(currentStation.getLon(), currentStation.getLat(), longitude, latitude);
        relationYaw = relationYaw - currentStation.getYaw();
        if (relationYaw < 0) {
            relationYaw = 360 + relationYaw;
        } else if (relationYaw > 360) {
            relationYaw = relationYaw - 360;
        }
        rotation.yaw = (float) relationYaw;
        mPLRender.currentCamera.setRotation(rotation);
        requestRender();
    }

    public void setPreloadDataListener(PreloadDataListener listener) {
        this.mPreloadDataListener = listener;
    }

    /**
     * 回调接口
     *
     */
    public interface OnArriveNewPanoramaLocationListener {
        void inVisible();

        void stationChange();

        void firstPicChange();
    }

    public interface OnZoomChangeListener {
        void zoomChange();
    }

    public interface OnFreshMarkerScreenLocationListener {
        void setMarkers(List<ScreenLocation> arrayList);
    }

    public interface OnSetMarkerListener {
        void setMarkers(List<MarkerPro> arrayList);
    }

    public interface OnFirstPanorPicLoadListener {
        void load();
    }

    /**
     * change receives the visible tiles that calcuGetNewTile, setStreetViewAngle or gyrOpen found
     * missing from the cache, and is called only when there is at least one.
     */
    public interface OnRotateListener {
        void yawChange(float yaw);

        void angleChange(double angle[]);

        void change(List<TileParamCalcu.Position> getValidWatchTile);
    }

    public interface OnGetScreenshotListener {
        void getScreenshot(Bitmap bitmap);
    }

    public interface OnClickArrowsLinstener {
        void clkArrow(String strStationID);

        void clkNoArrow();
    }

    public static abstract class ScreenShotListener {
        abstract public void donGetScreenShot(Bitmap bitmap);
    }

    /**
     * Orders station relations by ascending yaw, so arrows and arrStationID run clockwise from the
     * station heading.
     */
    public class ComparatorRelation implements Comparator {
        public int compare(Object lrs, Object rrs) {
            StationRelation l = (StationRelation) lrs;
            StationRelation r = (StationRelation) rrs;
            boolean result = l.getYaw() <= r.getYaw();
            if (result) {
                return -1;
            } else {
                return 1;
            }
        }

    }

    /**
     * Orders markers by ascending radius, so the nearest label comes first.
     */
    public class ComparatorMarker implements Comparator {
        public int compare(Object lrs, Object rrs) {
            MarkerPro l = (MarkerPro) lrs;
            MarkerPro r = (MarkerPro) rrs;
            boolean result = l.getRadius() <= r.getRadius();
            if (result) {
                return -1;
            } else {
                return 1;
            }
        }

    }

    /**
     * 接受Manager传递的当前街景照片
     *
     */
    private class RemoteResourceManagerObserver implements Observer {
        @Override
        public void update(Observable observable, final Object data) {
            if (data instanceof ImageData) {
                final ImageData imageData = (ImageData) data;
                final byte[] b = imageData.getB();
                mHandler.post(new Runnable() {
                    public void run() {
                        //如果Station未更新之前 fetch的图片 则不进行显示
                        if (currentStation == null || !imageData.getStationId().equals(currentStation.getStationId())) {
                            return;
                        }
                        String str = imageData.getStationId();
                        Bitmap bm;
                        try {
                            // If decoding runs out of memory, a toast is shown, a GC is requested
                            // and the image is dropped.
                            bm = BitmapFactory.decodeByteArray(b, 0, b.length);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            Toast.makeText(
                                    mContext,
                                    "您手机的内存空间不足",
                                    Toast.LENGTH_LONG).show();
                            System.gc();
                            return;
                        }
                        // 加载全景图片
                        if (imageData.getCameraIndex() == -1) {
                            // The dolly zoom runs 50 frames and then switches the picture 120 ms
                            // after the last frame is scheduled. For data type 5 the interval is 5
                            // ms, so the last frame falls at 245 ms and the switch at 365 ms. For
                            // other types the interval is 12 ms, the switch falls at 708 ms, and
                            // the renderer's left and top are set first.
                            if (isDollyZoom) {
                                float step = 0.000576f;
                                int interval = 5;
                                if (currentStation.getDataType() != 5) {
                                    mPLRender.left = 0.3793f;
                                    mPLRender.top = 0.3793f;
                                    step = 0.006060f;
                                    interval = 12;
                                }
                                for (int i = 0; i < 50; i++) {
                                    handler.postAtTime(new DollyZoomRunnable(step, i), SystemClock.uptimeMillis() + i * interval);
                                }

                                handler.postAtTime(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPLRender.resetCameraRadius();
                                        requestRender();
                                        // currentStation is read when this runnable runs, after
                                        // the animation, not when it was scheduled.
                                        fetchNewStationPic(bm, imageData, currentStation.getDataType());
                                    }
                                }, SystemClock.uptimeMillis() + interval * 49 + 120);
                            } else {

                                if (mOnFirstPanorPicLoadListener != null) {
                                    mOnFirstPanorPicLoadListener.load();
                                }
                                fetchNewStationPic(bm, imageData, currentStation.getDataType());
                                requestRender();
                            }
                            // Cleared as soon as the picture has been handled or scheduled, so
                            // later marker refreshes resume even while a scheduled animation is
                            // still playing.
                            isDollyZoom = false;
                            //加载贴图资源
                        } else {

                            // Any camera index other than -1 is treated as one tile and uploaded
                            // at its row and column.
                            refreshTile(bm, imageData.getRow(), imageData
                                    .getColumn());
                            requestRender();
                        }
                    }
                });
            } else if (data instanceof LDPreloadNotify) {
                mHandler.post(new Runnable() {
                    public void run() {
                        // The preload listener is called without a null check, so it must be set
                        // before preload notifications arrive.
                        mPreloadDataListener.imagePreload(((LDPreloadNotify) data).getIndex());
                    }
                });
            }

        }
    }

    /**
     * Switches the view to a new station picture. The bitmap is cut into base textures, and the
     * tile cache is cleared so the previous station's tiles no longer count as loaded. Arrows,
     * route, current-location marker, labels and panorama markers are then rebuilt, and the
     * visible tiles are requested.
     */
    private void fetchNewStationPic(Bitmap bm, ImageData imageData, int dataType) {
        mOnArriveNewPanoramaLocationListener.firstPicChange();
        Bitmap[] bms = OnLDViewManager.cutBitmap(bm);
        setZeroLevTexture(bms);
        TileIndexCache.clearCache();
        if (!isDisableArraws) {
            setArrowOrientations(currentStation);// 设置下一站箭头方向
        }
        final int minIndex = addLDRoutePointList();
        // With a route of at least two points and a nearest point in view, the camera is aimed
        // along the route segment leaving that point. The yaw is taken relative to the station
        // heading and pitch is reset to 0.
        if (minIndex > -1 && mLDRoutePointList != null && mLDRoutePointList.size() > 1) {
            PLRotation rotation = new PLRotation();
            rotation.pitch = 0;
            rotation.yaw = 0;
            rotation.roll = 0;
            LDRoutePoint first;
            LDRoutePoint second;
            // With five points, a nearest index of 0 uses segment 0 to 1, while index 4 is the
            // last point and uses segment 3 to 4.
            if (minIndex < mLDRoutePointList.size() - 1) {
                first = mLDRoutePointList.get(minIndex);
                second = mLDRoutePointList.get(minIndex + 1);
            } else {
                first = mLDRoutePointList.get(minIndex - 1);
                second = mLDRoutePointList.get(minIndex);
            }

            double relationYaw = PanoramaUtil.getYawByPoints(first.getLongitude(), first.getLatitude(),
                    second.getLongitude(), second.getLatitude());
            relationYaw = relationYaw - currentStation.getYaw();
            if (relationYaw < 0) {
                relationYaw = 360 + relationYaw;
            } else if (relationYaw > 360) {
                relationYaw = relationYaw - 360;
            }
            rotation.yaw = (float) relationYaw;
            mPLRender.currentCamera.setRotation(rotation);
            requestRender();
        }
        // For a reset station the old current-location marker is removed. It is re-added with the
        // query coordinates only when the query point differs from the station position.
        if (currentStation.isReset()) {
            mMarkerList.remove(mCurrMarkerPro);
        }
        if ((!(Math.abs(currentStation.getQueryLongitude() - currentStation.getLon()) < 0.00001))
                || (!(Math.abs(currentStation.getQueryLatitude() - currentStation.getLat()) < 0.00001))) {
            if (currentStation.isReset()) {
                if(mCurrMarkerPro == null){
                    mCurrMarkerPro = new MarkerPro();
                }
                mCurrMarkerPro.setLongitude(currentStation.getQueryLongitude());
                mCurrMarkerPro.setLatitude(currentStation.getQueryLatitude());
                mCurrMarkerPro.setName(currentStation.getName());
                mCurrMarkerPro.setType(currentStation.getMarkerType());
                mMarkerList.add(mCurrMarkerPro);
            }
        }
        addMarkers();
        addPanoramaMarkerList();
        List<TileParamCalcu.Position> getWatchTile = calculatWatchTile();
        // Tiles about to be requested are recorded in the cache first, so the rotation path does
        // not request them again.
        TileIndexCache.addTileToCache(getWatchTile);

        String stationId = imageData.getStationId();
        int row;
        int column;
        int cameraIndex;
        for (TileParamCalcu.Position p : getWatchTile) {
            row = p.row;
            column = p.col;
            // The camera index is the tile row plus one; tile row 2 at column 5 is requested with
            // camera index 3. Tiles are requested only for data types above 2, using the station's
            // fetch type, with the network as the default.
            cameraIndex = row + 1;
            if (dataType > 2) {
                int fetchType = RemoteResourceManager.FETCH_TYPE_NET;
                if (currentStation != null) {
                    fetchType = currentStation.getFetchType();
                }
                mRrm.requestPanoramaTile(stationId, cameraIndex, row,
                        column, imageData.getCityCode(), dataType, fetchType);
            }
        }
    }

    /**
     * One inertia step: moves the synthetic touch to (x, y), redraws, and asks the marker handler
     * to refresh overlay positions.
     */
    class InertiaRunnable implements Runnable {
        float x;
        float y;

        public InertiaRunnable(float x1, float y1) {
            this.x = x1;
            this.y = y1;
        }

        @Override
        public void run() {
            touchesMoved(x, y);
            requestRender();
            mRenderDrawFrameHandler.sendEmptyMessage(1);
        }
    }

    /**
     * One dolly-zoom frame: passes the step size and the frame index (0 to 49 when built by the
     * image observer) to the renderer. The one-argument constructor leaves the index at 0.
     */
    class DollyZoomRunnable implements Runnable {
        float step;
        int index;

        public DollyZoomRunnable(float step1) {
            this.step = step1;
        }

        public DollyZoomRunnable(float step1, int index1) {
            this.step = step1;
            this.index = index1;
        }

        @Override
        public void run() {
            mPLRender.dollyZoom(step, index);
            requestRender();
        }
    }


}
