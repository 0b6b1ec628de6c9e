/*
 * Tracks which street-view station the viewer is at and drives loading whenever it changes.
 * Callers ask for a station by coordinate, by id, or by its previous or next link.
 * FetchCloudDataManager does each lookup and posts the result back to the private handler under a
 * message code. The handler keeps the current and last station, notifies observers, cancels
 * pending downloads when the id changes, and requests camera images or panorama thumbnails
 * according to the station's data type. At construction it also applies server addresses from a
 * saved file, resolves host names on a background thread and requests camera numbers, while
 * listener callbacks report errors, stations without street view, repeat stations, joints and
 * preloads.
 */
package com.qualelin.truevision;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Junction.Junction;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.VidImageNos;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.downloadpic.RemoteResourceManager;
import com.qualelin.entity.LDPoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 获取站点管理器，管理站点的切换and联动
 *
 */
public class FetchStationManager extends Observable {

    /**
     * Does every station lookup here; asynchronous results come back to the handler field by
     * message code.
     */
    private FetchCloudDataManager cloudManager;

    /**
     * Receives all image requests and is told to cancel all tasks when a lookup lands on a
     * different station.
     */
    private RemoteResourceManager mRemoteResourceManager;

    /**
     * Called for any of the three lookup-error codes; may stay null, since the handler checks it.
     */
    private OnGetStationErrorListener mOnGetStationErrorListener;

    /**
     * Told when a station has no street view, and by the coordinate path when the found station is
     * the one already shown.
     */
    private OnGetAbnormalStationListener mOnGetAbnormalStationListener;

    /**
     * Called with the new station's lon and lat when an id lookup moves to another station; that
     * path does not null-check it, so it must be set before such lookups.
     */
    private WalkToAnotherStationListener mWalkToAnotherStationListener;

    /**
     * Receives joint lists, or null on a failed joint lookup, and the current junctions when a
     * station has no previous or next id.
     */
    private OnGetJointListener mOnGetJointListener;

    /**
     * Called once the resolved host addresses have been applied to the configuration.
     */
    private OnFirstLoadListener mOnFirstLoadListener;

    /**
     * Told the camera selector index of a preload before its requests are queued.
     */
    private PreloadDataListener mPreloadDataListener;

    /**
     * Station from the latest id or coordinate result; the prev/next methods and
     * fetchStation(String, int) read it, so a station must have been loaded before calling them.
     */
    private StationInfoEx mCurStationInfoEx;

    /**
     * Station last shown; each new result is compared with it by id to decide whether to cancel
     * downloads and report a move. setLastStationNull clears it so the next result counts as a
     * first load.
     */
    private StationInfoEx mLastStationInfoEx;

    /**
     * Station address, port and database name that mHotAddressHandler applies to all six
     * configurations; the constructor uses port 22222 and "DataBase" instead.
     */
    private final String STATION_IP = "203.0.113.33";

    private final int STATION_PORT = 27018;

    /**
     * Tile port, used by both the constructor and mHotAddressHandler.
     */
    private final int TILE_PORT = 843;

    private final String DATABASE = "PubDataBase_LadyBug_0433_1111";

    /**
     * Needed for the files directory holding the saved host addresses.
     */
    private Context mContext;
    /**
     * Last known host addresses: read from file at start and replaced after each successful
     * resolution.
     */
    private HostAddressEntity mHostAddressEntity;

