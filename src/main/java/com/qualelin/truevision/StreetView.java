/*
 * Hosts a street-view screen that switches between two layers by the current station's data type:
 * a DMI gallery of still images for type 2 and a tiled PLSurfaceView panorama for types above 2.
 * On top sit a layer of marker views, a crossing-type icon and a centred progress spinner. The
 * constructor only inflates the layout; init(String) runs a key check whose handler calls init(),
 * which builds the RemoteResourceManager and FetchStationManager and wires every callback. The
 * station manager hands each fetched StationInfoEx to update() here as well as to the gallery and
 * surface, and update() stores it as mCurStationInfoEx. Most public methods read that field to
 * route zoom, turn, move and capture calls to the right layer. Until init() has run,
 * mFetchStationManager is null and the methods guarded by it do nothing.
 */
package com.qualelin.truevision;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.qualelin.LicenseKey.KeyVerify;
import com.qualelin.R;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Junction.Junction;
import com.qualelin.TV.Station.Marker;
import com.qualelin.TV.Station.MarkerPro;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.NaviFuntion;
import com.qualelin.TV.Utils.PanoramaUtil;
import com.qualelin.downloadpic.RemoteResourceManager;
import com.qualelin.entity.LDPoint;
import com.qualelin.entity.LDRoute;
import com.qualelin.entity.PanoramaMarker;
import com.qualelin.panorama.frame.PLSurfaceView;
import com.qualelin.panorama.io.TileParamCalcu;
import com.qualelin.panorama.model.ScreenLocation;
import com.qualelin.panorama.structs.LDMarkerAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Serves as the click listener of the DMI forward and backward buttons and as the Observer whose
 * update() receives station results.
 */
public class StreetView extends RelativeLayout implements View.OnClickListener, Observer {

    public static boolean           isSetZOrderMediaOverlay = false;
    /** gallery */
    private DMIGallery              gallery;
    private RelativeLayout          mDmiRelativeLayout;
    private Button                  mForwardButton;
    private Button                  mBackwardButton;

    /** cloud */
    private FetchCloudDataManager   cloudManager            = null;

    private List<DMIImageData>      imageDataList           = new ArrayList<DMIImageData>();

    private FetchStationManager     mFetchStationManager;
    private FetchCacheDataManager   mFetchCacheDataManager;
    private RemoteResourceManager   mRemoteResourceManager;
    private JonintsResultDialog     mJonintsResultDialog;
    /** current station info ex */
    private StationInfoEx           mCurStationInfoEx;

    /**
     * Runs the delayed capture steps of save() and getScreenshot(). It is built with no Looper
     * argument, so it posts to the looper of the thread that constructs this view.
     */
    private Handler                 handler                 = new Handler();

    private ToggleButton            mToggleButton;
    private ImageView               mCrossTypeImageView;
    private Bitmap                  mScreenshotBitmap;

    private TextView                mRoadTextView;
    private AbsoluteLayout          mMarkerAbsoluteLayout;
    /**
     * Marker views in the order they were built from the surface's MarkerPro list. The
     * screen-location callback pairs entry i with location i, and it updates nothing unless both
     * lists are the same size.
     */
    private List<View>              mMarkViewList           = new ArrayList<View>();
    /** adapter */
    private LDMarkerAdapter         mMarkerAdapter;
    /**
     * Observer that setMarkerAdapter registers on the adapter; on each data change it pushes the
     * adapter's marker list to the surface.
     */
    private AdapterDataSetObserver  mAdapterDataSetObserver;

    /** panorama */
    private PLSurfaceView           mPLSurfaceView;
    private ProgressBar             mProgressBar;
    private OnReturnJointListener   mOnReturnJointListener;

    private Context                 mContext;

    /**
     * Stored by setIsNavi, which also hands it to mNaviFuntion; getIsNavi reads it back.
     */
    private boolean                 mIsNavi;

    /** ld route */
    private LDRoute                 mLDRoute;
    /**
     * In update() this turns mLDRoute and the queried point of each station into a crossing type,
     * and then turns that type into the icon resource shown in mCrossTypeImageView.
     */
    private NaviFuntion             mNaviFuntion            = new NaviFuntion();

    /** ld point */
    private LDPoint                 mLDPoint;

    /** yaw */
    private double                  mYaw, mPitch;

    private SensorManager           sensorManager;
    private Sensor                  mGyroscopeSensor;

    /**
     * Sensor time in nanoseconds of the previous gyroscope event. Zero means there is no previous
     * sample, so the next event only seeds it instead of producing a rotation.
     */
    private long                    timestamp;
    /**
     * Rotation steps from the last gyroscope event; only the first two are handed to the surface.
     */
    private float[]                 angle                   = new float[3];
    /**
     * Turns a nanosecond difference into seconds, e.g. 20,000,000 ns gives 0.02 s.
     */
    private static final float      NS2S                    = 1.0f / 1000000000.0f;
    private SensorEventListener     mSEListener;

    int                             testIndex;
    /**
     * Wall-clock milliseconds at the start of the latest marker-position refresh.
     */
    double                          timeStamp;

    /** 当前预加载的位置索引 */
    private int                     mCurPreloadIndex;
    /** 需要预加载的位置点 */
    private List<LDPoint>           mPreloadPoints;

    /**
     * City code sent with every request of the preload chain that preloadStreetViewByPosition
     * starts. mCurPreloadIndex is both the position in mPreloadPoints and the request number that
     * image-preload reports must match.
     */
    private String                  mCurPreloadCityCode;

    /** Listener */
    private OnClickMarkerListener   mOnClickMarkerListener;

    private OnCrossingTypeListener  mOnCrossingTypeListener;
    private YawChangeListener       mYawChangeListener;
    private AngleChangeListener     mAngleChangeListener;
    private WalkToAnotherStationListener mWalkToAnotherStationListener;
    private OnNoTrueVisionListener  mOnNoTrueVisionListener;
    private ClickStreetViewListener mClickStreetViewListener;
    private ScreenshotListener      mScreenshotListener;
    private PreloadDataListener     mPreloadDataListener;
    private StreetViewFirstLoadListener mStreetViewFirstLoadListener;
    private OnFirstPanoPicLoadListener mOnFirstPanoPicLoadListener;
    private OnFirstDMIPictureLoadListener mOnFirstDMIPictureLoadListener;

