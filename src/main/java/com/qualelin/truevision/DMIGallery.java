/*
 * Shows the three camera images of the current station in a swipeable gallery and turns touches
 * into panning and zooming of the selected image. setRemoteResourceManager must run first: it
 * builds the three DMIImageData entries and the adapter, and wires adapter callbacks that request
 * high-resolution tiles through the RemoteResourceManager. As an Observer, update either switches
 * the current StationInfoEx or clears the images. The selection listener and the fetch callback
 * read that station to decide which camera's tiles to request. onTouchEvent, onScroll and the
 * gesture detector share imageView, the selected MyImageView, and the pinch state lives in
 * baseValue and originalScale.
 */
package com.qualelin.truevision;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.VidImageNos;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.TV.Utils.ConfigureData;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.downloadpic.MD5;
import com.qualelin.downloadpic.RemoteResourceManager;

import java.util.Observable;
import java.util.Observer;

/**
 * Receives station changes through the Observer interface, and update expects each data object to
 * be a StationInfoEx.
 */
public class DMIGallery extends Gallery implements Observer {
    private DMIData mDMIData;
    private GalleryAdapter mAdapter;
    private MyImageView imageView;
    private RemoteResourceManager mRrm;
    private StationInfoEx mCurStationInfoEx;
    /**
     * One camera ID per gallery position 0..2, refilled by getAllCameraID from the first three
     * characters of the station's image-number string.
     */
    private String[] cameraIDs = new String[3];
    private GestureDetector gestureScanner;
    private Context mContext;
    /**
     * The selected position, recorded on each ACTION_DOWN; the local of the same name in onScroll
     * hides it.
     */
    private int lastIndex;
    private PreloadDataListener mPreloadDataListener;
    private OnFirstDMIPicLoadListener mOnFirstDMIPicLoadListener;
    private OnArriveNewDMILocationListener mOnArriveNewDMILocationListener;
    private ClickStreetViewListener mClickStreetViewListener;
    private OnReachScaleBorderListener mOnReachScaleBorder;
    /**
     * Finger distance at the first two-pointer move of a pinch; 0 means no baseline yet, and every
     * ACTION_DOWN resets it.
     */
    float baseValue = 0;
    /**
     * Image scale at ACTION_DOWN, which the pinch multiplies by the distance ratio.
     */
    float originalScale = 0;