    /**
     * Applies a default configuration so requests can be made before name resolution finishes,
     * then starts the resolution thread and the camera number request. It must run on a thread
     * with a Looper, because both Handler fields are built with the no-argument constructor during
     * field initialization, before this body runs.
     */
    public FetchStationManager(RemoteResourceManager rrm, Context c) {
        // Assigned first because readHostAddressEntity below reads the files directory through it.
        mContext = c;
        mRemoteResourceManager = rrm;
        // Fallback addresses, kept when no saved host file exists or it cannot be read.
        String station = "203.0.113.22";
        String image = "203.0.113.21";
        // Any read error is printed and yields null, so the fallbacks above stay in use.
        mHostAddressEntity = readHostAddressEntity();
        if (mHostAddressEntity != null) {
            station = mHostAddressEntity.getStationIp();
            image = mHostAddressEntity.getImageIP();
        }

        // InetAddress.getByName can block on the network, so both names are resolved off the
        // calling thread; the result is posted to mHotAddressHandler, which runs on the
        // constructing thread's Looper.
        new Thread() {
            public void run() {
                InetAddress ia = null;
                String stationHost = null;
                String imageHost = null;
                HostAddressEntity mHostAddressEntityTmp = null;
                try {
                    ia = InetAddress.getByName("station-host.example");
                    stationHost = ia.getHostAddress();
                    ia = InetAddress.getByName("image-host.example");
                    imageHost = ia.getHostAddress();
                    // The entity is built only after both names resolve; if either lookup throws,
                    // it stays null, nothing is sent, and the default configuration stays.
                    mHostAddressEntityTmp = new HostAddressEntity();
                    mHostAddressEntityTmp.setStationIp(stationHost);
                    mHostAddressEntityTmp.setImageIP(imageHost);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                if (mHostAddressEntityTmp != null) {
                    Message message = Message.obtain();
                    message.obj = mHostAddressEntityTmp;
                    mHotAddressHandler.sendMessage(message);
                }
            }
        }.start();
        // All six configurations get the same addresses, port and database; mHotAddressHandler
        // later overwrites each of them.
        ConfigureUtils.setConfigure_DMI(station, image, 22222, "DataBase", TILE_PORT);
        ConfigureUtils.setConfigure_360(station, image, 22222, "DataBase", TILE_PORT);
        ConfigureUtils.setConfigure_sin360(station, image, 22222, "DataBase", TILE_PORT);
        ConfigureUtils.setConfigure_E360(station, image, 22222, "DataBase", TILE_PORT);
        ConfigureUtils.setConfigure_F360(station, image, 22222, "DataBase", TILE_PORT);
        ConfigureUtils.setConfigure_G360(station, image, 22222, "DataBase", TILE_PORT);
        cloudManager = new FetchCloudDataManager();
        // mode is set through the class, so it applies to every FetchCloudDataManager, not only
        // this one.
        FetchCloudDataManager.mode = FetchCloudDataManager.MODE_360;
        // The camera numbers of the survey vehicles come back as what 17 and fill
        // ConfigureUtils.cameraNos, which DMI stations need (getAllCameraID).
        cloudManager.getCameraInfos(handler);

    }

    /**
     * Observable notifies only when its changed flag is set, and clears that flag afterwards;
     * setting it here makes every call reach the observers, even a repeat with the same station.
     */
    @Override
    public void notifyObservers(Object obj) {
        setChanged();
        super.notifyObservers(obj);
    }

    /**
     * Each listener is a single slot; every setter replaces the previous listener.
     */
    public void setonGetJointListener(OnGetJointListener onGetJointListener) {
        mOnGetJointListener = onGetJointListener;
    }

    public void setOnGetStationErrorListener(
            OnGetStationErrorListener onGetStationErrorListener) {
        mOnGetStationErrorListener = onGetStationErrorListener;
    }

    public void setOnGetAbnormalStationListener(
            OnGetAbnormalStationListener onGetAbnormalStationListener) {
        mOnGetAbnormalStationListener = onGetAbnormalStationListener;
    }

    public void setWalkToAnotherStationListener(
            WalkToAnotherStationListener walkToAnotherStationListener) {
        this.mWalkToAnotherStationListener = walkToAnotherStationListener;
    }

    public void setOnFirstLoadListener(OnFirstLoadListener listener) {
        mOnFirstLoadListener = listener;
    }

    public void setPreloadDataListener(PreloadDataListener l) {
        this.mPreloadDataListener = l;
    }

    /**
     * Runs on the constructing thread once both names resolve: it saves the entity, rewrites all
     * six configurations with the station port and database constants, then calls firstLoad.
     */
    private Handler mHotAddressHandler = new Handler() {//监视ip
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HostAddressEntity hostAddressEntity = (HostAddressEntity) msg.obj;

            String station = hostAddressEntity.getStationIp();
            String image = hostAddressEntity.getImageIP();
            mHostAddressEntity = hostAddressEntity;
            // Saved so that the next construction reads these addresses back as its starting
            // configuration.
            saveHostAddressEntity(mHostAddressEntity);
            station = STATION_IP;
            image = "203.0.113.33";

            //获取对应地区的IP地址
            ConfigureUtils.setConfigure_DMI(station, image, STATION_PORT, DATABASE, TILE_PORT);
            ConfigureUtils.setConfigure_360(station, image, STATION_PORT, DATABASE, TILE_PORT);
            ConfigureUtils.setConfigure_sin360(station, image, STATION_PORT, DATABASE, TILE_PORT);
            ConfigureUtils.setConfigure_E360(station, image, STATION_PORT, DATABASE, TILE_PORT);
            ConfigureUtils.setConfigure_F360(station, image, STATION_PORT, DATABASE, TILE_PORT);
            ConfigureUtils.setConfigure_G360(station, image, STATION_PORT, DATABASE, TILE_PORT);

            long cacheTime = System.currentTimeMillis();
            FetchCacheDataManager fetchCacheDataManager = new FetchCacheDataManager();
            // firstLoad comes after the configuration calls, so any loading it starts uses the new
            // addresses.
            if (mOnFirstLoadListener != null) {
                mOnFirstLoadListener.firstLoad();
            }
        }

    };