    /**
     * Formats a distance for a marker label. The value is scaled by 100000 and cut to an int;
     * below 1000 it is shown in 米, otherwise it is divided by 1000, rounded half up to one decimal
     * and shown with 公里. Example: 0.005 gives 500 and "500米"; 0.0234 gives 2340, then 2.34, then
     * "2.3公里". Negative values stay below 1000 and print in 米.
     */
    private String getRadius(double radius) {
        int nRadius = (int) (radius * 100000);
        String text;
        if (nRadius < 1000) {
            text = nRadius + "米";
        } else {
            float fRadius = (float) nRadius / 1000.0f;
            // Rounding goes through Float.toString, so BigDecimal rounds the printed decimal and
            // not the float's binary value. Example: 1.05f prints as "1.05" and rounds to 1.1,
            // whereas the binary value just under 1.05 would round to 1.0.
            float fRadius1 = new BigDecimal(Float.toString(fRadius)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            text = fRadius1 + "公里";

        }
        return text;
    }

    /**
     * Wires the child views and all callbacks. It is called only from mInitHandler after a
     * successful key check, and it relies on the views the constructor inflated, so every id
     * looked up here must exist in that layout. One RemoteResourceManager is created and shared by
     * the station manager, the gallery and the surface, and getCacheSize reports on that same
     * object.
     */
    private void init() {
        mDmiRelativeLayout = (RelativeLayout) findViewById(R.id.dmi);
        gallery = (DMIGallery) mDmiRelativeLayout.findViewById(R.id.gallery);
        mRoadTextView = (TextView) mDmiRelativeLayout.findViewById(R.id.tv_road);

        mForwardButton = (Button) mDmiRelativeLayout.findViewById(R.id.forward);
        mBackwardButton = (Button) mDmiRelativeLayout.findViewById(R.id.backward);

        mMarkerAbsoluteLayout = (AbsoluteLayout) findViewById(R.id.rl_markers);

        mToggleButton = (ToggleButton) findViewById(R.id.toggle);
        mCrossTypeImageView = (ImageView) findViewById(R.id.iv_cross_type);

        if (mToggleButton != null) {
            mToggleButton
                    .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        }
                    });
        }

        /** listener */
        mForwardButton.setOnClickListener(this);
        mBackwardButton.setOnClickListener(this);

        mRemoteResourceManager = new RemoteResourceManager(mContext);
        mFetchStationManager = new FetchStationManager(mRemoteResourceManager, mContext);
        // The station manager gets three observers: this view, the gallery and, further down, the
        // surface. update() here keeps mCurStationInfoEx, which the other callbacks in this method
        // read.
        mFetchStationManager.addObserver(this);
        mFetchStationManager.addObserver(gallery);
        gallery.setRemoteResourceManager(mRemoteResourceManager);
        gallery.setOnReachScaleBorderListener(new DMIGallery.OnReachScaleBorderListener() {
            @Override
            public void change(float curMinScale, float curScale, float curMaxScale) {
            }
        });
        // The gallery's station-change callbacks drive the loading state. A new station pauses the
        // surface and shows the spinner, and the first picture switches to the DMI layer and hides
        // the spinner.
        gallery.setOnArriveNewDMILocationListener(new DMIGallery.OnArriveNewDMILocationListener() {

            @Override
            public void stationChange() {
                mPLSurfaceView.onPause();
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void inVisible() {
                mDmiRelativeLayout.setVisibility(View.GONE);
            }

            @Override
            public void firstPicChange() {
                setDmiVisible();
                mProgressBar.setVisibility(View.GONE);
            }

        });
        gallery.setClickStreetViewListener(new ClickStreetViewListener() {

            @Override
            public void onClickStreetView() {
                if (mClickStreetViewListener != null) {
                    mClickStreetViewListener.onClickStreetView();
                }
            }
        });
        // A result equal to the last station, or one without street view, ends the loading state
        // by hiding the spinner; no layer is switched.
        mFetchStationManager
                .setOnGetAbnormalStationListener(new FetchStationManager.OnGetAbnormalStationListener() {

                    @Override
                    public void getSame() {
                        mProgressBar.setVisibility(View.GONE);
                        if (mLDRoute != null) {
                            mCurStationInfoEx.getDataType();
                        }
                    }

                    @Override
                    public void noTrueVision() {
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
        // Fetch failures hide the spinner if it exists and show a short network-error toast.
        mFetchStationManager.setOnGetStationErrorListener(new FetchStationManager.OnGetStationErrorListener() {

            @Override
            public void error() {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }

                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
            }

        });
        mFetchStationManager
                .setonGetJointListener(new FetchStationManager.OnGetJointListener() {

                    @Override
                    public void getJoint(ArrayList<StationInfoEx> arrayList,
                            final Handler handler) {
                    }

                    // Chooses how to continue from the junctions reachable in the tapped
                    // direction. A null or empty list shows the no-street-view toast, and a single
                    // junction is fetched at once. Two or more are reported to
                    // mOnReturnJointListener as station ids, tagged with a direction and offered
                    // in a JonintsResultDialog whose choice starts the fetch. update() closes the
                    // dialog again when the next station arrives.
                    @Override
                    public void getJunctions(List<Junction> junctionList, final Handler handler) {
                        if (junctionList == null) {
                            Toast.makeText(mContext, R.string.no_streetview_in_this_direction,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (junctionList.size() > 1) {
                                List<String> stationIDList = new ArrayList<String>();
                                for (int i = 0; i < junctionList.size(); i++) {
                                    String stationID = junctionList.get(i).getStationId();
                                    stationIDList.add(stationID);
                                }
                                if (mOnReturnJointListener != null) {
                                    mOnReturnJointListener.getJoints(stationIDList);
                                }

                                // Needs mCurStationInfoEx, whose position and yaw are the
                                // reference for each junction's forward, back, left or right tag.
                                getArrowsDirection(junctionList);
                                mJonintsResultDialog = new JonintsResultDialog(
                                        mContext);
                                mJonintsResultDialog.setHandler(handler);
                                mJonintsResultDialog.setList(junctionList);
                                mJonintsResultDialog
                                        .setOnSelectListener(new JonintsResultDialog.OnSelectListener() {
                                            @Override
                                            public void select(String stationId) {
                                                // Fetch-type rule shared by every fetch in this
                                                // class: start from FETCH_TYPE_NET and take the
                                                // current station's fetch type when a station
                                                // exists. That type is passed only when it is
                                                // positive; otherwise the one-argument fetchStation
                                                // is called.
                                                int fetchType = RemoteResourceManager.FETCH_TYPE_NET;
                                                if (mCurStationInfoEx != null) {
                                                    fetchType = mCurStationInfoEx
                                                            .getFetchType();
                                                }
                                                if (fetchType > 0) {
                                                    mFetchStationManager.fetchStation(
                                                            stationId, fetchType);
                                                } else {
                                                    mFetchStationManager.fetchStation(stationId);
                                                }
                                            }
                                        });
                                mJonintsResultDialog.show();
                            } else if (junctionList.size() == 1) {
                                int fetchType = RemoteResourceManager.FETCH_TYPE_NET;
                                if (mCurStationInfoEx != null) {
                                    fetchType = mCurStationInfoEx.getFetchType();
                                }
                                if (fetchType > 0) {
                                    mFetchStationManager.fetchStation(junctionList.get(0)
                                            .getStationId(), fetchType);
                                } else {
                                    mFetchStationManager.fetchStation(junctionList.get(0)
                                            .getStationId());
                                }
                            } else if (junctionList.size() == 0) {
                                Toast.makeText(mContext, R.string.no_streetview_in_this_direction,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        mFetchStationManager
                .setWalkToAnotherStationListener(new WalkToAnotherStationListener() {
                    @Override
                    public void walkToAnotherStation(double longitude, double latitude) {
                        if (mWalkToAnotherStationListener != null) {
                            mWalkToAnotherStationListener.walkToAnotherStation(longitude,
                                    latitude);
                        }
                    }
                });

        mFetchStationManager.setPreloadDataListener(new PreloadDataListener() {
            @Override
            public void stationPreload(int num) {
                if (mPreloadDataListener != null) {
                    mPreloadDataListener.stationPreload(num);
                }
            }

            @Override
            public void imagePreload(int num) {
            }
        });
        mFetchStationManager.setOnFirstLoadListener(new FetchStationManager.OnFirstLoadListener() {

            @Override
            public void firstLoad() {
                if (mStreetViewFirstLoadListener != null) {
                    mStreetViewFirstLoadListener.firstLoad();
                }
            }
        });
        mPLSurfaceView = (PLSurfaceView) findViewById(R.id.panorama);
        mFetchStationManager.addObserver(mPLSurfaceView);
        mPLSurfaceView.setRemoteResourceManager(mRemoteResourceManager);
        // Arrow taps on the panorama fetch the station the arrow points to, using the same
        // fetch-type rule as the junction dialog.
        mPLSurfaceView.setOnClickArrowListener(new PLSurfaceView.OnClickArrowsLinstener() {
            @Override
            public void clkArrow(String stationID) {
                mPLSurfaceView.mIsClickArrow = true;
                int fetchType = RemoteResourceManager.FETCH_TYPE_NET;
                if (mCurStationInfoEx != null) {
                    fetchType = mCurStationInfoEx.getFetchType();
                }
                if (fetchType > 0) {
                    mFetchStationManager.fetchStation(stationID, fetchType);
                } else {
                    mFetchStationManager.fetchStation(stationID);
                }
            }

            @Override
            public void clkNoArrow() {
            }
        });
        mPLSurfaceView.setOnReturnJointListener(new OnReturnJointListener() {

            @Override
            public void getJoints(List<String> joints) {
                if (mOnReturnJointListener != null) {
                    mOnReturnJointListener.getJoints(joints);
                }
            }
        });
        mPLSurfaceView.setOnZoomChangeListener(new PLSurfaceView.OnZoomChangeListener() {

            @Override
            public void zoomChange() {

            }

        });
        // Rotation on the panorama is passed through: yaw changes and yaw-pitch arrays go to the
        // outside listeners when they are set, and visible tile positions trigger tile requests.
        mPLSurfaceView.setOnRotateListener(new PLSurfaceView.OnRotateListener() {

            @Override
            public void yawChange(float curYaw) {
                if (mYawChangeListener != null) {
                    mYawChangeListener.yawChange(curYaw);
                }
            }

            @Override
            public void angleChange(double[] angle) {
                if (mAngleChangeListener != null) {
                    mAngleChangeListener.angleChange(angle);
                }
            }

            // Requests a tile for each visible position, but only while the current station is a
            // panorama (type above 2). The camera index is the row plus one, so row 0, column 3
            // asks camera 1 for tile (0, 3) with the current station id and city code.
            @Override
            public void change(List<TileParamCalcu.Position> posList) {
                for (TileParamCalcu.Position pos : posList) {

                    int row = pos.row;
                    int column = pos.col;

                    int cameraIndex = row + 1;
                    if (mCurStationInfoEx != null && mCurStationInfoEx.getDataType() > 2) {

                        int fetchType = RemoteResourceManager.FETCH_TYPE_NET;
                        if (mCurStationInfoEx != null) {
                            fetchType = mCurStationInfoEx.getFetchType();
                        }
                        mRemoteResourceManager.requestPanoramaTile(
                                mCurStationInfoEx.getStationId(), cameraIndex, row, column,
                                mCurStationInfoEx.getCityCode(), mCurStationInfoEx.getDataType(),
                                fetchType);

                    }

                }
            }
        });

        // Panorama station changes mirror the gallery ones. A new station shows the spinner,
        // inVisible clears the tiles and hides the surface, and the first picture makes the
        // panorama the visible layer.
        mPLSurfaceView
                .setOnArriveNewPanoramaLocationListener(new PLSurfaceView.OnArriveNewPanoramaLocationListener() {

                    @Override
                    public void stationChange() {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void inVisible() {
                        mPLSurfaceView.clearTile();
                        mPLSurfaceView.setVisibility(View.GONE);
                    }

                    @Override
                    public void firstPicChange() {
                        // The surface is made visible and resumed before its tiles are cleared and
                        // refreshed, and a render is requested last, after the refresh.
                        setPanoramaVisible();
                        mPLSurfaceView.onResume();
                        mPLSurfaceView.clearTile();
                        mPLSurfaceView.onResumeRefresh();
                        mPLSurfaceView.requestRender();
                        mProgressBar.setVisibility(View.GONE);
                    }

                });
        mPLSurfaceView.setClickStreetViewListener(new ClickStreetViewListener() {

            @Override
            public void onClickStreetView() {
                if (mClickStreetViewListener != null) {
                    mClickStreetViewListener.onClickStreetView();
                }
            }
        });
        // Each layer frees the other when its own first picture loads: a panorama picture clears
        // the gallery's heap, and the handler below has a DMI picture clear the surface's tiles
        // and hide it.
        mPLSurfaceView.setOnFirstPanorPicLoadListener(new PLSurfaceView.OnFirstPanorPicLoadListener() {

            @Override
            public void load() {
                if (mOnFirstPanoPicLoadListener != null) {
                    mOnFirstPanoPicLoadListener.picLoad();
                }
                gallery.clearHeap();
            }
        });
        gallery.setOnFirstDMIPicLoadListener(new DMIGallery.OnFirstDMIPicLoadListener() {

            @Override
            public void load() {
                if (mOnFirstDMIPictureLoadListener != null) {
                    mOnFirstDMIPictureLoadListener.picLoad();
                }
                mPLSurfaceView.clearTile();
                mPLSurfaceView.setVisibility(View.GONE);
            }
        });

        // Builds one view per marker the surface hands over. The views go into
        // mMarkerAbsoluteLayout at (0, 0) and stay invisible until the location callback below
        // places them. With an adapter set, type 0 markers get the adapter's view for the marker
        // index; without one they get the built-in label that reports clicks. Type 1 markers
        // always use the attribute layout, and a marker of any other type gets no view, so
        // mMarkViewList ends up shorter than the marker list.
        mPLSurfaceView.setOnSetMarkerListener(new PLSurfaceView.OnSetMarkerListener() {

            @Override
            public void setMarkers(List<MarkerPro> mLDMarkerList) {
                // A null list leaves the existing marker views in place.
                if (mLDMarkerList != null) {
                    LayoutInflater factory = LayoutInflater.from(mContext);
                    // The view list and the layout are emptied together, so list index i always
                    // matches the i-th view added below.
                    mMarkViewList.clear();
                    int size = mLDMarkerList.size();
                    mMarkerAbsoluteLayout.removeAllViews();
                    if (mMarkerAdapter != null) {
                        for (int i = 0; i < size; i++) {
                            final MarkerPro m_marker = mLDMarkerList.get(i);
                            View markerView = null;

                            // The adapter is asked with a null convertView and a null parent, so
                            // it must build a fresh view each time.
                            if (m_marker.getType() == 0) {
                                markerView = mMarkerAdapter.getView(m_marker.getIndex(),
                                        null, null);
                            } else if (m_marker.getType() == 1) {
                                markerView = factory.inflate(
                                        R.layout.qualelin_streetview_attribute_marker, null);
                                TextView tv = (TextView) markerView
                                        .findViewById(R.id.bn_name);
                                ImageView view = (ImageView) markerView
                                        .findViewById(R.id.bn_pin);
                                // An attribute marker without a name keeps its view, with text and
                                // pin hidden, so the view count still lines up with the marker
                                // list.
                                if (m_marker.getName() == null) {

                                    tv.setVisibility(View.GONE);
                                    view.setVisibility(View.GONE);
                                } else {
                                    tv.setText(m_marker.getName() + "  "
                                            + getRadius(m_marker.getRadius()));
                                    tv.setVisibility(View.VISIBLE);
                                    view.setVisibility(View.VISIBLE);
                                }
                            }

                            if (markerView != null) {
                                AbsoluteLayout.LayoutParams barparams = new AbsoluteLayout.LayoutParams(
                                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                                        AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
                                mMarkerAbsoluteLayout.addView(markerView, barparams);
                                // INVISIBLE rather than GONE keeps the view in layout, so its
                                // width and height are measured before the location callback
                                // positions it.
                                markerView.setVisibility(View.INVISIBLE);
                                mMarkViewList.add(markerView);
                            }
                        }

                    } else {
                        for (int i = 0; i < size; i++) {
                            final MarkerPro m_marker = mLDMarkerList.get(i);

                            View markerView = null;

                            if (m_marker.getType() == 0) {
                                markerView = factory.inflate(
                                        R.layout.qualelin_streetview_ld_marker, null);
                                TextView tv = (TextView) markerView
                                        .findViewById(R.id.bn_name);
                                tv.setText(m_marker.getName() + "  "
                                        + getRadius(m_marker.getRadius()));

                                // The label click reports the marker's own index, captured in the
                                // final m_marker for this iteration.
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mOnClickMarkerListener != null) {
                                            mOnClickMarkerListener.click(m_marker.getIndex());
                                        }
                                    }
                                });
                            } else if (m_marker.getType() == 1) {
                                markerView = factory.inflate(
                                        R.layout.qualelin_streetview_attribute_marker, null);
                                TextView tv = (TextView) markerView
                                        .findViewById(R.id.bn_name);
                                ImageView view = (ImageView) markerView
                                        .findViewById(R.id.bn_pin);
                                if (m_marker.getName() == null) {

                                    tv.setVisibility(View.GONE);
                                    view.setVisibility(View.GONE);
                                } else {
                                    tv.setText(m_marker.getName() + "  "
                                            + getRadius(m_marker.getRadius()));
                                    tv.setVisibility(View.VISIBLE);
                                    view.setVisibility(View.VISIBLE);
                                }
                            }

                            if (markerView != null) {
                                AbsoluteLayout.LayoutParams barparams = new AbsoluteLayout.LayoutParams(
                                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                                        AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
                                mMarkerAbsoluteLayout.addView(markerView, barparams);
                                markerView.setVisibility(View.INVISIBLE);
                                mMarkViewList.add(markerView);
                            }
                        }
                    }
                }
            }
        });

        // Places each marker view over its projected screen point. Markers are processed in list
        // order, and each one is pushed up by its own height once for every earlier location whose
        // y it would reach below, so labels stack upward. Only y is compared, not x, and the
        // shifted positions are written into the ScreenLocation objects themselves.
        mPLSurfaceView
                .setOnFreshMarkerScreenLocationListener(new PLSurfaceView.OnFreshMarkerScreenLocationListener() {
                    /** Marker View 是否重叠 */
                    boolean flag;

                    @Override
                    public void setMarkers(List<ScreenLocation> tem_ScreenLocationList) {
                        timeStamp = System.currentTimeMillis();
                        if (tem_ScreenLocationList.size() == 0) {
                            return;
                        }

                        int size = tem_ScreenLocationList.size();
                        // A size mismatch, such as after setMarkers skipped a marker of unknown
                        // type, skips the whole update and leaves every view where it was.
                        if (mMarkViewList.size() != size) {
                            return;
                        }
                        for (int i = 0; i < size; i++) {
                            View mMarker = mMarkViewList.get(i);
                            // Width and height are 0 until the view has been laid out once, so on
                            // that first pass no shift happens and the view is anchored exactly at
                            // its point.
                            int height = mMarker.getHeight();

                            ScreenLocation mCurrentLocation = tem_ScreenLocationList.get(i);
                            for (int j = 0; j < i; j++) {
                                ScreenLocation temLocation = tem_ScreenLocationList.get(j);
                                // Worked example: height 40, an earlier y of 300 and this y of 290
                                // give 330 > 300, so y becomes 250. The next earlier location is
                                // then tested against 250.
                                flag = (mCurrentLocation.getY() + height) > temLocation.getY();
                                if (flag) {
                                    mCurrentLocation.setY(mCurrentLocation.getY() - height);
                                }
                            }
                            // The point is anchored at the view's bottom centre: a 100 by 40 view
                            // at (500, 250) gets left 450 and top 210.
                            int left = (int) (mCurrentLocation.getX() - mMarker.getWidth() / 2);
                            int top = (int) (mCurrentLocation.getY() - mMarker.getHeight());

                            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) mMarker
                                    .getLayoutParams();
                            params.x = left;
                            params.y = top;
                            mMarker.setLayoutParams(params);

                            // A z of 1 or more hides the view with GONE; only smaller z values
                            // show it.
                            if (mCurrentLocation.getZ() < 1) {
                                mMarker.setVisibility(View.VISIBLE);
                            } else {
                                mMarker.setVisibility(View.GONE);
                            }
                            mMarker.invalidate();

                        }
                        // New layout params take effect on the next layout pass, so one request
                        // after the loop covers all markers.
                        requestLayout();
                    }
                });
        // Station-preload reports from the surface go straight to the outside listener, without
        // the index check used for image preloads.
        mPLSurfaceView.setPreloadDataListener(new PreloadDataListener() {

            @Override
            public void stationPreload(int num) {
                if (mPreloadDataListener != null) {
                    mPreloadDataListener.stationPreload(num);
                }
            }

            @Override
            public void imagePreload(int num) {
                // The gallery and the surface both pass on each finished preload; only the first
                // report for the current point counts.
                if (num != mCurPreloadIndex) {
                    return;
                }
                if (mPreloadDataListener != null) {
                    mPreloadDataListener.imagePreload(num);
                }
                // The preload chain moves forward one point per finished image preload. It stops
                // when the index reaches the list size or quitPreload has nulled the list.
                mCurPreloadIndex++;
                if (mPreloadPoints != null
                        && (mCurPreloadIndex < mPreloadPoints.size())
                        && (mFetchStationManager != null)) {
                    mFetchStationManager.preloadTrueVisionByCoord(mPreloadPoints.get(
                            mCurPreloadIndex).getLongitude(), mPreloadPoints.get(mCurPreloadIndex)
                            .getLatitude(), mCurPreloadCityCode, mCurPreloadIndex);
                }
            }
        });
        // Same check and advance as the surface's imagePreload handler above, on the same
        // mCurPreloadIndex; a change to one handler should be made in both.
        gallery.setPreloadDataListener(new PreloadDataListener() {

            @Override
            public void stationPreload(int num) {
                if (mPreloadDataListener != null) {
                    mPreloadDataListener.stationPreload(num);
                }
            }

            @Override
            public void imagePreload(int num) {
                if (num != mCurPreloadIndex) {
                    return;
                }
                if (mPreloadDataListener != null) {
                    mPreloadDataListener.imagePreload(num);
                }
                mCurPreloadIndex++;
                if (mPreloadPoints != null
                        && (mCurPreloadIndex < mPreloadPoints.size())
                        && (mFetchStationManager != null)) {
                    mFetchStationManager.preloadTrueVisionByCoord(mPreloadPoints.get(
                            mCurPreloadIndex).getLongitude(), mPreloadPoints.get(mCurPreloadIndex)
                            .getLatitude(), mCurPreloadCityCode, mCurPreloadIndex);
                }

            }
        });
    }

    /**
     * Delegates with no attributes. The view does nothing useful until init(String) passes the key
     * check.
     */
    public StreetView(Context context) {
        this(context, null);
    }

    /**
     * Only inflates the street-view layout at full width with wrapped height, then adds a hidden
     * 100 by 100 spinner centred in this layout. No child view is looked up and no manager exists
     * until init() runs.
     */
    public StreetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LayoutInflater factory = LayoutInflater.from(mContext);
        View mTrueVision = factory.inflate(R.layout.qualelin_streetview_truevision, null);
        this.addView(mTrueVision, lp);
        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyle);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(100, 100);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.addView(mProgressBar, lp2);
        mProgressBar.setVisibility(GONE);
    }

    /**
     * 设置标注点击监听
     * 
     * @param listener
     */
    public void setOnClickMarkerListener(OnClickMarkerListener listener) {
        mOnClickMarkerListener = listener;
    }

    /**
     * Shows the DMI layer and hides the panorama; setPanoramaVisible does the reverse, so these
     * helpers never leave both layers shown.
     */
    private void setDmiVisible() {
        mDmiRelativeLayout.setVisibility(View.VISIBLE);
        mPLSurfaceView.setVisibility(View.GONE);
    }

    private void setPanoramaVisible() {
        mPLSurfaceView.setVisibility(View.VISIBLE);
        mDmiRelativeLayout.setVisibility(View.GONE);
    }

    public void setOnCrossingTypeListener(OnCrossingTypeListener listener) {
        mOnCrossingTypeListener = listener;
    }

    /**
     * Forward and backward steps use the gallery's selected item as the starting position. goAhead
     * and goBack reach this method through performClick.
     */
    @Override
    public void onClick(View v) {
        if (mFetchStationManager != null) {
            if (v == mForwardButton) {
                mFetchStationManager.findNextStation(gallery.getSelectedItemPosition());
            } else if (v == mBackwardButton) {
                mFetchStationManager.findPreStation(gallery.getSelectedItemPosition());
            }
        }
    }

    /**
     * Receives each station result, and data must be a StationInfoEx. The data type decides what
     * is shown: type 0 tells mOnNoTrueVisionListener there is no street view, type 2 fills the
     * road text, types below 3 drop all marker views, and 3 or more shows the marker layer. With a
     * route set, a type above 0 gets a crossing type computed from the station's query point,
     * shown as an icon.
     */
    @Override
    public void update(Observable observable, Object data) {

        if (mJonintsResultDialog != null) {
            mJonintsResultDialog.dismiss();
        }

        mCurStationInfoEx = (StationInfoEx) data;
        // mLDPoint is rebuilt from the station's position and type on every update.
        mLDPoint = new LDPoint();
        mLDPoint.setLongitude(mCurStationInfoEx.getLon());
        mLDPoint.setLatitude(mCurStationInfoEx.getLat());
        mLDPoint.setDataType(mCurStationInfoEx.getDataType());
        if (mCurStationInfoEx.getDataType() == 2) {
            mRoadTextView.setText(mCurStationInfoEx.getAddress());
        } else {
            mRoadTextView.setText("");
        }

        if (mCurStationInfoEx.getDataType() == 0) {
            if (mOnNoTrueVisionListener != null) {
                mOnNoTrueVisionListener.noTrueVision(true);
            }
        } else {
            // Yaw and pitch are kept for getYaw and getStreetViewAngle. A type 0 station leaves
            // the previous values, and later rotation does not update them.
            mYaw = mCurStationInfoEx.getYaw();
            mPitch = mCurStationInfoEx.getPich();
            if (mOnNoTrueVisionListener != null) {
                mOnNoTrueVisionListener.noTrueVision(false);
            }
        }

        // Below type 3 the marker views are removed, not just hidden, so the next panorama needs
        // setMarkers to build them again.
        if (mCurStationInfoEx.getDataType() < 3) {
            mMarkerAbsoluteLayout.removeAllViews();
            mMarkViewList.clear();
            mMarkerAbsoluteLayout.setVisibility(View.GONE);
        } else {
            mMarkerAbsoluteLayout.setVisibility(View.VISIBLE);
        }
        if (mLDRoute != null) {
            if (mCurStationInfoEx.getDataType() > 0) {
                LDPoint ldPoint = new LDPoint();
                ldPoint.setLongitude(mCurStationInfoEx.getQueryLongitude());
                ldPoint.setLatitude(mCurStationInfoEx.getQueryLatitude());
                int crossType = mNaviFuntion.calcuateCrossType(mLDRoute, ldPoint);
                int crossTypeId = mNaviFuntion.getCrossIconIdByCrossType(crossType);
                mCrossTypeImageView.setBackgroundResource(crossTypeId);
                mCrossTypeImageView.setVisibility(View.VISIBLE);
                if (mOnCrossingTypeListener != null) {
                    mOnCrossingTypeListener.fetchCrossingType(crossType);
                }
            } else {
                // At a routed point without street view the crossing icon is hidden; with no route
                // at all it is left as clearLDRoute set it.
                mCrossTypeImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The crossing-type icon is a square 30% of the shorter side. Example: 1080 by 1920 gives 324.
     * The gallery is resized only when the size changed, a station exists and the DMI layer is
     * showing (refreshing it asks for another layout).
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        width = width < height ? width : height;
        int size = (int) (width * 0.3);
        // Set only when the size changes: new params ask for another layout pass.
        if (mCrossTypeImageView != null && mCrossTypeImageView.getLayoutParams().width != size) {
            LayoutParams layoutParams = new LayoutParams(size, size);
            mCrossTypeImageView.setLayoutParams(layoutParams);
        }
        if (changed && mCurStationInfoEx != null && mDmiRelativeLayout.getVisibility() == View.VISIBLE) {
            gallery.freshOnSize();
        }
    }

    /**
     * Builds a single-use client with 10-second connect and read timeouts, an 8192-byte socket
     * buffer and stale checking turned off. Only the plain http scheme on port 80 is registered,
     * so the preview URL must use http. The caller shuts the connection manager down after its one
     * request.
     */
    private DefaultHttpClient createHttpClient() {

        HttpParams params = new BasicHttpParams();

        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        HttpConnectionParams.setSoTimeout(params, 10 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        SchemeRegistry supportedSchemes = new SchemeRegistry();
        SocketFactory sf = PlainSocketFactory.getSocketFactory();
        supportedSchemes.register(new Scheme("http", sf, 80));
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, supportedSchemes);
        return new DefaultHttpClient(ccm, params);
    }

    /**
     * Returns the entity's stream, wrapped for decompression when the Content-Encoding value
     * contains "gzip", so "gzip" and "x-gzip" both match. A null stream, a missing header or a
     * header with no value returns the stream unchanged.
     */
    private InputStream getUngzippedContent(HttpEntity entity) throws IOException {

        InputStream responseStream = entity.getContent();

        if (responseStream == null) return responseStream;

        Header header = entity.getContentEncoding();

        if (header == null) return responseStream;

        String contentEncoding = header.getValue();

        if (contentEncoding == null) return responseStream;

        if (contentEncoding.contains("gzip")) responseStream = new GZIPInputStream(responseStream);

        return responseStream;
    }

    public void onResume() {
        if (mFetchStationManager != null && mPLSurfaceView != null) {
            mPLSurfaceView.getVisibility();
        }
    }

    public void onPause() {
        if (mFetchStationManager != null && mPLSurfaceView != null) {
            mPLSurfaceView.getVisibility();
        }
    }

    /**
     * Releases the gallery, the surface's texture cache and tiles and the shared resource manager,
     * then nulls the station manager. Afterwards every method guarded by the manager does nothing,
     * and a second finish() is a no-op.
     */
    public void finish() {
        if (mFetchStationManager != null) {
            gallery.onDestory();
            mPLSurfaceView.finishTextureCache();
            mPLSurfaceView.clearTile();
            mRemoteResourceManager.clear();
            mFetchStationManager = null;
        }
    }

    /**
     * Frees the images of both layers and hides the panorama while keeping the managers, then
     * calls setLastStationNull on the station manager.
     */
    public void clearHeap() {
        if (mFetchStationManager != null) {
            gallery.clearHeap();
            mPLSurfaceView.clearTile();
            mPLSurfaceView.setVisibility(View.GONE);
            mFetchStationManager.setLastStationNull();
        }
    }

    /**
     * Tags each junction with forward, back, right or left from the bearing to it relative to the
     * current station's yaw. The difference is moved toward 0 to 360 by a single add or subtract
     * of 360. Example: bearing 30 and yaw 350 give -320, then 40, which is right; bearing 180 and
     * yaw 0 give 180, which is back.
     */
    private void getArrowsDirection(List<Junction> junctionList) {
        double curLon = mCurStationInfoEx.getLon();
        double curLat = mCurStationInfoEx.getLat();
        for (int i = 0; i < junctionList.size(); i++) {
            double junctionLon = junctionList.get(i).getLongitude();
            double junctionLat = junctionList.get(i).getLatitude();
            double currentNorthYaw = mCurStationInfoEx.getYaw();
            double northYaw;
            double relationYaw;

            northYaw = PanoramaUtil.getYawByPoints(curLon, curLat, junctionLon, junctionLat);

            relationYaw = northYaw - currentNorthYaw;
            if (relationYaw < 0) {
                relationYaw += 360;
            } else if (relationYaw > 360) {
                relationYaw -= 360;
            }

            // The bands overlap by a tenth of a degree at 5, 175, 185 and 355, and the first
            // matching test wins: 5.05 is forward, 175.05 is back, and exactly 355 is left.
            if (relationYaw < 5.1 || relationYaw > 355) {
                junctionList.get(i).setDirection("forward");
            } else if (relationYaw > 175 && relationYaw < 185.1) {
                junctionList.get(i).setDirection("back");
            } else if (relationYaw > 5 && relationYaw < 175.1) {
                junctionList.get(i).setDirection("right");
            } else if (relationYaw > 185 && relationYaw < 355.1) {
                junctionList.get(i).setDirection("left");
            }
        }
    }

    /**
     * 加载指定位置街景
     * 
     * @param longitude
     * @param latitude
     * @param dmiSelectorIndex
     */

    void loadStreetViewByPosition(double longitude, double latitude, int dmiSelectorIndex) {
        // Starts a fetch for the position and shows the spinner. Unlike the public overloads, it
        // leaves markers, route and arrow state as they are.
        if (mFetchStationManager != null) {
            mFetchStationManager.loadTrueVisionByCoord(longitude, latitude);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setStreetViewFirstLoadListener(StreetViewFirstLoadListener listener) {
        mStreetViewFirstLoadListener = listener;
    }

    /**
     * 加载指定位置的实景
     * 
     * @param longitude 经度
     * @param latitude 纬度
     */

    public void loadStreetViewByPosition(double longitude, double latitude) {
        // Public loads first clear both kinds of marker and the route and re-enable moves for the
        // current station type, then start the fetch and show the spinner. The spinner is hidden
        // again by the first-picture, same-station, no-data or error callbacks wired in init().
        if (mFetchStationManager != null) {
            clearMarker();
            clearLDRoute();
            enableViewMove();

            mFetchStationManager.loadTrueVisionByCoord(longitude, latitude);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载指定位置的实景
     * 
     * @param longitude 经度
     * @param latitude 纬度
     * @param name 当前位置道路名
     */

    public void loadStreetViewByPosition(double longitude, double latitude, String name) {
        if (mFetchStationManager != null) {
            clearMarker();
            clearLDRoute();
            enableViewMove();

            // Passes the road name with a mode of 1; the route variant
            // loadCrossStreetViewByPosition passes 2.
            mFetchStationManager.loadTrueVisionByCoord(longitude, latitude, name, 1);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断一组经纬度点是否有街景
     * 
     * @param lonLatList 经纬度列表
     * @throws TrueMapException
     */
    public void hasStreetViews(List<LDPoint> lonLatList) throws TrueMapException {
        if (mFetchStationManager != null) {
            mFetchStationManager.isExitTrueVision(lonLatList);
        }
    }

    /**
     * 根据站id加载并设置对应的街景
     * 
     * @param stationId 站id
     */
    public void loadStreetViewByStationId(String stationId) {
        if (mFetchStationManager != null) {
            clearMarker();
            clearLDRoute();
            enableViewMove();
            mFetchStationManager.loadTrueVisionByStationId(stationId);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断一组经纬度点是否有街景
     * 
     * @param lonLatProList 经纬度列表
     * @throws TrueMapException
     */
    public void hasStreetViewsPro(List<LDProPoint> lonLatProList) throws TrueMapException {
        if (mFetchStationManager != null) {
            mFetchStationManager.isExitTrueVisionPro(lonLatProList);
        }
    }

    public void setWalkToAnotherStationListener(WalkToAnotherStationListener listener) {
        mWalkToAnotherStationListener = listener;
    }

    public void setOnNoTrueVisionListener(OnNoTrueVisionListener listener) {
        mOnNoTrueVisionListener = listener;
    }

    public void setClickStreetViewListener(ClickStreetViewListener listener) {
        mClickStreetViewListener = listener;
    }

    public void setPreloadDataListener(PreloadDataListener listener) {
        mPreloadDataListener = listener;
    }

    /**
     * 获取全景视图的像素图片
     * 
     * @return Bitmap
     */
    public Bitmap savePixels() {
        // Reads the panorama's pixels directly. Unlike save() and getScreenshot(), it does not
        // check the data type or request a render first.
        return mPLSurfaceView.savePixels();
    }

    /**
     * Returns true once a save has been started, not when it has finished. For a panorama (type
     * above 2), two renders are requested and the surface saves 500 ms later on the handler's
     * thread. For a DMI station (type 2), saveBitmap writes the drawing cache at once. Types 0 and
     * 1, or no station, return false.
     */
    public boolean save() {
        boolean suc = false;
        if (mCurStationInfoEx != null) {
            if (mCurStationInfoEx.getDataType() > 2) {
                mPLSurfaceView.requestRender();
                mPLSurfaceView.requestRender();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPLSurfaceView.save();
                    }
                }, 500);
                suc = true;
            } else if (mCurStationInfoEx.getDataType() == 2) {
                saveBitmap();
                suc = true;
            }
        }
        return suc;
    }

    /**
     * Draws the whole bitmap, scaled, into a square with sides of pixels / 2, clipped to a rounded
     * rectangle with corner radius pixels. The rectangle is painted first, and SRC_IN then keeps
     * bitmap pixels only where it is opaque. Example: 200 gives a 100 by 100 output with corner
     * radius 200.
     */
    private Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(pixels / 2, pixels / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(0, 0, pixels / 2, pixels / 2);
        float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rectF, paint);
        return output;
    }

    /**
     * Writes this view's drawing cache as a JPEG at quality 100 to a file named share in the app's
     * files directory, replacing any earlier file. IO errors are only printed.
     */
    private void saveBitmap() {
        // Turning the cache off and on again discards the old capture, so getDrawingCache draws
        // the current content.
        setDrawingCacheEnabled(false);
        setDrawingCacheEnabled(true);
        Bitmap tem = getDrawingCache();
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(mContext.getFilesDir().toString() + File.separator
                    + "share");
            tem.compress(Bitmap.CompressFormat.JPEG, 100, fos);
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

    public void findS(String stationId) {
        if (mFetchStationManager != null) {
            mFetchStationManager.findS(stationId);
        }
    }

    /**
     * 查找该经纬度对应的LDPoint
     * 
     * @param longitude 经度
     * @param latitude 纬度
     * @return 对应真实街景的LDPoint
     */
    public LDPoint findNearestLDPoint(double longitude, double latitude) {
        // Returns null before init() or after finish(), and otherwise the station manager's
        // answer; the overload with a tolerance below behaves the same way.
        if (mFetchStationManager != null) {
            return mFetchStationManager.findNearestLDPoint(longitude, latitude);
        }
        return null;
    }

    /**
     * 查找该经纬度对应的LDPoint
     * 
     * @param longitude 经度
     * @param latitude 纬度
     * @param tolerance 容差
     * @return 对应真实街景的LDPoint
     */
    public LDPoint findNearestLDPoint(double longitude, double latitude, double tolerance) {
        if (mFetchStationManager != null) {
            return mFetchStationManager.findNearestLDPoint(longitude, latitude, tolerance);
        }
        return null;
    }

    /**
     * 设置视角点在地图上的旋转角度改变监听
     * 
     * @param listener YawChangeListener监听类
     */
    public void setYawChangeListener(YawChangeListener listener) {
        mYawChangeListener = listener;

    }

    /**
     * The yaw of the last station delivered to update(), not the live view direction; live
     * rotation is reported only through YawChangeListener.
     */
    public double getYaw() {
        return mYaw;
    }

    /**
     * 左转
     */
    public void goLeft() {
        // Turns left by synthesising a drag, so nothing happens without a current station or for
        // types 0 and 1. The DMI gallery gets a one-second drag to the right starting one third of
        // the way across. The panorama gets down, two moves and up, sent to the surface itself.
        if (mCurStationInfoEx != null) {
            if (mCurStationInfoEx.getDataType() == 2) {
                // Example for a width of 1080: midX is left + 360 and the drag is 72 pixels.
                int midX = getLeft() + (getRight() - getLeft()) * 1 / 3;
                int midY = (getTop() + getBottom()) / 2;

                int rightPeak = (getRight() - getLeft()) * 1 / 15;
                // When the gallery is not on its first item and the current item's left edge plus
                // the drag is above -10, the drag is stretched so that it ends at the right edge
                // (right - midX).
                if (gallery.getSelectedItemPosition() != 0) {
                    float leftPeak = gallery.getCurItemLeft();
                    if (leftPeak + rightPeak > -10) {
                        rightPeak = getRight() - midX;
                    }
                }

                dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, midX, midY, 0));
                dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 1000, MotionEvent.ACTION_MOVE, midX
                                + rightPeak, midY, 0));
                dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, midX + rightPeak, midY,
                        0));
            } else if (mCurStationInfoEx.getDataType() > 2) {
                // Panorama drag from the centre by a fifteenth of the width, with a halfway move:
                // a width of 1080 gives moves to midX + 36 and midX + 72.
                int midX = getLeft() + (getRight() - getLeft()) * 1 / 2;
                int midY = (getTop() + getBottom()) / 2;
                int disX = (getRight() - getLeft()) * 1 / 15;

                mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, midX, midY, 0));
                mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 500, MotionEvent.ACTION_MOVE,
                        midX + disX / 2, midY, 0));
                mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 1000, MotionEvent.ACTION_MOVE, midX + disX,
                        midY, 0));
                mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 1000, MotionEvent.ACTION_UP, midX + disX, midY,
                        0));
            }
        }
    }

    /**
     * 右转
     */
    public void goRight() {
        // Mirror of goLeft: the gallery drag starts two thirds of the way across and goes left,
        // and the panorama drag goes left from the centre by a fifteenth of the width.
        int midX = 0, midY = 0, gapX = 0;

        if (mCurStationInfoEx != null) {
            if (mCurStationInfoEx.getDataType() == 2) {
                midX = getLeft() + (getRight() - getLeft()) * 2 / 3;
                midY = (getTop() + getBottom()) / 2;

                gapX = (getRight() - getLeft()) * 1 / 15;
                // When the gallery is not on its last item and the item's right edge minus right
                // minus the drag is below 10, the drag becomes midX long, so the move ends at x 0.
                // Example: width 1080 and left 0 give midX 720 and a gap of 72, or 720 when
                // stretched.
                if (gallery.getSelectedItemPosition() != gallery.getCount() - 1) {
                    float rightPeak = gallery.getCurItemRight();
                    if (rightPeak - getRight() - gapX < 10) {
                        gapX = midX;
                    }
                }

                dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, midX, midY, 0));
                dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 1000, MotionEvent.ACTION_MOVE, midX - gapX,
                        midY, 0));
                dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, midX - gapX, midY, 0));
            } else if (mCurStationInfoEx.getDataType() > 2) {
                midX = getLeft() + (getRight() - getLeft()) * 1 / 2;
                midY = (getTop() + getBottom()) / 2;
                gapX = (getRight() - getLeft()) * 1 / 15;

                mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, midX, midY, 0));
                mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 500, MotionEvent.ACTION_MOVE,
                        midX - gapX / 2, midY, 0));
                mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 1000, MotionEvent.ACTION_MOVE, midX - gapX,
                        midY, 0));
                mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 1000, MotionEvent.ACTION_UP, midX - gapX,
                        midY, 0));
            }
        }
    }

    /**
     * 向上看
     */
    public void goUpward() {
        // Synthesised downward drag on this view itself, so either layer receives it through
        // normal dispatch. The start y is top + (top + bottom) / 4, and the drag covers a
        // fifteenth of the height in 20 moves 10 ms apart.
        int midX = (getLeft() + getRight()) / 2;
        int midY = getTop() + (getTop() + getBottom()) / 4;
        int gapY = (getBottom() - getTop()) * 1 / 15;

        dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, midX, midY, 0));

        // Each step is gapY / 20 rounded down, so the moves can stop short of gapY while the final
        // up lands on it. Example: height 1920 gives gapY 128 and steps of 6, so the last move is
        // at 120 and the up at 128.
        int p = gapY / 20;
        for (int i = 0; i < 20; i++) {
            dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis() + (i + 1) * 10, MotionEvent.ACTION_MOVE, midX,
                    midY + (i + 1) * p, 0));
        }
        dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, midX, midY + gapY, 0));
    }

    /**
     * 向下看
     */
    public void goDownward() {
        // Same as goUpward, with the drag going up instead of down.
        int midX = (getLeft() + getRight()) / 2;
        int midY = getTop() + (getTop() + getBottom()) / 4;
        int gapY = (getBottom() - getTop()) * 1 / 15;

        dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, midX, midY, 0));

        int p = gapY / 20;
        for (int i = 0; i < 20; i++) {
            dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis() + (i + 1) * 10, MotionEvent.ACTION_MOVE, midX, midY
                            - (i + 1) * p, 0));
        }
        dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, midX, midY - gapY, 0));
    }

    /**
     * For a DMI station it sends exactly the gallery drag of goRight. For a panorama it starts at
     * the x of the right edge and jumps to twice that x in one move, with no delay.
     */
    public void goTwist() {
        int midX = 0, midY = 0, gapX = 0;

        if (mCurStationInfoEx != null) {
            if (mCurStationInfoEx.getDataType() == 2) {
                midX = getLeft() + (getRight() - getLeft()) * 2 / 3;
                midY = (getTop() + getBottom()) / 2;

                gapX = (getRight() - getLeft()) * 1 / 15;
                if (gallery.getSelectedItemPosition() != gallery.getCount() - 1) {
                    float rightPeak = gallery.getCurItemRight();
                    if (rightPeak - getRight() - gapX < 10) {
                        gapX = midX;
                    }
                }

                dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, midX, midY, 0));
                dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 1000, MotionEvent.ACTION_MOVE, midX - gapX,
                        midY, 0));
                dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, midX - gapX, midY, 0));
            } else if (mCurStationInfoEx.getDataType() > 2) {
                midX = getLeft() + (getRight() - getLeft()) * 1 / 1;
                midY = (getTop() + getBottom()) / 2;

                mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, midX, midY, 0));
                mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, midX * 2, midY, 0));
                mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, midX * 2, midY, 0));
            }
        }
    }

    /**
     * 在实景图上增加标注，最多十个
     * 
     * @param markList Marker集合
     */
    public void addMarker(List<Marker> markList) {
        // Keeps at most the first ten markers, in order, in a new list handed to the surface; a
        // null list is ignored and leaves the existing markers. Example: 14 markers keep indices 0
        // to 9.
        if (markList != null) {
            List<Marker> mLDMarkerList = new ArrayList<Marker>();
            List<Marker> temMarkerList = markList;
            int size = temMarkerList.size();
            if (size > 10) {
                for (int i = 0; i < 10; i++) {
                    mLDMarkerList.add(temMarkerList.get(i));
                }
            } else {
                mLDMarkerList.addAll(temMarkerList);
            }
            mPLSurfaceView.setMarkerList(mLDMarkerList);
        }
    }

    /**
     * 清除添加的marker
     */
    public void clearMarker() {
        // Clears both the Marker list and the PanoramaMarker list on the surface; the public load
        // methods call this before each new load.
        mPLSurfaceView.setMarkerList(null);
        clearPanoramaMarker();
    }

    /**
     * 在实景图上增加标注，最多十个
     * 
     * @param markList Marker集合
     */
    public void addMarkerInPanorama(List<Marker> markList) {
        // Same ten-marker cap and null handling as addMarker.
        if (markList != null) {
            List<Marker> mLDMarkerList = new ArrayList<Marker>();
            List<Marker> temMarkerList = markList;
            int size = temMarkerList.size();
            if (size > 10) {
                for (int i = 0; i < 10; i++) {
                    mLDMarkerList.add(temMarkerList.get(i));
                }
            } else {
                mLDMarkerList.addAll(temMarkerList);
            }
            mPLSurfaceView.setMarkerList(mLDMarkerList);
        }
    }

    /**
     * 清除添加的marker
     */
    public void clearMarkerInPanorama() {
        // Clears only the Marker list; PanoramaMarkers stay until clearPanoramaMarker or
        // clearMarker runs.
        mPLSurfaceView.setMarkerList(null);
    }

    /**
     * 在实景图上增加PanoramaMarker标注
     * 
     * @param panoramaMarkerList PanoramaMarker集合
     */
    public void addPanoramaMarker(List<PanoramaMarker> panoramaMarkerList) {
        // A null list is ignored, so removing panorama markers needs clearPanoramaMarker.
        if (panoramaMarkerList != null) {
            mPLSurfaceView.setPanoramaMarkerList(panoramaMarkerList);
        }
    }

    /**
     * 清除添加的PanoramaMarker
     */
    public void clearPanoramaMarker() {
        mPLSurfaceView.setPanoramaMarkerList(null);
    }

    /**
     * 清除导航线
     */
    public void clearLDRoute() {
        // Dropping the route also hides the crossing icon; update() shows it again for the next
        // station on a route.
        mLDRoute = null;
        mCrossTypeImageView.setVisibility(View.GONE);
        mPLSurfaceView.clearRoute();
    }

    /**
     * 缩小
     */
    public void zoomOut() {
        // Zoom methods route by data type: type 2 goes to the gallery and types above 2 to the
        // surface. Without a station, or for types 0 and 1, they do nothing.
        if (mCurStationInfoEx != null) {
            if (mCurStationInfoEx.getDataType() == 2) {
                gallery.zoomOut();
            } else if (mCurStationInfoEx.getDataType() > 2) {
                mPLSurfaceView.zoomOut();
            }
        }
    }

    /**
     * 放大
     */
    public void zoomIn() {
        if (mCurStationInfoEx != null) {
            if (mCurStationInfoEx.getDataType() == 2) {
                gallery.zoomIn();
            } else if (mCurStationInfoEx.getDataType() > 2) {
                mPLSurfaceView.zoomIn();
            }
        }

    }

    /**
     * 设置当前缩放级别
     * 
     * @param zoomIndex
     */
    public void setZoom(int zoomIndex) {
        if (mCurStationInfoEx != null) {
            if (mCurStationInfoEx.getDataType() == 2) {
                gallery.setZoom(zoomIndex);
            } else if (mCurStationInfoEx.getDataType() > 2) {
                mPLSurfaceView.setZoom(zoomIndex);
            }
        }
    }

    /**
     * 获取当前缩放级别
     * 
     * @return
     */
    public int getZoom() {
        // Returns 0 when there is no station or its type is 0 or 1. For type 2 the gallery's zoom
        // is read and then set again on the gallery with the same value.
        int zoomIndex = 0;
        if (mCurStationInfoEx != null) {
            if (mCurStationInfoEx.getDataType() == 2) {
                zoomIndex = gallery.getZoom();
                gallery.setZoom(zoomIndex);
            } else if (mCurStationInfoEx.getDataType() > 2) {
                if (zoomIndex == 0) {
                    zoomIndex = mPLSurfaceView.getZoom();
                }
            }
        }
        return zoomIndex;
    }

    /**
     * 监听偏航角和俯仰角的变化
     * 
     * @param listener
     */
    public void setAngleChangeListener(AngleChangeListener listener) {
        mAngleChangeListener = listener;
    }

    /**
     * 功能描述 实景图中使用
     * 
     * @param angle yaw&pich
     */
    public void setStreetViewAngle(double[] angle) {
        // Applies only to panoramas; for other types, or with no station, the angle is ignored.
        if (mCurStationInfoEx != null) {
            if (mCurStationInfoEx.getDataType() > 2) {
                mPLSurfaceView.setStreetViewAngle(angle);
            }
        }
    }

    /**
     * 功能描述 实景图中使用
     * 
     * @return double[] = {mYaw, mPitch};
     */
    public double[] getStreetViewAngle() {
        // A fresh array holding the yaw and pitch from the last station update, so callers may
        // change it freely.
        double[] angle = {
                mYaw, mPitch
        };
        return angle;
    }

    /**
     * 前进
     */
    public void goAhead() {
        if (mCurStationInfoEx != null) {
            if (mCurStationInfoEx.getDataType() == 2) {
                // For DMI, the forward button's click goes through onClick, which steps from the
                // gallery's selected item.
                mForwardButton.performClick();
            } else if (mCurStationInfoEx.getDataType() > 2) {
                // A missing forward station shows a toast. A found one is fetched by the surface
                // itself, which taps its arrow 300 ms later (clkArrow).
                String Id = mPLSurfaceView.getForwardStation();
                if (Id == null) {
                    Toast.makeText(mContext, R.string.no_streetview_in_this_direction,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 后退
     */
    public void goBack() {
        // Same routing as goAhead, using the backward button and the backward station; a missing
        // station behind shows its own toast.
        if (mCurStationInfoEx != null) {
            if (mCurStationInfoEx.getDataType() == 2) {
                mBackwardButton.performClick();
            } else if (mCurStationInfoEx.getDataType() > 2) {
                String Id = mPLSurfaceView.getBackwardStation();
                if (Id == null) {
                    Toast.makeText(mContext, R.string.no_streetview_behind, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    /**
     * 禁用街景视角的前进，后退
     */
    public void disableViewMove() {
        // For panoramas the surface arrows are disabled; for DMI the two buttons are hidden.
        // enableViewMove reverses this and every public load calls it, so movement is restored for
        // the type of the station shown before the load.
        if (mCurStationInfoEx != null) {
            if (mCurStationInfoEx.getDataType() > 2) {
                mPLSurfaceView.disableArrows();
            } else if (mCurStationInfoEx.getDataType() == 2) {
                mForwardButton.setVisibility(GONE);
                mBackwardButton.setVisibility(GONE);
            }
        }

    }

    /**
     * 启用街景视角的前进，后退
     */
    public void enableViewMove() {
        if (mCurStationInfoEx != null) {
            if (mCurStationInfoEx.getDataType() > 2) {
                mPLSurfaceView.enableArrows();
            } else if (mCurStationInfoEx.getDataType() == 2) {
                mForwardButton.setVisibility(VISIBLE);
                mBackwardButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 获取截屏
     */
    public void getScreenshot() {
        // Delivers the capture through mScreenshotListener, which must be set first. A panorama
        // requests two renders and, 100 ms later, asks the surface to post the bitmap to
        // mScreenshotHandler. A DMI station is captured from the drawing cache and delivered at
        // once within this call.
        if (mCurStationInfoEx != null) {
            if (mCurStationInfoEx.getDataType() > 2) {
                mPLSurfaceView.requestRender();
                mPLSurfaceView.requestRender();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPLSurfaceView.getScreenshot(mScreenshotHandler);
                    }
                }, 100);
            } else if (mCurStationInfoEx.getDataType() == 2) {
                setDrawingCacheEnabled(false);
                setDrawingCacheEnabled(true);
                Bitmap bitmap = getDrawingCache();
                mScreenshotListener.screenshot(bitmap);
            }
        }
    }

    /**
     * Registers a gyroscope listener at game rate that turns angular rate into small rotations for
     * the surface. With no gyroscope, a toast is shown and nothing is registered; closeGyroscope
     * unregisters the listener.
     */
    public void openGyroscope() {
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mGyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (mGyroscopeSensor == null) {
            Toast.makeText(mContext, "您的设备不支持陀螺仪", Toast.LENGTH_SHORT).show();
        } else {
            mSEListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (timestamp != 0) {

                        // Seconds since the previous event. Example: events 20 ms apart with an x
                        // rate of 1.5 give dT 0.02 and angle[0] = 1.5 × 0.02 × 30 = 0.9; y is
                        // scaled by 40 instead.
                        final float dT = (event.timestamp - timestamp) * NS2S;
                        angle[0] = event.values[0] * dT * 30;
                        angle[1] = event.values[1] * dT * 40;
                        mPLSurfaceView.gyrOpen(angle[0], angle[1]);

                        angle[2] = event.values[2] * dT * 40;
                    }
                    timestamp = event.timestamp;
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
            sensorManager.registerListener(mSEListener, mGyroscopeSensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void closeGyroscope() {
        // Only unregisters if openGyroscope found a gyroscope. The stored timestamp is reset.
        if (sensorManager != null && mGyroscopeSensor != null) {
            sensorManager.unregisterListener(mSEListener);
        }
        // Resetting to 0 makes the first event after a reopen only seed the timestamp, so the time
        // spent closed is not integrated into one large jump.
        timestamp = 0;
    }

    /**
     * 根据经纬度获取预览图
     * 
     * @param lon 经度
     * @param lat 纬度
     * @return Bitmap
     * @throws ClientProtocolException
     * @throws IOException
     * @throws TrueMapException
     */
    public Bitmap getPreViewbyPosition(double lon, double lat) throws TrueMapException,
            ClientProtocolException, IOException {
        // Blocking call: it queries the station manager and then downloads the preview over HTTP
        // on the calling thread, so it must not run on Android's main thread. Returns null before
        // init(), when the point has data type 0, or when the image fails to decode.
        if (mFetchStationManager == null) {
            return null;
        }

        LDProPoint LDProPoint = new LDProPoint();
        LDProPoint.setLongitude(lon);
        LDProPoint.setLatitude(lat);

        if (mFetchStationManager != null) {
            // getTrueVisionPreUrl fills the data type and URL into this same point object, which
            // the rest of the method reads.
            mFetchStationManager.getTrueVisionPreUrl(LDProPoint);
        }
        if (LDProPoint.getDataType() == 0) {
            return null;
        } else {
            Bitmap newb = null;
            HttpGet httpGet = new HttpGet(LDProPoint.getUrl());
            // Asks for gzip; getUngzippedContent unwraps the body when the server honours the
            // request.
            httpGet.addHeader("Accept-Encoding", "gzip");
            HttpClient mHttpClient = createHttpClient();
            Bitmap tem;
            InputStream in = null;
            try {
                HttpResponse response = mHttpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();

                in = getUngzippedContent(entity);
                tem = BitmapFactory.decodeStream(in);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } finally {
                    // The connection manager is shut down even when reading or closing the stream
                    // fails, so each call releases its single-use client.
                    mHttpClient.getConnectionManager().shutdown();
                }
            }
            // A type 2 preview copies the region from (0, 0) to (256, 190) of the downloaded image
            // into a 64 by 64 RGB_565 bitmap, so that region is stretched to a square.
            if (LDProPoint.getDataType() == 2) {
                if (tem == null) {
                    return null;
                }
                int width = tem.getWidth();
                int height = tem.getHeight();
                float scaleX = (float) 256 / height;
                float scaleY = (float) 256 / height;
                if (!(scaleX <= scaleY)) {
                    scaleX = scaleY;
                }
                int widt = (int) (width * scaleX);
                int heigh = (int) (height * scaleX);
                newb = Bitmap.createBitmap(64, 64, Bitmap.Config.RGB_565);
                Rect src = new Rect();
                Rect dst = new Rect();
                src.left = 0;
                src.top = 0;
                src.right = 256;
                src.bottom = 190;
                dst.left = 0;
                dst.top = 0;
                dst.right = 64;
                dst.bottom = 64;

                Canvas cv = new Canvas(newb);
                cv.drawBitmap(tem, src, dst, null);
                cv.save(Canvas.ALL_SAVE_FLAG);
                cv.restore();
                // The downloaded bitmap is recycled once drawn; only the 64 by 64 copy is
                // returned.
                tem.recycle();
            } else {
                if (tem == null) {
                    return null;
                }
                // Other types take a quarter of each side and copy from x 128 to a quarter of the
                // width plus 128, and from y 0 to a quarter of the height. Example: a 1024 by 512
                // image gives the source (128, 0, 384, 128), scaled into 64 by 64.
                int width = tem.getWidth();
                int height = tem.getHeight();
                width = width / 4;
                height = height / 4;

                int widthIndex = 2;
                int heightIndex = 0;
                int countWidth = 64;
                int countHeight = 64;
                int cropStartWidth = countWidth * widthIndex;
                int cropStartHeight = countHeight * heightIndex;
                Bitmap bmpRet = Bitmap.createBitmap(countWidth, countHeight, Bitmap.Config.RGB_565);
                Canvas cv = new Canvas(bmpRet);
                Rect srcRect = new Rect(cropStartWidth, cropStartHeight, width + 128, height + 0);
                Rect desRect = new Rect(0, 0, countWidth, countHeight);
                cv.drawBitmap(tem, srcRect, desRect, null);
                cv.save(Canvas.ALL_SAVE_FLAG);
                cv.restore();
                tem.recycle();
                newb = bmpRet;
            }
            return newb;
        }
    }

    /**
     * Entry point after construction: KeyVerify checks the key and reports through mInitHandler,
     * whose success path runs init(). Calls made before that report arrives find no station
     * manager and do nothing.
     */
    public void init(String appKey) {
        KeyVerify mKeyVerify = new KeyVerify(mInitHandler);
        mKeyVerify.init(appKey, mContext);
    }

    /**
     * Receives the bitmap the surface posts after getScreenshot; msg.obj must be that Bitmap, and
     * mScreenshotListener must already be set.
     */
    private Handler mScreenshotHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap bit = (Bitmap) msg.obj;
            mScreenshotListener.screenshot(bit);
        }
    };

    private Handler mInitHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a message whose obj equals the string "true" counts as success. Any other
            // object shows the failure toast, and the view stays without managers.
            if (msg.obj.equals("true")) {
                init();
            } else {
                Toast.makeText(mContext, R.string.authentication_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    public void setScreenshotListener(ScreenshotListener listener) {
        mScreenshotListener = listener;
    }

    /**
     * 根据位置获取StationInfoOpen
     * 
     * @param longitude
     * @param latitude
     * @return StationInfoOpen
     * @throws TrueMapException
     */
    public StationInfoOpen getStationInfoByPosition(double longitude, double latitude)
            throws TrueMapException {
        // All three station queries return null or false before init() or after finish(), without
        // reaching the manager.
        if (mFetchStationManager == null) {
            return null;
        }
        return mFetchStationManager.getStationInfoOpenByPostion(longitude, latitude);
    }

    /**
     * 根据stationID获取StationInfoOpen
     * 
     * @param stationID
     * @return StationInfoOpen
     * @throws TrueMapException
     */
    public StationInfoOpen getStationInfoByStationID(String stationID) throws TrueMapException {
        if (mFetchStationManager == null) {
            return null;
        }
        return mFetchStationManager.getStationInfoOpenByStationID(stationID);
    }

    /**
     * 根据范围（中心点经纬度和半径）查询范围内是否有街景返回
     * 
     * @param longitude 经度
     * @param latitude 纬度
     * @param radius 半径
     * @return boolean
     * @throws TrueMapException
     */
    public boolean hasStreetViewByScope(double longitude, double latitude, int radius)
            throws TrueMapException {
        if (mFetchStationManager == null) {
            return false;
        }
        return mFetchStationManager.hasStreetViewByScope(longitude, latitude, radius);
    }

    /**
     * Makes adapter views stand in for type 0 markers and hands the adapter's first ten markers to
     * the surface. A null adapter only clears the field. A null marker list returns before any
     * observer is registered, leaving the surface's markers unchanged.
     */
    public void setMarkerAdapter(LDMarkerAdapter adapter) {
        mMarkerAdapter = adapter;
        if (mMarkerAdapter != null) {
            List<Marker> mLDMarkerList = new ArrayList<Marker>();
            List<Marker> temMarkerList = mMarkerAdapter.getMarkerList();
            if (temMarkerList == null) {
                return;
            }
            int size = temMarkerList.size();
            if (size > 10) {
                for (int i = 0; i < 10; i++) {
                    mLDMarkerList.add(temMarkerList.get(i));
                }
            } else {
                mLDMarkerList.addAll(temMarkerList);
            }
            if (mAdapterDataSetObserver != null) {
                adapter.unregisterDataSetObserver(mAdapterDataSetObserver);
            }
            // A new observer is created and registered on every call.
            mAdapterDataSetObserver = new AdapterDataSetObserver();
            adapter.registerDataSetObserver(mAdapterDataSetObserver);
            mPLSurfaceView.setMarkerList(mLDMarkerList);
        }
    }

    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Pushes the adapter's whole current list on every change, without the ten-marker cap
            // that setMarkerAdapter applies.
            mPLSurfaceView.setMarkerList(mMarkerAdapter.getMarkerList());
        }

        @Override
        public void onInvalidated() {
        }

        public void clearSavedState() {
        }
    }

    /**
     * 设置yaw pitch控制街景视图角度
     * 
     * @param yaw 偏航角
     * @param pitch 俯仰角
     */
    public void setRotateYawPitch(float yaw, float pitch) {
        // Passes yaw and pitch straight to the surface, with no station or data-type check.
        mPLSurfaceView.setRotateYawPitch(yaw, pitch);
    }

    /**
     * 在不改变位置的情况下改变视角的朝向
     * 
     * @param longitude
     * @param latitude
     */
    public void aimToLocation(double longitude, double latitude) {
        // Turns the panorama toward a coordinate without moving. Targets within 0.00001 of the
        // current station in both longitude and latitude are skipped, since the bearing from a
        // point to itself has no direction; calcuGetNewTile is called after aiming.
        if (mCurStationInfoEx == null) {
            return;
        }
        if (Math.abs(longitude - mCurStationInfoEx.getLon()) < 0.00001
                && Math.abs(latitude - mCurStationInfoEx.getLat()) < 0.00001) {
            return;
        } else {
            mPLSurfaceView.aimToLocation(longitude, latitude);
            mPLSurfaceView.calcuGetNewTile();
        }
    }

    /**
     * 设置图片保存类型（暂未使用）
     * 
     * @param type
     */
    public void setImageStoreType(int type) {
    }

    /**
     * 获取缓存大小
     * 
     * @return 缓存大小
     */
    public long getCacheSize() {
        // Returns 0 before init(), and otherwise the size reported by the shared resource manager.
        if (mRemoteResourceManager == null) {
            return 0;
        } else {
            return mRemoteResourceManager.getCacheSize();
        }
    }

    /**
     * 设置返回路口站点id列表的监听
     * 
     * @param listener
     */
    public void setOnReturnJointListener(OnReturnJointListener listener) {
        mOnReturnJointListener = listener;
    }

    /**
     * Builds a new point on each call from the current station's position and type, or returns
     * null before the first update.
     */
    public LDPoint getCurLDPoint() {
        if (mCurStationInfoEx == null) {
            return null;
        }
        LDPoint point = new LDPoint();
        point.setLongitude(mCurStationInfoEx.getLon());
        point.setLatitude(mCurStationInfoEx.getLat());
        point.setDataType(mCurStationInfoEx.getDataType());
        return point;
    }

    /**
     * 使用缓存功能加载指定位置的实景（根据经纬度和cityCode组合查询缓存）
     * 
     * @param lon
     * @param lat
     * @param cityCode
     */
    public void loadStreetViewByPositionWithCache(double lon, double lat, String cityCode) {
        // Same preparation as the plain load methods, but the lookup combines the coordinate (or
        // the station id, in the method below) with cityCode.
        if (mFetchStationManager != null) {
            clearMarker();
            clearLDRoute();
            enableViewMove();
            mFetchStationManager.loadTrueVisionByCoordWithCache(lon, lat, cityCode);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 使用缓存功能加载指定位置的实景（根据stationId和cityCode组合查询缓存）
     * 
     * @param stationId
     * @param cityCode
     */
    public void loadStreetViewByStationIdWithCache(String stationId, String cityCode) {
        if (mFetchStationManager != null) {
            clearMarker();
            clearLDRoute();
            enableViewMove();
            mFetchStationManager.loadTrueVisionByStationIdWithCache(stationId, cityCode);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 依次预加载各位置点的街景，每个点图片预加载完成后再加载下一个点
     * 
     * @param points 预加载位置点
     * @param cityCode 预加载区域cityCode
     */
    public void preloadStreetViewByPosition(List<LDPoint> points, String cityCode) {
        // Starts the preload chain with point 0; each later point is requested by the imagePreload
        // handlers in init() when the report for the current index arrives. Setting a new list
        // restarts at 0, so a late report from an earlier chain only counts if its index equals
        // the new one.
        mPreloadPoints = points;
        mCurPreloadIndex = 0;
        mCurPreloadCityCode = cityCode;
        // A null or empty list, or a missing station manager, starts nothing, though the fields
        // are still replaced.
        if (mPreloadPoints != null && mPreloadPoints.size() != 0 && mFetchStationManager != null) {
            mFetchStationManager.preloadTrueVisionByCoord(mPreloadPoints.get(0).getLongitude(),
                    mPreloadPoints.get(0).getLatitude(), cityCode, 0);
        }
    }

    /**
     * 退出{@link #preloadStreetViewByPosition(List, String)}方法的预加载
     */
    public void quitPreload() {
        // The next image report finds mPreloadPoints null and stops the chain; the request already
        // sent is not cancelled here.
        mPreloadPoints = null;
        mCurPreloadIndex = 0;
        mCurPreloadCityCode = null;
    }

    /**
     * 加载高清实景（此方法暂未开放，不可使用）
     */
    public void loadHighStreetView(double longitude, double latitude) {
    }

    /**
     * Loads a point on a route. clearLDRoute runs before the new route is stored, so the route
     * from an earlier call is never kept; a null route leaves no route, and update() then shows no
     * crossing icon.
     */
    public void loadCrossStreetViewByPosition(double longitude, double latitude,
            LDRoute ldRoute, String name) {
        if (mFetchStationManager != null) {
            clearMarker();
            clearLDRoute();
            enableViewMove();

            if (ldRoute != null) {
                mLDRoute = ldRoute;
                mPLSurfaceView.setLDRoute(mLDRoute);
            }
            // Mode 2 here, against 1 in the load by position with a name.
            mFetchStationManager.loadTrueVisionByCoord(longitude, latitude, name, 2);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public boolean getIsNavi() {
        return mIsNavi;
    }

    /**
     * Also passes the flag to mNaviFuntion, which computes the crossing types in update().
     */
    public void setIsNavi(boolean isNavi) {
        this.mIsNavi = isNavi;
        mNaviFuntion.setNavi(mIsNavi);
    }

    /**
     * Called from the surface's first-picture callback in init(), before the gallery heap is
     * cleared.
     */
    public interface OnFirstPanoPicLoadListener {
        void picLoad();
    }

    /**
     * Called from the gallery's first-picture callback, before the panorama tiles are cleared and
     * the surface is hidden.
     */
    public interface OnFirstDMIPictureLoadListener {
        void picLoad();
    }

    public void setOnFirstPanoPicLoadListener(OnFirstPanoPicLoadListener onFirstPanoPicLoadListener) {
        this.mOnFirstPanoPicLoadListener = onFirstPanoPicLoadListener;
    }

    public void setOnFirstDMIPictureLoadListener(
            OnFirstDMIPictureLoadListener onFirstDMIPictureLoadListener) {
        this.mOnFirstDMIPictureLoadListener = onFirstDMIPictureLoadListener;
    }

    /**
     * 针对StreetView进行显示设置的方法
     * 
     * @param visibility 可见或不可见 View.VISIBLE View.GONE
     */
    public void setStreetViewVisibility(int visibility) {
        // Sets the visibility of the panorama surface only; the DMI layer keeps its own. Before
        // init() the surface is null, and a load-failure toast is shown instead.
        if (mPLSurfaceView == null) {
            Toast.makeText(mContext, "实景加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        mPLSurfaceView.setVisibility(visibility);
    }

}