    public DMIGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Only this constructor creates gestureScanner and the selection listener, so taps and tile
     * requests on selection depend on the view being built with this signature.
     */
    public DMIGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setUnselectedAlpha(100);
        gestureScanner = new GestureDetector(new MySimpleGesture());
        setOnItemSelectedListener(new OnItemSelectedListener() {
            // item选中监听器
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes the three-entry list built in setRemoteResourceManager, so that
                // method must have run before any selection.
                final DMIImageData data = mDMIData.getmDMIImageDataList().get(position);

                if (mCurStationInfoEx != null) {
                    // Tiles are requested only once the small preview bitmap of the selected
                    // camera is present.
                    if (data.getSmallBitmap() != null) {
                        //下载大图，其实是下载瓦片
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This runs 300 ms after selection and reads mCurStationInfoEx at
                                // that moment, so if the station switched in between, the newer
                                // station's tiles are requested.
                                String curStationId = mCurStationInfoEx.getStationId();
                                getAllCameraID(curStationId);
                                String CameraId = cameraIDs[position];
                                String ImageID = null;
                                try {
                                    ImageID = LDViewManager.getImageIDByStationID(curStationId, CameraId);
                                } catch (TrueMapException e) {
                                    e.printStackTrace();
                                }
                                String dataType = mCurStationInfoEx.getDataTypeCode();
                                ConfigureData cur_data = ConfigureUtils.configure_DMI;

                                int maxRow = 5, maxColume = 6;
                                StringBuilder cameraNosBuilder = new StringBuilder();
                                // The colon-joined camera list reads cameras 0, 1 and 2, so the
                                // station must carry at least three cameras or get throws
                                // IndexOutOfBoundsException.
                                cameraNosBuilder.append(mCurStationInfoEx.getCameras().get(0).getCameraNo()).append(":");
                                cameraNosBuilder.append(mCurStationInfoEx.getCameras().get(1).getCameraNo()).append(":");
                                cameraNosBuilder.append(mCurStationInfoEx.getCameras().get(2).getCameraNo());
                                String cameraNos = cameraNosBuilder.toString();
                                String cityCode = null;
                                // Walks rows 0..4 and columns 0..5 of the tile grid, stored as
                                // picIndex[column][row]. Cells equal to 1 are skipped, so an empty
                                // grid sends 30 requests.
                                for (int i = 0; i < maxRow; i++) {
                                    for (int j = 0; j < maxColume; j++) {
                                        if (data.picIndex[j][i] != (char) 1) {
                                            // 请求大图
                                            cityCode = mCurStationInfoEx.getCityCode();
                                            // Defaults to a network fetch, but mCurStationInfoEx
                                            // is non-null here, so the station's fetch type always
                                            // replaces it.
                                            int fetchType = RemoteResourceManager.FETCH_TYPE_NET;
                                            if (mCurStationInfoEx != null) {
                                                fetchType = mCurStationInfoEx.getFetchType();
                                            }

                                            // position selects both the tile slot and the camera
                                            // number passed on.
                                            mRrm.requestDmi(curStationId, position, i, j, 3,
                                                    cityCode,
                                                    mCurStationInfoEx.getCameras().get(position).getCameraNo(), fetchType);
                                        }
                                    }
                                }
                            }
                        }, 300);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public DMIGallery(Context context) {
        super(context);
        mContext = context;
    }

    public void setOnFirstDMIPicLoadListener(OnFirstDMIPicLoadListener listener) {
        mOnFirstDMIPicLoadListener = listener;
    }

    void setOnReachScaleBorderListener(OnReachScaleBorderListener onReachScaleBorderListener) {
        mOnReachScaleBorder = onReachScaleBorderListener;
    }

    void setOnArriveNewDMILocationListener(OnArriveNewDMILocationListener listener) {
        mOnArriveNewDMILocationListener = listener;
    }

    void setClickStreetViewListener(ClickStreetViewListener listener) {
        mClickStreetViewListener = listener;
    }

    /**
     * Only the adapter is cleared and redrawn; mDMIData and its three entries are left as they
     * are.
     */
    public void freshOnSize() {
        if (mAdapter != null) {
            mAdapter.clear();// 释放图片
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must be called before the gallery is used. Every call replaces mDMIData with three fresh
     * entries with camera indexes 0, 1 and 2, and installs a new adapter bound to rrm.
     */
    public void setRemoteResourceManager(RemoteResourceManager rrm) {
        // 图像的数量为3
        mDMIData = new DMIData();
        mDMIData.getmDMIImageDataList().clear();
        for (int i = 0; i < 3; i++) {
            DMIImageData data = new DMIImageData();
            data.setCamreaIndex(i);// 0,1,2
            // 添加进队列
            mDMIData.getmDMIImageDataList().add(data);
        }
        mRrm = rrm;
        mAdapter = new GalleryAdapter(mContext);
        mAdapter.setRemoteResourceManager(mRrm);
        mAdapter.setDMIData(mDMIData);
        setAdapter(mAdapter);
        // Selects the middle of the three images.
        setSelection(1);
        // Lets the adapter size its images from the gallery's current width and height, which are
        // 0 before layout.
        mAdapter.setOnNeedParentWidthHeightListener(new GalleryAdapter.OnNeedParentWidthHeightListener() {
            @Override
            public int[] getSize() {
                int width = DMIGallery.this.getWidth();
                int height = DMIGallery.this.getHeight();
                int[] size = {width, height};
                return size;
            }
        });
        // Called by the adapter with a camera index and the station it belongs to. It first
        // reselects the station's stored index and reports firstPicChange when the index matches
        // it. Tiles are then requested only for the selected item of the current station, so
        // callbacks for an older station or another camera request nothing.
        mAdapter.setFetchBigPicListener(new FetchBigPicListener() {
            @Override
            public void FetchBigPic(final int index, final String stationId) {
                if (mCurStationInfoEx != null) {
                    setSelection(mCurStationInfoEx.getDmiSelectorIndex());
                    if (index == mCurStationInfoEx.getDmiSelectorIndex()) {
                        if (mOnArriveNewDMILocationListener != null) {
                            mOnArriveNewDMILocationListener.firstPicChange();
                        }
                    }
                    String curStationId = mCurStationInfoEx.getStationId();
                    if (index == getSelectedItemPosition() && stationId.equals(curStationId)) {
                        getAllCameraID(curStationId);
                        String CameraId = cameraIDs[index];
                        String ImageID = null;
                        try {
                            ImageID = LDViewManager.getImageIDByStationID(stationId, CameraId);
                        } catch (TrueMapException e) {
                            e.printStackTrace();
                        }
                        String dataType = mCurStationInfoEx.getDataTypeCode();
                        ConfigureData cur_data = ConfigureUtils.configure_DMI;

                        int maxRow = 5, maxColume = 6;

                        DMIImageData data = mDMIData.getmDMIImageDataList().get(index);
                        // The first-picture listener fires before the old big images are cleared
                        // and the adapter is refreshed; after that each missing tile is requested.
                        if (mOnFirstDMIPicLoadListener != null) {
                            mOnFirstDMIPicLoadListener.load();
                        }
                        mDMIData.clearBigImageData();
                        mAdapter.clear();
                        mAdapter.notifyDataSetChanged();
                        StringBuilder cameraNosBuilder = new StringBuilder();
                        cameraNosBuilder.append(mCurStationInfoEx.getCameras().get(0).getCameraNo()).append(":");
                        cameraNosBuilder.append(mCurStationInfoEx.getCameras().get(1).getCameraNo()).append(":");
                        cameraNosBuilder.append(mCurStationInfoEx.getCameras().get(2).getCameraNo());
                        String cameraNos = cameraNosBuilder.toString();
                        String cityCode = null;
                        for (int i = 0; i < maxRow; i++) {
                            for (int j = 0; j < maxColume; j++) {
                                if (data.picIndex[j][i] != (char) 1) {
                                    // 请求大图
                                    cityCode = mCurStationInfoEx.getCityCode();
                                    assembleUrl(dataType, ImageID, i, j, 3, cityCode);

                                    int fetchType = RemoteResourceManager.FETCH_TYPE_NET;
                                    if (mCurStationInfoEx != null) {
                                        fetchType = mCurStationInfoEx.getFetchType();
                                    }

                                    // Same request as in the selection listener, but keyed by the
                                    // stationId the adapter reported.
                                    mRrm.requestDmi(stationId, index, i, j, 3,
                                            cityCode,
                                            mCurStationInfoEx.getCameras().get(index).getCameraNo(), fetchType);
                                }
                            }
                        }
                    }
                }
            }
        });
        // Refresh is allowed only when a single item fills the view, for example once a swipe has
        // settled and the first and last visible positions are both 1.
        mAdapter.setOnRefreshListener(new GalleryAdapter.OnRefreshListener() {
            @Override
            public boolean CanRefresh() {
                return getFirstVisiblePosition() == getLastVisiblePosition();
            }
        });
        // Relays adapter preload events to whatever listener setPreloadDataListener has stored at
        // that time, and does nothing while none is set.
        mAdapter.setPreloadDataListener(new PreloadDataListener() {
            @Override
            public void stationPreload(int index) {
                if (mPreloadDataListener != null) {
                    mPreloadDataListener.stationPreload(index);
                }
            }

            @Override
            public void imagePreload(int index) {
                if (mPreloadDataListener != null) {
                    mPreloadDataListener.imagePreload(index);
                }
            }
        });
    }

    /**
     * Pans a zoomed image inside its own view and hands the drag to the gallery only once the
     * image edge is reached. Only the selected item that is also the last visible one is
     * considered, and only when its scaled size exceeds the gallery in width or height; otherwise
     * the gallery scrolls as usual.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View view = getSelectedView();
        int index = getSelectedItemPosition();
        int firstIndex = getFirstVisiblePosition();
        int lastIndex = getLastVisiblePosition();
        if (index == lastIndex) {
            // Assumes the selected view is a MyImageView, since the cast throws otherwise.
            imageView = (MyImageView) view;
            DMIImageData data = mDMIData.getmDMIImageDataList().get(index);
            // 小图缩放后的宽度和高度
            float[] v = new float[9];
            Matrix m = imageView.getImageMatrix();
            m.getValues(v);
            // Displayed size is scale times intrinsic size, e.g. scale 2 on an 800-pixel image
            // gives 1600.
            float scaledWidth = (float) imageView.getScale() * (float) imageView.getImageWidth();// 可能有棱角因导致越界
            float scaledHeight = (float) imageView.getScale() * (float) imageView.getImageHeight();
            if ((int) scaledWidth > this.getWidth() || (int) scaledHeight > this.getHeight()) {
                // MTRANS_X is the image's left edge in view coordinates, negative when the image
                // extends past the left side.
                float leftLocation = v[Matrix.MTRANS_X];
                float rightLocation = leftLocation + scaledWidth;
                Rect rect = new Rect();
                imageView.getGlobalVisibleRect(rect);
                // Vertical clamp. If the top edge would come down to 1px or more while dragging
                // down, vertical movement stops. If the bottom edge would rise to the gallery
                // bottom or above, distanceY is replaced by the image's current bottom minus the
                // gallery height.
                if (v[Matrix.MTRANS_Y] - distanceY >= 1f && distanceY <= 0f) {
                    distanceY = 0;
                } else if (v[Matrix.MTRANS_Y] + scaledHeight - distanceY <= this.getHeight() && distanceY > 0f) {
                    distanceY = (v[Matrix.MTRANS_Y] + scaledHeight) - this.getHeight();
                }
                // A positive distanceX means the finger moved left, so the image would move left
                // by distanceX. With width 1080, left -500 and scaled width 1600 the right edge is
                // at 1100. A distanceX of 10 leaves 10 pixels of overhang and the image pans when
                // it is alone on screen; 30 would leave -10, and the gallery scrolls instead.
                if (distanceX >= 0f) {
                    // When the right edge would land within 2 pixels of the gallery edge during a
                    // drag with more than 2 pixels of vertical movement, the image snaps exactly
                    // to the edge and still moves vertically.
                    if (Math.abs(rightLocation - this.getWidth() - distanceX) < 2f && (Math.abs(distanceY) > 2f)) {// right
                        imageView.postTranslate(-(rightLocation - this.getWidth()), -distanceY);
                    } else if ((rightLocation - this.getWidth() - distanceX) >= 2f && (firstIndex == index)) {
                        imageView.postTranslate(-distanceX, -distanceY);
                    } else {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    }
                } else if (distanceX <= 0f) {
                    // Mirror case for dragging right: the left edge snaps to 0 when it would come
                    // within 2 pixels of it, and the image pans while its left edge stays at least
                    // 2 pixels off-screen.
                    if (Math.abs(leftLocation - distanceX) < 2f && (Math.abs(distanceY) > 2f)) {// left
                        imageView.postTranslate(-leftLocation, -distanceY);
                    } else if ((leftLocation - distanceX) <= -2f) {
                        imageView.postTranslate(-distanceX, -distanceY);
                    } else {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    }
                }
            } else {
                super.onScroll(e1, e2, distanceX, distanceY);
            }
        } else {
            super.onScroll(e1, e2, distanceX, distanceY);
        }
        // Always returns false, whichever branch ran.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Because super is not called, the gallery's own fling never starts, so items change only
        // through drags handled in onScroll.
        return false;
    }

    /**
     * Every event goes to the gesture detector first, so taps are detected alongside the pinch and
     * bounce handling below. The event then passes on to Gallery unless more than two fingers are
     * down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View view = getSelectedView();
        // The cast happens before any check, so a selected view that is not a MyImageView throws
        // here.
        imageView = (MyImageView) view;
        gestureScanner.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch clears the pinch baseline and takes a snapshot of the current
                // scale.
                baseValue = 0;
                originalScale = imageView.getScale();
                lastIndex = getSelectedItemPosition();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {
                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    float value = (float) Math.sqrt(x * x + y * y);// 计算两点的距离
                    // The first two-finger move only records the distance; scaling starts with the
                    // next move.
                    if (baseValue == 0) {
                        baseValue = value;
                    } else {
                        // e.g. fingers 200 pixels apart at the baseline and 300 now, with an
                        // original scale of 1.5, give 1.5 * 1.5 = 2.25.
                        float scale = value / baseValue;// 当前两点间的距离除以手指落下时两点间的距离就是需要缩放的比例。
                        float l = originalScale * scale;
                        // Called without a null check, so setOnReachScaleBorderListener must have
                        // run before any pinch.
                        mOnReachScaleBorder.change(l, imageView.getMinScale(), imageView.getMaxScale());
                        // getX(1) + x equals getX(0), so the zoom is centred on the first finger.
                        imageView.zoomTo2(l, event.getX(1) + x, event.getY(1) + y);
                    }
                } else if (event.getPointerCount() > 2) {// 如果>2则不管
                    // Three or more fingers consume the event without it reaching Gallery.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release of an image larger than the gallery, any vertical gap is closed. A
                // top edge below 0 animates up by its offset, e.g. top 40 moves up 40, and a
                // bottom edge above the gallery height animates down by the gap. Images that fit
                // in both dimensions stay where they are.
                if (event.getPointerCount() < 2 && view instanceof MyImageView) {
                    imageView = (MyImageView) view;
                    float scaledWidth = (float) imageView.getScale() * (float) imageView.getImageWidth();// 可能有棱角因导致越界
                    float scaledHeight = (float) imageView.getScale() * (float) imageView.getImageHeight();
                    if ((int) scaledWidth <= this.getWidth() && (int) scaledHeight <= this.getHeight()) {
                        break;
                    } else {
                        float[] v = new float[9];
                        Matrix m = imageView.getImageMatrix();
                        m.getValues(v);
                        float topLocation = v[Matrix.MTRANS_Y];
                        float bottomLocation = topLocation + scaledHeight;
                        if (topLocation > 0f) {
                            imageView.postTranslateDur(-(topLocation), 200.0f);
                        }
                        if (bottomLocation < this.getHeight()) {
                            imageView.postTranslateDur((this.getHeight()
                                    - bottomLocation), 200.0f);
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns the selected image's left edge in view coordinates, truncated toward zero, e.g.
     * -123.7 gives -123.
     */
    float getCurItemLeft() {
        MyImageView imageView = (MyImageView) getSelectedView();
        float scaledWidth = (float) imageView.getScale() * (float) imageView.getImageWidth();// 可能有棱角因导致越界
        float scaledHeight = (float) imageView.getScale() * (float) imageView.getImageHeight();
        int width = imageView.getMeasuredWidth();
        float[] values = new float[9];
        Matrix m = imageView.getImageMatrix();
        m.getValues(values);
        float left = values[Matrix.MTRANS_X];
        int right = (int) (left + scaledWidth);
        return (int) left;
    }

    /**
     * Returns the right edge as the left edge plus the displayed width, without rounding.
     */
    float getCurItemRight() {
        MyImageView imageView = (MyImageView) getSelectedView();
        float scaledWidth = (float) imageView.getScale() * (float) imageView.getImageWidth();// 可能有棱角因导致越界
        float scaledHeight = (float) imageView.getScale() * (float) imageView.getImageHeight();
        float width = imageView.getMeasuredWidth();
        float[] values = new float[9];
        Matrix m = imageView.getImageMatrix();
        m.getValues(values);
        float left = values[Matrix.MTRANS_X];
        float right = left + scaledWidth;
        return right;
    }

    /**
     * Enlarges by a factor of 1.25 around the gallery centre, e.g. from 1.0 to 1.25. The border
     * listener first receives the proposed scale with the view's limits, and the maximum replaces
     * the product only when the product is within 0.001 of it.
     */
    void zoomOut() {
        MyImageView imageView2 = (MyImageView) getSelectedView();
        float l = imageView2.getScale() * 1.25f;
        mOnReachScaleBorder.change(l, imageView2.getMinScale(), imageView2.getMaxScale());
        if (Math.abs(l - imageView2.getMaxScale()) < 0.001) {
            imageView2.zoomTo(imageView2.getMaxScale(), getWidth() / 2, getHeight() / 2, 200.0f);
        } else {
            imageView2.zoomTo(l, getWidth() / 2, getHeight() / 2, 200.0f);
        }
    }

    /**
     * Shrinks by 0.8, the inverse of 1.25, so one call undoes one zoomOut. It makes the same
     * listener call and snaps to the minimum within 0.001.
     */
    void zoomIn() {
        MyImageView imageView2 = (MyImageView) getSelectedView();
        float l = imageView2.getScale() * 0.8f;
        mOnReachScaleBorder.change(l, imageView2.getMinScale(), imageView2.getMaxScale());
        if (Math.abs(l - imageView2.getMinScale()) < 0.001) {
            imageView2.zoomTo(imageView2.getMinScale(), getWidth() / 2, getHeight() / 2, 200.0f);
        } else {
            imageView2.zoomTo(l, getWidth() / 2, getHeight() / 2, 200.0f);
        }
    }

    /**
     * Receives a proposed scale together with the image's minimum and maximum, so the receiver can
     * react to reaching either limit.
     */
    public interface OnReachScaleBorderListener {
        void change(float l, float minScaleRate, float maxScaleRate);
    }

    /**
     * update calls stationChange for data type 2 and inVisible for data type 0. clearHeap also
     * calls inVisible, and the big-picture callback calls firstPicChange.
     */
    public static interface OnArriveNewDMILocationListener {
        void inVisible();

        void stationChange();

        void firstPicChange();
    }

    /**
     * Ignored until setRemoteResourceManager has built mDMIData and after onDestory has cleared
     * it. Data type 2 adopts the new station with its ID and stored selector index. Type 0 drops
     * the image data and adapter contents without recycling, and other types change nothing.
     */
    @Override
    public void update(Observable observable, Object data) {

        if (mDMIData != null) {
            if (((StationInfoEx) data).getDataType() == 2) {// 切换进入到下个站点
                mCurStationInfoEx = (StationInfoEx) data;

                mDMIData.setmStationId(mCurStationInfoEx.getStationId());

                mDMIData.setSelectorIndex(mCurStationInfoEx.getDmiSelectorIndex());
                if (mOnArriveNewDMILocationListener != null) {
                    mOnArriveNewDMILocationListener.stationChange();
                }
            } else if (((StationInfoEx) data).getDataType() == 0) {
                mDMIData.clearImageData();
                mAdapter.clear();
                if (mOnArriveNewDMILocationListener != null) {
                    mOnArriveNewDMILocationListener.inVisible();
                }
            } else {
                ((StationInfoEx) data).getDataType();
            }
        }
    }

    /**
     * Unlike the type-0 branch of update, this recycles the bitmaps through recycleImageData
     * before clearing the adapter. It requires setRemoteResourceManager to have run.
     */
    void clearHeap() {
        mDMIData.recycleImageData();
        mAdapter.clear();
        if (mOnArriveNewDMILocationListener != null) {
            mOnArriveNewDMILocationListener.inVisible();
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * load fires just before the big images are cleared and tiles are requested for the current
     * item.
     */
    public interface OnFirstDMIPicLoadListener {
        void load();
    }

    /**
     * A double tap toggles zoom: above the view's scaleRate it zooms back to scaleRate, otherwise
     * to 1.0. A single tap only notifies the street-view click listener.
     */
    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            View view = getSelectedView();
            if (view instanceof MyImageView) {
                imageView = (MyImageView) view;
                if (imageView.getScale() > imageView.getScaleRate()) {
                    imageView.zoomTo(imageView.getScaleRate(), getWidth() / 2, getHeight() / 2, 200.0f);
                } else {
                    imageView.zoomTo(1.0f, getWidth() / 2, getHeight() / 2, 200.0f);
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mClickStreetViewListener != null) {
                mClickStreetViewListener.onClickStreetView();
            }
            return super.onSingleTapUp(e);
        }
    }

    /**
     * For each camera 0..2 this deletes the cache file named by the MD5 of the station ID plus the
     * index, e.g. station "A" gives keys from "A0", "A1" and "A2". It then empties the data and
     * adapter and drops mDMIData, so later update calls are ignored and a second call does
     * nothing.
     */
    public void onDestory() {
        if (mDMIData != null) {
            if (mDMIData.getmDMIImageDataList() != null) {
                mDMIData.getmDMIImageDataList();
                for (int i = 0; i < 3; i++) {
                    String url = mDMIData.getmStationId() + i;
                    String bigPcis = MD5.toMd5(url.getBytes());
                    if (mRrm.exists(bigPcis)) {// 如果图片被缓存
                        mRrm.delFile(bigPcis);
                    }
                }
            }
            mDMIData.clearImageData();
            mAdapter.clear();
            mAdapter.clean();
            mDMIData.getmDMIImageDataList().clear();
            mDMIData = null;
        }
    }

    /**
     * On lookup failure this returns early and cameraIDs keeps its previous values; otherwise the
     * image-number string needs at least three characters. It also publishes the station's pixel
     * size through ConfigureUtils.imagePixOri.
     */
    void getAllCameraID(String stationID) {
        VidImageNos mImageNos = null;
        try {
            mImageNos = LDViewManager.getCameraInfoByStationID(stationID);
        } catch (TrueMapException e) {
            e.printStackTrace();
            return;
        }
        String allCameraID = mImageNos.getImageNos();
        ConfigureUtils.imagePixOri = mImageNos.getImagePixSize();
        // Each camera ID is a single character, taken in order.
        String one = allCameraID.substring(0, 1);
        String two = allCameraID.substring(1, 2);
        String three = allCameraID.substring(2, 3);
        cameraIDs[0] = one;
        cameraIDs[1] = two;
        cameraIDs[2] = three;
    }

    /**
     * Builds a tile address from the configured host, port and tile directory, followed by city
     * code, camera ID, data type, level, row and column; e.g. level 3, row 2 and column 4 end in
     * "-3-2-4.jpg". A row of -1 forces row, column and level to 0.
     */
    String assembleUrl(String dataType, String cameraID, int row, int column, int level, String cityCode) {
        ConfigureData mconfig = ConfigureUtils.configure_DMI;
        StringBuilder sb = new StringBuilder();
        if (row == -1) {
            row = 0;
            column = 0;
            level = 0;
        }
        sb.append("http://")
                .append(mconfig.getPicIpAddress()).append(":")
                .append(mconfig.getTile_Port()).append("/")
                .append(mconfig.getTile_Dir()).append(cityCode).append("/")
                .append(cameraID).append("-").append(dataType)
                .append("-2-").append(level)
                .append("-").append(row).append("-").append(column).append(".jpg");

        return sb.toString();
    }

    /**
     * Maps levels 1 to 4 onto minimum, minimum * 1.25, minimum * 1.5625 and maximum, centred on
     * the gallery; e.g. a minimum of 1.0 gives 1.0, 1.25 and 1.5625 for the first three. Other
     * values and a missing view do nothing.
     */
    void setZoom(int zoom) {
        MyImageView imageView2 = (MyImageView) getSelectedView();
        if (imageView2 != null) {
            float minScaleRate = imageView2.getMinScale();
            float maxScaleRate = imageView2.getMaxScale();
            if (zoom == 1) {
                imageView2.zoomTo(minScaleRate, getWidth() / 2, getHeight() / 2, 200.0f);
            } else if (zoom == 2) {
                imageView2.zoomTo((minScaleRate * (float) Math.pow(1.25, 1)), getWidth() / 2, getHeight() / 2, 200.0f);
            } else if (zoom == 3) {
                imageView2.zoomTo((minScaleRate * (float) Math.pow(1.25, 2)), getWidth() / 2, getHeight() / 2, 200.0f);
            } else if (zoom == 4) {
                imageView2.zoomTo(maxScaleRate, getWidth() / 2, getHeight() / 2, 200.0f);
            }
        }
    }

    /**
     * Reverses setZoom by bands: below min*1.25 is 1, below min*1.5625 is 2, from 0.8*max up to
     * max-0.1 is 3, within 0.1 of max is 4, and anything else is 0. E.g. with min 1 and max 3,
     * scale 1.1 gives 1 and 2.5 gives 3.
     */
    int getZoom() {
        MyImageView imageView2 = (MyImageView) getSelectedView();
        int zoom = 0;
        if (imageView2 != null) {
            float scale = imageView2.getScale();
            if (scale < imageView2.getMinScale() * 1.25f) {
                zoom = 1;
            } else if (scale >= imageView2.getMinScale() * 1.25f && scale < imageView2.getMinScale() * 1.25f * 1.25f) {
                zoom = 2;
            } else if (scale >= imageView2.getMaxScale() * 0.8 && scale < imageView2.getMaxScale() - 0.1f) {
                zoom = 3;
            } else if (Math.abs(scale - imageView2.getMaxScale()) <= 0.1f) {
                zoom = 4;
            }
        }
        return zoom;
    }

    /**
     * The listener is read at each preload event, so it may be set after setRemoteResourceManager.
     */
    public void setPreloadDataListener(PreloadDataListener listener) {
        mPreloadDataListener = listener;
    }
}