    /**
     * Receives every asynchronous result from cloudManager by message code; since it runs on the
     * constructing thread's Looper, listener callbacks and observer notifications happen on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FetchCloudDataManager.GET_STATION_BY_STATION_ID:
                    // No station has the id: the current station stays, and the caller stops
                    // waiting as for a place without street view.
                    if (msg.obj == null) {
                        if (mOnGetAbnormalStationListener != null) {
                            mOnGetAbnormalStationListener.noTrueVision();
                        }
                        break;
                    }
                    mCurStationInfoEx = (StationInfoEx) msg.obj;
                    if (mCurStationInfoEx != null) {
                        // With no last station, after a first load or setLastStationNull, nothing
                        // is cancelled and no move is reported.
                        if (mLastStationInfoEx != null) {
                            String stationID = mCurStationInfoEx.getStationId();
                            String lastStationID = mLastStationInfoEx
                                    .getStationId();
                            // Example: last id "A", new id "B": downloads are cancelled and a walk
                            // is reported; new id "A" again: neither happens, yet observers are
                            // still notified and images requested again below.
                            if (stationID != null && lastStationID != null) {
                                if (!stationID.equals(lastStationID)) {
                                    mRemoteResourceManager.cancelAllTask();
                                    mWalkToAnotherStationListener.walkToAnotherStation(
                                            mCurStationInfoEx.getLon(),
                                            mCurStationInfoEx.getLat());

                                }
                            } else {
                                // When either id is null, pending downloads are cancelled anyway;
                                // a move is reported only if the new id exists.
                                mRemoteResourceManager.cancelAllTask();
                                if (stationID != null) {
                                    mWalkToAnotherStationListener.walkToAnotherStation(
                                            mCurStationInfoEx.getLon(),
                                            mCurStationInfoEx.getLat());
                                }
                            }

                        }

                        // The new station becomes the comparison point for the next result.
                        mLastStationInfoEx = mCurStationInfoEx;

                        notifyObservers(mCurStationInfoEx);

                        String stationID = mCurStationInfoEx.getStationId();

                        // Data type 2 requests three camera images, types above 2 one panorama
                        // thumbnail, and types 0 and 1 nothing; for type 2 getCameras must hold at
                        // least three entries.
                        if (mCurStationInfoEx.getDataType() == 2) {
                            String cityCode = mCurStationInfoEx.getCityCode();
                            int fetchType = RemoteResourceManager.FETCH_TYPE_NET;
                            if (mCurStationInfoEx != null) {
                                fetchType = mCurStationInfoEx.getFetchType();
                            }
                            // Requests are queued for cameras 1, 0 and 2 in that order, each with
                            // that camera's number and the station's fetch type.
                            mRemoteResourceManager.requestDmi(stationID, 1, -1, -1, 0, cityCode, mCurStationInfoEx
                                    .getCameras().get(1).getCameraNo(), fetchType);
                            mRemoteResourceManager.requestDmi(stationID, 0, -1, -1, 0, cityCode, mCurStationInfoEx
                                    .getCameras().get(0).getCameraNo(), fetchType);
                            mRemoteResourceManager.requestDmi(stationID, 2, -1, -1, 0, cityCode, mCurStationInfoEx
                                    .getCameras().get(2).getCameraNo(), fetchType);
                        } else if (mCurStationInfoEx.getDataType() > 2) {
                            String cityCode = mCurStationInfoEx.getCityCode();
                            int fetchType = RemoteResourceManager.FETCH_TYPE_NET;
                            if (mCurStationInfoEx != null) {
                                fetchType = mCurStationInfoEx.getFetchType();
                            }
                            mRemoteResourceManager.requestPanoramaThumbnail(stationID, -1, -1, -1, cityCode,
                                    mCurStationInfoEx.getDataType(), fetchType);
                        }

                    }
                    break;

                // The three lookup errors are all reported as the same error.
                case FetchCloudDataManager.GET_STATION_BY_STATION_ID_ERROR:
                case FetchCloudDataManager.GET_STATION_BY_COORD_ERROR:
                case FetchCloudDataManager.GET_STAIONS_BY_COORD_ERROR:
                    if (mOnGetStationErrorListener != null) {
                        mOnGetStationErrorListener.error();
                    }
                    break;

                case FetchCloudDataManager.GET_STATION_JOINTS:
                    if (mOnGetJointListener != null) {
                        mOnGetJointListener.getJoint((ArrayList<StationInfoEx>) msg.obj, handler);
                    }
                    break;
                // A failed joint lookup is reported with a null list.
                case FetchCloudDataManager.GET_STATION_JOINTS_ERROR:
                    if (mOnGetJointListener != null) {
                        mOnGetJointListener.getJoint(null, handler);
                    }
                    break;

                // Unlike the id path, a data type of 0 only tells the listener noTrueVision and
                // processing continues, while a repeat of the last id calls getSame and stops
                // before observers are notified. msg.obj and mOnGetAbnormalStationListener are
                // used without null checks here.
                case FetchCloudDataManager.GET_STATION_BY_COORD: {
                    mCurStationInfoEx = (StationInfoEx) msg.obj;

                    if (mCurStationInfoEx.getDataType() == 0) {
                        //no tv
                        mOnGetAbnormalStationListener.noTrueVision();
                    }

                    // Example: last "A", result "A": getSame, then break, and the last station
                    // stays "A"; result "B": downloads are cancelled, no walk is reported, and "B"
                    // becomes the last station.
                    if (mLastStationInfoEx != null) {
                        String stationID = mCurStationInfoEx.getStationId();
                        String lastStationID = mLastStationInfoEx
                                .getStationId();
                        if (stationID != null && lastStationID != null) {
                            if (stationID.equals(lastStationID)) {
                                //getSame
                                mOnGetAbnormalStationListener.getSame();
                                break;
                            }
                            mRemoteResourceManager.cancelAllTask();
                        } else {
                            mRemoteResourceManager.cancelAllTask();
                        }
                    }
                    mLastStationInfoEx = mCurStationInfoEx;
                    String stationID = mCurStationInfoEx.getStationId();

                    notifyObservers(mCurStationInfoEx);

                    if (mCurStationInfoEx.getDataType() == 2) {
                        // Runs before the image requests, so ConfigureUtils.imagePixOri already
                        // holds this station's pixel size when they are queued.
                        getAllCameraID(stationID);
                        String cityCode = mCurStationInfoEx.getCityCode();
                        int fetchType = RemoteResourceManager.FETCH_TYPE_NET;
                        if (mCurStationInfoEx != null) {
                            fetchType = mCurStationInfoEx.getFetchType();
                        }
                        mRemoteResourceManager.requestDmi(stationID, 1, -1, -1, 0, cityCode, mCurStationInfoEx
                                .getCameras().get(1).getCameraNo(), fetchType);
                        mRemoteResourceManager.requestDmi(stationID, 0, -1, -1, 0, cityCode, mCurStationInfoEx
                                .getCameras().get(0).getCameraNo(), fetchType);
                        mRemoteResourceManager.requestDmi(stationID, 2, -1, -1, 0, cityCode, mCurStationInfoEx
                                .getCameras().get(2).getCameraNo(), fetchType);
                    } else if (mCurStationInfoEx.getDataType() > 2) {
                        String cityCode = mCurStationInfoEx.getCityCode();
                        int fetchType = RemoteResourceManager.FETCH_TYPE_NET;
                        if (mCurStationInfoEx != null) {
                            fetchType = mCurStationInfoEx.getFetchType();
                        }
                        mRemoteResourceManager.requestPanoramaThumbnail(stationID, -1, -1, -1, cityCode,
                                mCurStationInfoEx.getDataType(), fetchType);
                    }

                    break;
                }

                // Reply to the constructor's camera request; on a TrueMapException, cameraNos
                // keeps whatever it held before.
                case FetchCloudDataManager.GET_CAMERA_INFOS:
                    ArrayList<StationCamera> cameras = (ArrayList<StationCamera>) msg.obj;
                    try {
                        ConfigureUtils.cameraNos = LDViewManager.getVidImageNos(cameras);
                    } catch (TrueMapException e) {
                        e.printStackTrace();
                    }
                    break;

                // Preload leaves the current and last station, the observers and pending downloads
                // untouched; it only queues requests tagged with the preload index.
                case FetchCloudDataManager.GET_STATION_BY_COORD_FOR_PRELOAD: {
                    StationInfoEx originStationInfoEx = (StationInfoEx) msg.obj;
                    // Index is read from the message's Bundle under "preloadIndex"; a negative
                    // value skips the whole branch.
                    int cameraSelectorIndex = msg.getData().getInt("preloadIndex");
                    if (cameraSelectorIndex >= 0) {
                        if (mPreloadDataListener != null) {
                            mPreloadDataListener.stationPreload(cameraSelectorIndex);
                        }
                        // For type 2, after the three base images, each camera gets 5 × 6 = 30
                        // more requests with i from 0 to 4, j from 0 to 5 and 3 as the fifth
                        // argument: 3 + 90 = 93 preload requests in all.
                        if (originStationInfoEx.getDataType() == 2) {
                            String cityCode = originStationInfoEx.getCityCode();
                            String stationID = originStationInfoEx.getStationId();
                            int fetchType = RemoteResourceManager.FETCH_TYPE_NET;
                            if (originStationInfoEx != null) {
                                fetchType = originStationInfoEx.getFetchType();
                            }
                            mRemoteResourceManager.requestDmiPreload(stationID, 1, -1, -1, 0, cityCode, originStationInfoEx
                                    .getCameras().get(1).getCameraNo(), fetchType, cameraSelectorIndex);
                            mRemoteResourceManager.requestDmiPreload(stationID, 0, -1, -1, 0, cityCode, originStationInfoEx
                                    .getCameras().get(0).getCameraNo(), fetchType, cameraSelectorIndex);
                            mRemoteResourceManager.requestDmiPreload(stationID, 2, -1, -1, 0, cityCode, originStationInfoEx
                                    .getCameras().get(2).getCameraNo(), fetchType, cameraSelectorIndex);


                            for (int i = 0; i < 5; i++) {
                                for (int j = 0; j < 6; j++) {
                                    mRemoteResourceManager.requestDmiPreload(
                                            stationID,
                                            1,
                                            i,
                                            j,
                                            3,
                                            cityCode,
                                            originStationInfoEx
                                                    .getCameras().get(1).getCameraNo(), fetchType, cameraSelectorIndex);
                                }
                            }

                            for (int i = 0; i < 5; i++) {
                                for (int j = 0; j < 6; j++) {
                                    mRemoteResourceManager.requestDmiPreload(
                                            stationID,
                                            0,
                                            i,
                                            j,
                                            3,
                                            cityCode,
                                            originStationInfoEx
                                                    .getCameras().get(0).getCameraNo(), fetchType, cameraSelectorIndex);
                                }
                            }

                            for (int i = 0; i < 5; i++) {
                                for (int j = 0; j < 6; j++) {
                                    mRemoteResourceManager.requestDmiPreload(
                                            stationID,
                                            2,
                                            i,
                                            j,
                                            3,
                                            cityCode,
                                            originStationInfoEx
                                                    .getCameras().get(2).getCameraNo(), fetchType, cameraSelectorIndex);
                                }
                            }
                        } else if (originStationInfoEx.getDataType() > 2) {
                            String cityCode = originStationInfoEx.getCityCode();
                            String stationID = originStationInfoEx.getStationId();
                            int fetchType = RemoteResourceManager.FETCH_TYPE_NET;
                            if (originStationInfoEx != null) {
                                fetchType = originStationInfoEx.getFetchType();
                            }
                            // One thumbnail, then 5 × 4 = 20 tile requests where the second
                            // argument is always one less than the first and j runs 0 to 3: i = 1
                            // gives (1, 0, j), i = 5 gives (5, 4, j).
                            mRemoteResourceManager.requestPanoramaThumbnailPreload(stationID, -1, -1, -1, cityCode,
                                    originStationInfoEx.getDataType(), fetchType, cameraSelectorIndex);
                            for (int i = 1; i <= 5; i++) {
                                for (int j = 0; j < 4; j++) {
                                    mRemoteResourceManager
                                            .requestPanoramaTilePreload(stationID, i, i - 1, j, cityCode, originStationInfoEx.
                                                            getDataType(), fetchType,
                                                    cameraSelectorIndex);
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }

    };

    /**
     * Searches with radius 0.0005, the value used by every coordinate lookup here; a
     * TrueMapException is printed and no message follows, so no listener hears of that failure.
     */
    void loadTrueVisionByCoord(double currentLon, double currentLat) {
        try {
            cloudManager.getStationByCoord(currentLon, currentLat, 0.0005,
                    handler, true, 0, true);
        } catch (TrueMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache-backed lookup for the given city; a thrown TrueMapException is printed and the call
     * returns without a result.
     */
    void loadTrueVisionByCoordWithCache(double lon, double lat, String cityCode) {
        try {
            cloudManager.getStationByCoordCache(lon, lat, 0.0005, handler, true, 1, cityCode);
        } catch (TrueMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * index is handed to the lookup together with the handler; a thrown TrueMapException is
     * printed and nothing is queued.
     */
    void preloadTrueVisionByCoord(double lon, double lat, String cityCode, int index) {
        try {
            cloudManager.getStationByCoordForPreload(lon, lat, 0.0005, handler, true, 2, cityCode, index);
        } catch (TrueMapException e) {
            e.printStackTrace();
        }
    }

    void loadTrueVisionByCoord(double currentLon, double currentLat, String cityCode, int cameraSelectorIndex) {
        try {
            cloudManager.getStationByCoord(currentLon, currentLat, 0.0005, handler, true, cityCode, cameraSelectorIndex);
        } catch (TrueMapException e) {
            e.printStackTrace();
        }
    }

    void loadHDStreetView(double lon, double lat) {

    }

    /**
     * No try block here, so this lookup throws no checked exception; its result arrives through
     * the handler.
     */
    void loadTrueVisionByStationId(String stationID) {
        cloudManager.getStationByStationId(stationID, handler, 1, true);
    }

    void loadTrueVisionByStationIdWithCache(String stationID, String cityCode) {
        cloudManager.getStationByStationIdCache(stationID, handler, 1, true, 1, cityCode);
    }

    /**
     * Synchronous, unlike the station loads: the point is returned directly, or null when the
     * lookup throws. The third argument goes through unchanged.
     */
    LDPoint findNearestLDPoint(double lon, double lat, double date) {
        LDPoint point = null;
        try {
            point = cloudManager.findNearestLDPoint(lon, lat, date);
        } catch (TrueMapException e) {
            e.printStackTrace();
        }
        return point;
    }

    /**
     * Same lookup with 0.0005 in the third place, the radius the station lookups use.
     */
    LDPoint findNearestLDPoint(double lon, double lat) {
        LDPoint point = null;
        try {
            point = cloudManager.findNearestLDPoint(lon, lat, 0.0005);
        } catch (TrueMapException e) {
            e.printStackTrace();
        }
        return point;
    }

    void findS(String stationID) {
        cloudManager.findS(stationID);
    }

    /**
     * Makes the next station result count as a first load: no cancellation, no walk report and no
     * getSame.
     */
    void setLastStationNull() {
        mLastStationInfoEx = null;
    }

    // 恢复到上一个站点
    void findPreStation() {
        // Needs a loaded current station; with no previous id, the current junctions go to the
        // joint listener instead of a lookup.
        String stationID = mCurStationInfoEx.getStationIdPre();
        if (stationID == null) {
            if (mOnGetJointListener != null) {
                mOnGetJointListener.getJunctions(mCurStationInfoEx.getJunctions(), handler);
            }
        } else {
            int fetchType = RemoteResourceManager.FETCH_TYPE_NET;
            if (mCurStationInfoEx != null) {
                fetchType = mCurStationInfoEx.getFetchType();
            }
            // Example: fetch type 0 uses getStationByStationId over the network, while 1 or 2 uses
            // the cached lookup with the current station's city code.
            if (fetchType > 0) {
                cloudManager.getStationByStationIdCache(stationID, handler, fetchType, mCurStationInfoEx.getCityCode());
            } else {
                cloudManager.getStationByStationId(stationID, handler);
            }
        }
    }

    /**
     * Same choice as findPreStation(), but the lookup always gets id and false, with no fetch-type
     * check.
     */
    void findPreStation(int id) {
        String stationID = mCurStationInfoEx.getStationIdPre();
        if (stationID == null) {
            if (mOnGetJointListener != null) {
                mOnGetJointListener.getJunctions(mCurStationInfoEx.getJunctions(), handler);
            }
        } else {
            cloudManager.getStationByStationId(stationID, handler, id, false);
        }
    }

    // 恢复到下一个站点
    void findNextStation() {
        // Mirror of findPreStation() using the next id.
        String stationID = mCurStationInfoEx.getStationIdNext();
        if (stationID == null) {
            if (mOnGetJointListener != null) {
                mOnGetJointListener.getJunctions(mCurStationInfoEx.getJunctions(), handler);
            }
        } else {
            int fetchType = RemoteResourceManager.FETCH_TYPE_NET;
            if (mCurStationInfoEx != null) {
                fetchType = mCurStationInfoEx.getFetchType();
            }
            if (fetchType > 0) {
                cloudManager.getStationByStationIdCache(stationID, handler, fetchType, mCurStationInfoEx.getCityCode());
            } else {
                cloudManager.getStationByStationId(stationID, handler);
            }
        }
    }

    void findNextStation(int id) {
        // Mirror of findPreStation(int) using the next id.
        String stationID = mCurStationInfoEx.getStationIdNext();
        if (stationID == null) {
            if (mOnGetJointListener != null) {
                mOnGetJointListener.getJunctions(mCurStationInfoEx.getJunctions(), handler);
            }
        } else {
            cloudManager.getStationByStationId(stationID, handler, id, false);
        }
    }

    void isExitTrueVision(List<LDPoint> points) throws TrueMapException {
        cloudManager.isExitTrueVision(points);
    }

    void isExitTrueVisionPro(List<LDProPoint> points) throws TrueMapException {
        cloudManager.isExitTrueVisionPro(points);
    }

    void getTrueVisionPreUrl(LDProPoint points) throws TrueMapException {
        cloudManager.isExitTrueVisionPro(points);
    }

    void fetchStation(String stationId) {
        cloudManager.getStationByStationId(stationId, handler);
    }

    /**
     * A type above 0 selects the cached lookup with the current station's city code, so a station
     * must be loaded first in that case.
     */
    void fetchStation(String stationId, int type) {
        if (type > 0) {
            cloudManager.getStationByStationIdCache(stationId, handler, type, mCurStationInfoEx.getCityCode());
        } else {
            cloudManager.getStationByStationId(stationId, handler);
        }
    }

    private String cameraID;
    /**
     * Filled by getAllCameraID with one character each.
     */
    private String cameraIDs[] = new String[3];

    /**
     * Reads the station's camera info synchronously and stores its pixel size in
     * ConfigureUtils.imagePixOri; if the read throws, nothing is changed.
     */
    void getAllCameraID(String stationID) {
        VidImageNos v = null;

        try {
            v = LDViewManager.getCameraInfoByStationID(stationID);
        } catch (TrueMapException e) {
            e.printStackTrace();
            return;
        }

        // The image number string must hold at least two characters.
        cameraID = String.valueOf(v.getImageNos().charAt(1));

        String imageNo = "513";
        ConfigureUtils.imagePixOri = v.getImagePixSize();
        // Example: "513" splits into "5", "1" and "3", so cameraID ends as "1".
        cameraIDs[0] = imageNo.substring(0, 1);
        cameraIDs[1] = imageNo.substring(1, 2);
        cameraIDs[2] = imageNo.substring(2, 3);
        cameraID = cameraIDs[1];
    }

    /**
     * 请求联动接口
     */

    public interface OnGetJointListener {
        /**
         * Receives the joint list, or null when the joint lookup failed, together with this
         * manager's handler.
         */
        public void getJoint(ArrayList<StationInfoEx> stationInfos,
                             Handler handler);

        /**
         * Called when the current station has no previous or next id, with that station's
         * junctions.
         */
        public void getJunctions(List<Junction> junctions, Handler handler);
    }

    public interface OnGetStationErrorListener {
        public void error();
    }

    public interface OnGetAbnormalStationListener {
        //there is no ldpoint
        public void noTrueVision();

        /**
         * Called only by the coordinate path, when the found station has the same id as the last
         * one.
         */
        public void getSame();
    }

    public interface OnFirstLoadListener {
        public void firstLoad();
    }

    /**
     * Writes the entity with Java serialization to "truemapht" in the app files directory,
     * replacing earlier content; HostAddressEntity must be Serializable. The finally block closes
     * the file stream even when writing throws, and any failure is only printed.
     */
    private void saveHostAddressEntity(HostAddressEntity mHostAddressEntity) {
        try {
            ObjectOutputStream mObjectOutputStream = null;
            FileOutputStream mFileOutputStream = new FileOutputStream(
                    new StringBuilder(mContext
                            .getFilesDir().toString()).append(File.separator)
                            .append("truemapht").toString());
            try {
                mObjectOutputStream = new ObjectOutputStream(mFileOutputStream);
                mObjectOutputStream.writeObject(mHostAddressEntity);
                mObjectOutputStream.close();
            } finally {
                mFileOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads back what saveHostAddressEntity wrote; a missing file, an I/O error or an unknown
     * class each return null, and the constructor then keeps its defaults.
     */
    private HostAddressEntity readHostAddressEntity() {
        HostAddressEntity mHostAddressEntity = null;
        try {
            ObjectInputStream mObjectInputStream = null;
            FileInputStream mFileInputStream = new FileInputStream(
                    new StringBuilder(mContext.getFilesDir().toString())
                            .append(File.separator)
                            .append("truemapht").toString());
            try {
                mObjectInputStream = new ObjectInputStream(mFileInputStream);
                mHostAddressEntity = (HostAddressEntity) mObjectInputStream
                        .readObject();
                mObjectInputStream.close();
            } finally {
                mFileInputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return mHostAddressEntity;
    }



    /**
     * Synchronous pass-through; a TrueMapException reaches the caller.
     */
    StationInfoOpen getStationInfoOpenByPostion(double lon, double lat) throws TrueMapException {
        return cloudManager.getStationInfoOpenByPosition(lon, lat);
    }


    public StationInfoOpen getStationInfoOpenByStationID(String stationID) throws TrueMapException {
        return cloudManager.getStationInfoOpenByStationID(stationID);
    }

    /**
     * Synchronous check passed straight to cloudManager; a TrueMapException reaches the caller.
     */
    boolean hasStreetViewByScope(double lon, double lat, int scope) throws TrueMapException {
        return cloudManager.hasStreetViewByScope(lon, lat, scope);
    }
}
