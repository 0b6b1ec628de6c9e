/*
 * Reads street-view station records from a MongoDB server and hands them to Android callers in one
 * of two ways: on a fresh worker thread that reports through a Handler Message (a success or error
 * code in what, the result in obj), or synchronously as a return value. A lookup that needs the
 * server starts with openCloud, which copies the ConfigureData profile named by the static mode
 * into the static cur_data and opens a Mongo client. The caller then reads its database name from
 * cur_data and releases the client through closeCloud. Stations are found by StationID, by a
 * geospatial $near query on LonLatShape, by segment and sort index, or through the junction
 * collection. Cache variants ask a local SQLite store first and fall back to the cloud, and the
 * coordinate variants write cloud hits back to that store.
 */
package com.qualelin.truevision;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.Mongo;
import com.mongodb.MongoException;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.Camera;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.Utils.ConfigureData;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.PanoramaUtil;
import com.qualelin.TV.Utils.StringAnlaysis;
import com.qualelin.entity.LDPoint;
import com.qualelin.storage.FetchStationfromSqlite;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.bson.BSONObject;

/**
 * Instances keep no connection between calls: a method that needs the cloud opens its own Mongo
 * client and closes it before it finishes. The mode and the profile it selects are static, so
 * every instance and every worker thread shares them.
 */
public class FetchCloudDataManager {
    private String mAddress;
    private int mPort;
    /**
     * Strings appended by send; both constructors create it, so send never meets a null queue.
     */
    private Vector<String> m_vSendingQueue;
    /**
     * Selector values for mode; openCloud maps each one to a single ConfigureUtils profile, and
     * the deprecated batch lookups also accept the DMI and 360 values as their type argument.
     */
    public static int MODE_DMI = 2;
    public static int MODE_360 = 3;
    public static int MODE_SIN360 = 5;
    public static int MODE_E_PANOR = 6;
    public static int MODE_F_PANOR = 7;
    public static int MODE_G_PANOR = 8;
    /**
     * Static, so setting it switches the profile for every instance; it is read only inside
     * openCloud, so a change takes effect on the next connection that is opened.
     */
    public static int mode = MODE_DMI;
    /**
     * Profile chosen by the most recent openCloud call; query methods read the database name from
     * it right after opening, so openCloud must run before any getStation_Db call. A mode that
     * matches no branch leaves it as it was, which is null before the first match.
     */
    public static ConfigureData cur_data = null;


    public FetchCloudDataManager(String address, int port) {
        mAddress = address;
        mPort = port;
        m_vSendingQueue = new Vector<String>();
    }

    /**
     * The no-argument form leaves the address null and the port 0; openCloud takes host and port
     * from cur_data whichever constructor was used.
     */
    public FetchCloudDataManager() {
        m_vSendingQueue = new Vector<String>();
    }

    /**
     * Appends to the end of the Vector, whose methods are synchronized, so several threads may
     * call this at once; it returns true in every case.
     */
    public boolean send(String msg) {
        m_vSendingQueue.addElement(msg);
        return true;
    }

    /**
     * Maps mode to its profile, records it in cur_data, then opens a client to that profile's
     * cloud address and station port. Example: with mode set to MODE_360 (3), the second branch
     * stores ConfigureUtils.configure_360 and the client targets that profile's host and port.
     */
    public Mongo openCloud() {
        Mongo cloud = null;
        try {
            if (mode == MODE_DMI) {
                cur_data = ConfigureUtils.configure_DMI;
            } else if (mode == MODE_360) {
                cur_data = ConfigureUtils.configure_360;
            } else if (mode == MODE_SIN360) {
                cur_data = ConfigureUtils.configure_sin360;
            } else if (mode == MODE_E_PANOR) {
                cur_data = ConfigureUtils.configure_E360;
            } else if (mode == MODE_F_PANOR) {
                cur_data = ConfigureUtils.configure_F360;
            } else if (mode == MODE_G_PANOR) {
                cur_data = ConfigureUtils.configure_G360;
            }
            // An UnknownHostException, MongoException or ExceptionInInitializerError is printed
            // and swallowed, so this returns null. Most callers then reach their own catch block
            // when they use the result.
            cloud = new Mongo(cur_data.getCloudIpAddress(), cur_data.getStation_Port());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (MongoException e) {
            e.printStackTrace();
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }
        return cloud;
    }

    /**
     * Collection names inside the station database, passed to DB.getCollection by the query
     * methods below.
     */
    public final static String Table_Truemap_Camera = "TrueMapCamera";
    public final static String Table_Truemap_station = "TrueMapStation";
    public final static String Table_Truemap_Junction = "TrueMapJunction";
    public final static String Table_truemap_segment = "TrueMapSegment";
    public final static String Table_TrueMap_Marker = "TrueMap_Marker";
    public final static String Table_TrueMap_Symbol = "TrueMap_Symbol";
    public final static String Table_TrueMap_HdfImageOffSet = "TrueMap_HdfImageOffSet";
    public final static String Table_TrueMap_Marker_Attribute = "TrueMap_Marker_Attribute";

    /**
     * Accepts null so finally blocks can call it whether or not a client was opened, including
     * after a cache hit where no connection was made.
     */
    public void closeCloud(Mongo cloud) {
        if (cloud != null) {
            cloud.close();
        }
    }

    /**
     * Message.what codes for StationID lookups; all four getStationByStationId and
     * getStationByStationIdCache variants report with this pair, so the code alone does not tell a
     * Handler which variant answered.
     */
    public static final int GET_STATION_BY_STATION_ID = 1;
    public static final int GET_STATION_BY_STATION_ID_ERROR = 2;

    /**
     * 根据StationID获取站点信息，返回不包括前后站点
     *
     * @param stationId
     * @param handler
     */
    void getStationByStationId(final String stationId, final Handler handler) {
        // The query runs on a new thread so that network I/O stays off the caller's thread; the
        // only output is the Message sent to handler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Mongo cloud = null;
                // Obtained before the try so that the catch block can reuse the same Message for
                // the error code.
                Message message = Message.obtain();
                ;
                try {
                    cloud = openCloud();
                    DB db = cloud.getDB(cur_data.getStation_Db());
                    StationInfoEx stationInfoEx = null;
                    DBCollection collection = db.getCollection(Table_Truemap_station);
                    DBObject condition = new BasicDBObject();

                    // Exact match on the StationID field; findOne returns the first matching
                    // document, or null when none matches.
                    condition.put("StationID", stationId);

                    DBObject dbObject = collection.findOne(condition);
                    if (dbObject != null) {
                        StringAnlaysis stringAnlaysis = new StringAnlaysis();
                        // The document is rendered to its JSON string and parsed by the instance
                        // method analysisStationJsonCloud1. The query coordinates are then set to
                        // the station's own position, because this request carried no point of its
                        // own.
                        String returnMsg = dbObject.toString();
                        stationInfoEx = stringAnlaysis.analysisStationJsonCloud1(returnMsg);
                        stationInfoEx.setQueryLongitude(stationInfoEx.getLon());
                        stationInfoEx.setQueryLatitude(stationInfoEx.getLat());
                    }

                    message.what = GET_STATION_BY_STATION_ID;
                    // obj is null when no document matched, so a Handler must accept a success
                    // code that carries no station.
                    message.obj = stationInfoEx;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // Any exception sends the error code. The TrueMapException raised by
                    // throwConnectTimeOut is caught and printed here because run cannot throw a
                    // checked exception.
                    message.what = GET_STATION_BY_STATION_ID_ERROR;
                    handler.sendMessage(message);
                    try {
                        TrueMapException.throwConnectTimeOut();
                    } catch (TrueMapException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    // Runs on both paths, after the Message has already been sent.
                    closeCloud(cloud);
                }
            }
        };
        thread.start();
    }


    /**
     * 根据StationID获取站点信息，返回不包括前后站点
     *
     * @param stationId
     * @param handler
     */
    void getStationByStationIdCache(final String stationId, final Handler handler, final int fetchType, final String cityCode) {
        Thread thread = new Thread() {
            @Override
            public void run() {

                // The SQLite store is consulted first with a Bundle whose only key is stationID.
                // The cloud is queried only when that returns null, so on a cache hit cloud stays
                // null and closeCloud does nothing.
                FetchStationfromSqlite fetchStationfromSqlite = new FetchStationfromSqlite();
                Mongo cloud = null;
                Message message = Message.obtain();
                ;
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("stationID", stationId);

                    StationInfoEx stationInfoEx = (StationInfoEx) fetchStationfromSqlite.getOffLineData(bundle, cityCode);
                    if (stationInfoEx == null) {
                        cloud = openCloud();
                        DB db = cloud.getDB(cur_data.getStation_Db());
                        DBCollection collection = db.getCollection(Table_Truemap_station);
                        DBObject condition = new BasicDBObject();
                        condition.put("StationID", stationId);
                        DBObject dbObject = collection.findOne(condition);
                        if (dbObject != null) {
                            StringAnlaysis stringAnlaysis = new StringAnlaysis();
                            String returnMsg = dbObject.toString();
                            stationInfoEx = stringAnlaysis.analysisStationJsonCloud1(returnMsg);
                            stationInfoEx.setQueryLongitude(stationInfoEx.getLon());
                            stationInfoEx.setQueryLatitude(stationInfoEx.getLat());
                            stationInfoEx.setFetchType(fetchType);
                        }
                    }

                    // Applies to cache hits as well as cloud hits, so both report the station's
                    // own coordinates as the query point and carry the caller's fetchType; cloud
                    // results are not written back to SQLite in this variant.
                    if (stationInfoEx != null) {
                        stationInfoEx.setQueryLongitude(stationInfoEx.getLon());
                        stationInfoEx.setQueryLatitude(stationInfoEx.getLat());
                        stationInfoEx.setFetchType(fetchType);
                    }

                    message.what = GET_STATION_BY_STATION_ID;
                    message.obj = stationInfoEx;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    message.what = GET_STATION_BY_STATION_ID_ERROR;
                    handler.sendMessage(message);
                    try {
                        TrueMapException.throwConnectTimeOut();
                    } catch (TrueMapException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    closeCloud(cloud);
                }
            }
        };
        thread.start();
    }

    /**
     * 根据StationID获取站点信息，返回不包括前后站点
     *
     * @param stationId
     * @param handler
     */
    void getStationByStationId(final String stationId, final Handler handler, final int dmiSelectorIndex, final boolean isReset) {

        Thread thread = new Thread() {
            @Override
            public void run() {
                Message message = Message.obtain();
                Mongo cloud = null;
                try {

                    cloud = openCloud();
                    DB db = cloud.getDB(cur_data.getStation_Db());
                    StationInfoEx stationInfoEx = null;
                    DBCollection collection = db.getCollection(Table_Truemap_station);
                    DBObject condition = new BasicDBObject();

                    condition.put("StationID", stationId);
                    DBObject dbObject = collection.findOne(condition);
                    if (dbObject != null) {
                        StringAnlaysis stringAnlaysis = new StringAnlaysis();
                        String returnMsg = dbObject.toString();
                        stationInfoEx = stringAnlaysis.analysisStationJsonCloud1(returnMsg);
                        stationInfoEx.setQueryLongitude(stationInfoEx.getLon());
                        stationInfoEx.setQueryLatitude(stationInfoEx.getLat());
                    }

                    // isReset and dmiSelectorIndex are attached only when a station was found;
                    // they travel inside the StationInfoEx rather than the Message, so the Handler
                    // receives them together with the station.
                    if (stationInfoEx != null) {
                        stationInfoEx.setReset(isReset);
                        stationInfoEx.setDmiSelectorIndex(dmiSelectorIndex);
                    }

                    message.what = GET_STATION_BY_STATION_ID;
                    message.obj = stationInfoEx;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = GET_STATION_BY_STATION_ID_ERROR;
                    handler.sendMessage(message);
                    try {
                        TrueMapException.throwConnectTimeOut();
                    } catch (TrueMapException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    closeCloud(cloud);
                }
            }
        };
        thread.start();
    }

    /**
     * 根据StationID获取站点信息，返回不包括前后站点
     *
     * @param stationId
     * @param handler
     */
    void getStationByStationIdCache(final String stationId, final Handler handler, final int dmiSelectorIndex, final boolean isReset, final int fetchType, final String cityCode) {

        Thread thread = new Thread() {
            @Override
            public void run() {
                Message message = Message.obtain();
                Mongo cloud = null;
                try {
                    FetchStationfromSqlite fetchStationfromSqlite = new FetchStationfromSqlite();
                    Bundle bundle = new Bundle();
                    bundle.putString("stationID", stationId);

                    // Same cache-first order as the four-argument cache variant, with a Bundle
                    // holding only stationID; a cloud result is not written back to the local
                    // store.
                    StationInfoEx stationInfoEx = (StationInfoEx) fetchStationfromSqlite.getOffLineData(bundle, cityCode);
                    if (stationInfoEx == null) {
                        cloud = openCloud();
                        DBCollection collection = cloud.getDB(cur_data.getStation_Db()).getCollection(Table_Truemap_station);
                        DBObject condition = new BasicDBObject();
                        condition.put("StationID", stationId);
                        DBObject dbObject = collection.findOne(condition);
                        if (dbObject != null) {
                            StringAnlaysis stringAnlaysis = new StringAnlaysis();
                            String returnMsg = dbObject.toString();
                            stationInfoEx = stringAnlaysis.analysisStationJsonCloud1(returnMsg);
                        }
                    }

                    // Every caller-supplied value is applied in one place, so cache and cloud
                    // results look the same to the Handler; a miss in both stores sends a null obj
                    // with the success code.
                    if (stationInfoEx != null) {
                        stationInfoEx.setQueryLongitude(stationInfoEx.getLon());
                        stationInfoEx.setQueryLatitude(stationInfoEx.getLat());
                        stationInfoEx.setReset(isReset);
                        stationInfoEx.setDmiSelectorIndex(dmiSelectorIndex);
                        stationInfoEx.setFetchType(fetchType);
                    }

                    message.what = GET_STATION_BY_STATION_ID;
                    message.obj = stationInfoEx;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    message.what = GET_STATION_BY_STATION_ID_ERROR;
                    handler.sendMessage(message);
                    try {
                        TrueMapException.throwConnectTimeOut();
                    } catch (TrueMapException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    closeCloud(cloud);
                }
            }
        };
        thread.start();
    }

    /**
     * This pair is shared by both getStationByCoord overloads, getStationByCoordCache and
     * getHDStationByCoord, so a Handler must read the contents of the StationInfoEx rather than
     * the code to know which request it answers.
     */
    public static final int GET_STATION_BY_COORD = 5;
    public static final int GET_STATION_BY_COORD_ERROR = 6;

    void getStationByCoord(final double longitude, final double latitude,
                           final double tolerance, final Handler handler, final boolean isReset, final int fetchType, final boolean alwaysAimCarHead)
            throws TrueMapException {
        Thread thread = new Thread() {
            @Override
            public void run() {

                Mongo cloud = null;
                Message message = Message.obtain();
                try {
                    cloud = openCloud();
                    DB db = cloud.getDB(cur_data.getStation_Db());
                    // Starts as an empty StationInfoEx, so a miss still produces an object that
                    // can carry isReset, fetchType and alwaysAimCarHead back to the Handler.
                    StationInfoEx stationInfoEx = new StationInfoEx();
                    DBCollection collection = db.getCollection(Table_Truemap_station);
                    // Builds {LonLatShape: {$near: [lon, lat], $maxDistance: tolerance}}.
                    // MongoDB's legacy coordinate pairs put longitude first, and $near returns
                    // matches ordered by distance, so findOne yields the nearest station within
                    // tolerance.
                    double[] lonLat = new double[]{longitude, latitude};
                    DBObject condition = new BasicDBObject();
                    BSONObject bsonObject = new BasicDBObject("$near", lonLat);
                    condition.putAll(bsonObject);
                    BSONObject bson2Object = new BasicDBObject("$maxDistance", tolerance);
                    condition.putAll(bson2Object);

                    DBObject query = new BasicDBObject("LonLatShape", condition);

                    DBObject dbobject = collection.findOne(query);
                    StringAnlaysis stringAnlaysis = new StringAnlaysis();
                    if (dbobject != null) {
                        String returnMsg = dbobject.toString();
                        stationInfoEx = stringAnlaysis.analysisStationJsonCloud1(returnMsg);
                        // Here the query coordinates are the caller's point, not the station's, so
                        // the receiver can compare where it asked with where the nearest station
                        // actually lies.
                        stationInfoEx.setQueryLongitude(longitude);
                        stationInfoEx.setQueryLatitude(latitude);
                    }
                    // Set on both the found and the empty object, so these flags reach the Handler
                    // even when nothing lies within tolerance.
                    stationInfoEx.setReset(isReset);
                    stationInfoEx.setFetchType(fetchType);
                    stationInfoEx.setAlwaysAimCarHead(alwaysAimCarHead);

                    message.what = GET_STATION_BY_COORD;
                    message.obj = stationInfoEx;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    message.what = GET_STATION_BY_COORD_ERROR;
                    handler.sendMessage(message);
                    e.printStackTrace();
                    try {
                        TrueMapException.throwConnectTimeOut();
                    } catch (TrueMapException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    closeCloud(cloud);
                }
            }
        };
        thread.start();
    }


    void getStationByCoordCache(final double longitude, final double latitude,
                                final double tolerance, final Handler handler, final boolean isReset, final int fetchType, final String cityCode) throws TrueMapException {
        Thread thread = new Thread() {
            public void run() {

                FetchStationfromSqlite fetchStationfromSqlite = new FetchStationfromSqlite();

                Mongo cloud = null;
                Message message = Message.obtain();
                try {
                    Bundle bundle = new Bundle();
                    // The SQLite lookup receives the point together with the tolerance under the
                    // radius key; the cloud is asked only when the local store returns null.
                    bundle.putDouble("longitude", longitude);
                    bundle.putDouble("latitude", latitude);
                    bundle.putDouble("radius", tolerance);

                    StationInfoEx stationInfoEx = (StationInfoEx) fetchStationfromSqlite.getOffLineData(bundle, cityCode);
                    if (stationInfoEx == null) {
                        cloud = openCloud();
                        DB db = cloud.getDB(cur_data.getStation_Db());
                        DBCollection collection = db.getCollection(Table_Truemap_station);
                        double[] lonLat = new double[]{longitude, latitude};
                        DBObject condition = new BasicDBObject();
                        BSONObject bsonObject = new BasicDBObject("$near", lonLat);
                        condition.putAll(bsonObject);
                        BSONObject bson2Object = new BasicDBObject("$maxDistance", tolerance);
                        condition.putAll(bson2Object);
                        DBObject query = new BasicDBObject("LonLatShape", condition);
                        DBObject dbobject = collection.findOne(query);
                        StringAnlaysis stringAnlaysis = new StringAnlaysis();
                        if (dbobject != null) {
                            String returnMsg = dbobject.toString();
                            stationInfoEx = stringAnlaysis.analysisStationJsonCloud1(returnMsg);
                            stationInfoEx.setQueryLongitude(longitude);
                            stationInfoEx.setQueryLatitude(latitude);

                            // A cloud hit is written back to the local store under the city code
                            // the station itself reports, not under the cityCode argument that was
                            // used for the cache lookup.
                            fetchStationfromSqlite.writeOfflineData(stationInfoEx, stationInfoEx.getCityCode());

                        }
                    }

                    // A miss in both stores still sends a success message with an empty
                    // StationInfoEx carrying only the query point and flags; the preload variant
                    // sends null in the same case.
                    if (stationInfoEx == null) {
                        stationInfoEx = new StationInfoEx();
                    }

                    // Unlike the cloud branch alone, this also gives cache hits the caller's point
                    // as their query coordinates.
                    stationInfoEx.setQueryLongitude(longitude);
                    stationInfoEx.setQueryLatitude(latitude);
                    stationInfoEx.setReset(isReset);
                    stationInfoEx.setFetchType(fetchType);

                    message.what = GET_STATION_BY_COORD;
                    message.obj = stationInfoEx;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    message.what = GET_STATION_BY_COORD_ERROR;
                    handler.sendMessage(message);
                    e.printStackTrace();
                    try {
                        TrueMapException.throwConnectTimeOut();
                    } catch (TrueMapException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    closeCloud(cloud);
                }
            }
        };
        thread.start();
    }

    /**
     * Separate codes let a Handler keep preload replies apart from the station the user is
     * viewing, which arrives under GET_STATION_BY_COORD.
     */
    public static final int GET_STATION_BY_COORD_FOR_PRELOAD = 21;
    public static final int GET_STATION_BY_COORD_FOR_PRELOAD_ERROR = 22;

    void getStationByCoordForPreload(final double longitude, final double latitude, final double tolerance, final Handler handler, final boolean isReset, final int fetchType, final String cityCode, final int index) throws TrueMapException {
        Thread thread = new Thread() {
            public void run() {
                Mongo cloud = null;
                Message message = Message.obtain();

                FetchStationfromSqlite fetchStationfromSqlite = new FetchStationfromSqlite();

                try {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("longitude", longitude);
                    bundle.putDouble("latitude", latitude);
                    bundle.putDouble("radius", tolerance);

                    StationInfoEx stationInfoEx = (StationInfoEx) fetchStationfromSqlite.getOffLineData(bundle, cityCode);
                    if (stationInfoEx == null) {
                        cloud = openCloud();
                        DB db = cloud.getDB(cur_data.getStation_Db());
                        DBCollection collection = db.getCollection(Table_Truemap_station);
                        double[] lonLat = new double[]{longitude, latitude};
                        DBObject condition = new BasicDBObject();
                        BSONObject bsonObject = new BasicDBObject("$near", lonLat);
                        condition.putAll(bsonObject);
                        BSONObject bson2Object = new BasicDBObject("$maxDistance", tolerance);
                        condition.putAll(bson2Object);
                        DBObject query = new BasicDBObject("LonLatShape", condition);
                        DBObject dbobject = collection.findOne(query);
                        StringAnlaysis stringAnlaysis = new StringAnlaysis();
                        if (dbobject != null) {
                            String returnMsg = dbobject.toString();
                            stationInfoEx = stringAnlaysis.analysisStationJsonCloud1(returnMsg);
                            stationInfoEx.setQueryLongitude(longitude);
                            stationInfoEx.setQueryLatitude(latitude);

                            fetchStationfromSqlite.writeOfflineData(stationInfoEx, stationInfoEx.getCityCode());
                        }
                    }


                    // Flags are attached only to a found station; with no hit in either store, obj
                    // is null.
                    if (stationInfoEx != null) {
                        stationInfoEx.setReset(isReset);
                        stationInfoEx.setFetchType(fetchType);
                    }

                    message.what = GET_STATION_BY_COORD_FOR_PRELOAD;
                    message.obj = stationInfoEx;
                    // preloadIndex is put into the Message's data Bundle on both the success and
                    // the error path. Each request runs on its own thread and replies can arrive
                    // in any order, so a Handler running several preloads matches each reply to
                    // its request by this index.
                    message.getData().putInt("preloadIndex", index);
                    handler.sendMessage(message);

                } catch (Exception e) {
                    message.what = GET_STATION_BY_COORD_FOR_PRELOAD_ERROR;
                    message.getData().putInt("preloadIndex", index);
                    handler.sendMessage(message);
                    e.printStackTrace();
                    try {
                        TrueMapException.throwConnectTimeOut();
                    } catch (TrueMapException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    closeCloud(cloud);
                }
            }
        };
        thread.start();
    }

    /**
     * Overload that labels a found station with a caller-supplied name and markerType instead of
     * setting fetchType; on a miss the Handler receives an empty StationInfoEx with only isReset
     * set.
     */
    void getStationByCoord(final double longitude, final double latitude,
                           final double tolerance, final Handler handler, final boolean isReset, final String name, final int markerType) throws TrueMapException {
        Thread thread = new Thread() {
            @Override
            public void run() {

                Mongo cloud = null;
                Message message = Message.obtain();
                try {
                    cloud = openCloud();
                    DB db = cloud.getDB(cur_data.getStation_Db());
                    StationInfoEx stationInfoEx = new StationInfoEx();
                    DBCollection collection = db.getCollection(Table_Truemap_station);
                    double[] lonLat = new double[]{longitude, latitude};
                    DBObject condition = new BasicDBObject();
                    BSONObject bsonObject = new BasicDBObject("$near", lonLat);
                    condition.putAll(bsonObject);
                    BSONObject bson2Object = new BasicDBObject("$maxDistance", tolerance);
                    condition.putAll(bson2Object);

                    DBObject query = new BasicDBObject("LonLatShape", condition);

                    DBObject dbobject = collection.findOne(query);
                    StringAnlaysis stringAnlaysis = new StringAnlaysis();
                    if (dbobject != null) {
                        String returnMsg = dbobject.toString();
                        stationInfoEx = stringAnlaysis.analysisStationJsonCloud1(returnMsg);
                        stationInfoEx.setQueryLongitude(longitude);
                        stationInfoEx.setQueryLatitude(latitude);
                        stationInfoEx.setName(name);
                        stationInfoEx.setMarkerType(markerType);
                    }
                    stationInfoEx.setReset(isReset);

                    message.what = GET_STATION_BY_COORD;
                    message.obj = stationInfoEx;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    message.what = GET_STATION_BY_COORD_ERROR;
                    handler.sendMessage(message);
                    e.printStackTrace();
                    try {
                        TrueMapException.throwConnectTimeOut();
                    } catch (TrueMapException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    closeCloud(cloud);
                }
            }
        };
        thread.start();
    }

    void findS(String s) {
        Mongo cloud = null;
        try {
            cloud = openCloud();
            DBCollection collection = cloud.getDB(cur_data.getStation_Db()).getCollection(Table_Truemap_station);
            DBObject condition = new BasicDBObject();
            condition.put("StationID", s);

            DBCursor cur = collection.find(condition).limit(1);
            StringAnlaysis stringAnlaysis = new StringAnlaysis();
            while (cur.hasNext()) {
                String returnMsg = cur.next().toString();
                StationInfoEx stationInfoEx = stringAnlaysis.analysisStationJsonCloud1(returnMsg);
            }
        } catch (Exception e) {
            try {
                TrueMapException.throwConnectTimeOut();
            } catch (TrueMapException e1) {
                e1.printStackTrace();
            }
        } finally {
            closeCloud(cloud);
        }
    }

    /**
     * Synchronous nearest-station lookup that returns an LDPoint with the station's position, data
     * type and address. It returns null when nothing lies within tolerance or when the query
     * fails; the timeout exception is caught and printed inside this method.
     */
    LDPoint findNearestLDPoint(double longitude, double latitude,
                               double tolerance) throws TrueMapException {
        Mongo cloud = null;

        try {
            cloud = openCloud();
            DB db = cloud.getDB(cur_data.getStation_Db());
            StationInfoEx stationInfoEx = null;
            DBCollection collection = db.getCollection(Table_Truemap_station);
            double[] lonAndLat = {longitude, latitude};
            DBObject condition = new BasicDBObject();
            BSONObject bsonObject = new BasicDBObject("$near", lonAndLat);
            condition.putAll(bsonObject);
            BSONObject bson2Object = new BasicDBObject("$maxDistance", tolerance);
            condition.putAll(bson2Object);

            DBObject query = new BasicDBObject("LonLatShape", condition);

            DBObject dbObject = collection.findOne(query);
            if (dbObject != null) {
                StringAnlaysis stringAnlaysis = new StringAnlaysis();
                String returnMsg = dbObject.toString();
                stationInfoEx = stringAnlaysis.analysisStationJsonCloud1(returnMsg);
            }
            // Returning from inside the try still runs the finally block, so the client is closed
            // on the null path and the success path alike.
            if (stationInfoEx == null) {
                return null;
            }
            LDPoint ldPoint = new LDPoint();
            ldPoint.setLongitude(stationInfoEx.getLon());
            ldPoint.setLatitude(stationInfoEx.getLat());
            ldPoint.setDataType(stationInfoEx.getDataType());
            ldPoint.setAddress(stationInfoEx.getAddress());

            return ldPoint;

        } catch (Exception e) {
            try {
                TrueMapException.throwConnectTimeOut();
            } catch (TrueMapException e1) {
                e1.printStackTrace();
            }
        } finally {
            closeCloud(cloud);
        }
        return null;
    }

    /**
     * Synchronous batch check that writes a data type into each LDPoint of the list in place. It
     * runs one nearest-station query per point with the fixed tolerance below, and a point with no
     * match keeps the data type it already had. An exception sends control to throwConnectTimeOut,
     * and any TrueMapException it throws reaches the caller because nothing here catches it.
     */
    void isExitTrueVision(List<LDPoint> ldPointEx) throws TrueMapException {
        Message message = Message.obtain();
        ;
        Mongo cloud = null;
        try {
            cloud = openCloud();
            DB db = cloud.getDB(cur_data.getStation_Db());
            int size = ldPointEx.size();

            double tolerance = 0.0005;
            for (int i = 0; i < size; i++) {
                LDPoint ldPoint = ldPointEx.get(i);
                DBCollection collection = db.getCollection(Table_Truemap_station);
                double[] lonLat = new double[]{ldPoint.getLongitude(), ldPoint.getLatitude()};
                DBObject condition = new BasicDBObject();
                BSONObject bsonObject = new BasicDBObject("$near", lonLat);
                condition.putAll(bsonObject);
                BSONObject bson2Object = new BasicDBObject("$maxDistance", tolerance);
                condition.putAll(bson2Object);

                DBObject query = new BasicDBObject("LonLatShape", condition);

                collection.find(query).limit(1);
                DBObject dbobject = collection.findOne(query);
                if (dbobject != null) {
                    String returnMsg = dbobject.toString();
                    // Only the data type is extracted, through the static
                    // analysisDataTypeJsonCloud, instead of parsing the whole station.
                    int dataType = StringAnlaysis.analysisDataTypeJsonCloud(returnMsg);
                    ldPoint.setDataType(dataType);
                }

            }

        } catch (Exception e) {
            TrueMapException.throwConnectTimeOut();
        } finally {
            closeCloud(cloud);
        }
    }

    /**
     * Like isExitTrueVision but for LDProPoint: each matched point also gets its data type, a
     * viewer URL built by the assembler that fits the station's data type, and the station's yaw.
     */
    void isExitTrueVisionPro(List<LDProPoint> ldPointEx) throws TrueMapException {
        Message message = Message.obtain();
        ;
        Mongo cloud = null;
        try {
            cloud = openCloud();
            DB db = cloud.getDB(cur_data.getStation_Db());
            StationInfoEx stationInfoEx_Pre = new StationInfoEx();
            int size = ldPointEx.size();

            double tolerance = 0.0005;
            for (int i = 0; i < size; i++) {
                LDProPoint ldPoint = ldPointEx.get(i);
                DBCollection collection = db.getCollection(Table_Truemap_station);
                double[] lonLat = new double[]{ldPoint.getLongitude(), ldPoint.getLatitude()};
                DBObject condition = new BasicDBObject();
                BSONObject bsonObject = new BasicDBObject("$near", lonLat);
                condition.putAll(bsonObject);
                BSONObject bson2Object = new BasicDBObject("$maxDistance", tolerance);
                condition.putAll(bson2Object);

                DBObject query = new BasicDBObject("LonLatShape", condition);

                DBObject dbobject = collection.findOne(query);
                if (dbobject != null) {
                    StringAnlaysis stringAnlaysis = new StringAnlaysis();
                    String returnMsg = dbobject.toString();
                    StationInfoEx stationInfoEx = stringAnlaysis.analysisStationJsonCloud1(returnMsg);
                    int dataType = stationInfoEx.getDataType();
                    ldPoint.setDataType(dataType);
                    String url = null;
                    // Data types 2 through 7 each select one assembler, and any other value leaves
                    // url null, which is still written to the point. The type-2 branch reads the
                    // camera at index 2 of the station's camera list, so that list needs at least
                    // three entries; otherwise the call throws and the remaining points are
                    // skipped through the catch.
                    if (stationInfoEx.getDataType() == 2) {
                        url = stringAnlaysis.assembleDMIUrl(stationInfoEx.getStationId(),
                                2, -1, -1, 0, stationInfoEx.getCityCode(), ((Camera) stationInfoEx.getCameras().get(2)).getCameraNo());
                    } else if (stationInfoEx.getDataType() == 3) {
                        url = stringAnlaysis.assemblePanoramaUrl(stationInfoEx.getStationId(),
                                0, 0, 0, stationInfoEx.getCityCode(), true);
                    } else if (stationInfoEx.getDataType() == 4) {
                        url = stringAnlaysis.assembleSinglePanoramaUrl(stationInfoEx.getStationId(),
                                0, 0, 0, true, stationInfoEx.getCityCode());
                    } else if (stationInfoEx.getDataType() == 5) {
                        url = stringAnlaysis.assembleEPanoramaUrl(stationInfoEx.getStationId(),
                                0, 0, 0, stationInfoEx.getCityCode(), true);
                    } else if (stationInfoEx.getDataType() == 6) {
                        url = stringAnlaysis.assembleFPanoramaUrl(stationInfoEx.getStationId(),
                                0, 0, 0, stationInfoEx.getCityCode(), true);
                    } else if (stationInfoEx.getDataType() == 7) {
                        url = stringAnlaysis.assembleGPanoramaUrl(stationInfoEx.getStationId(),
                                0, 0, 0, stationInfoEx.getCityCode(), true);
                    }
                    ldPoint.setUrl(url);
                    ldPoint.setYaw(stationInfoEx.getYaw());
                }

            }

        } catch (Exception e) {
            TrueMapException.throwConnectTimeOut();
        } finally {
            closeCloud(cloud);
        }
    }

    /**
     * Single-point form of the list overload, with the same fixed tolerance, URL choice and yaw
     * copy, updating ldPoint in place.
     */
    void isExitTrueVisionPro(LDProPoint ldPoint) throws TrueMapException {
        Message message = Message.obtain();
        ;
        Mongo cloud = null;
        try {
            cloud = openCloud();
            DB db = cloud.getDB(cur_data.getStation_Db());
            StationInfoEx stationInfoEx_Pre = new StationInfoEx();

            double tolerance = 0.0005;
            DBCollection collection = db.getCollection(Table_Truemap_station);
            double[] lonLat = new double[]{ldPoint.getLongitude(), ldPoint.getLatitude()};
            DBObject condition = new BasicDBObject();
            BSONObject bsonObject = new BasicDBObject("$near", lonLat);
            condition.putAll(bsonObject);
            BSONObject bson2Object = new BasicDBObject("$maxDistance", tolerance);
            condition.putAll(bson2Object);

            DBObject query = new BasicDBObject("LonLatShape", condition);

            DBObject dbobject = collection.findOne(query);
            if (dbobject != null) {
                StringAnlaysis stringAnlaysis = new StringAnlaysis();
                String returnMsg = dbobject.toString();
                StationInfoEx stationInfoEx = stringAnlaysis.analysisStationJsonCloud1(returnMsg);
                int dataType = stationInfoEx.getDataType();
                ldPoint.setDataType(dataType);
                String url = null;
                if (stationInfoEx.getDataType() == 2) {
                    url = stringAnlaysis.assembleDMIUrl(stationInfoEx.getStationId(),
                            2, -1, -1, 0, stationInfoEx.getCityCode(), ((Camera) stationInfoEx.getCameras().get(2)).getCameraNo());
                } else if (stationInfoEx.getDataType() == 3) {
                    url = stringAnlaysis.assemblePanoramaUrl(stationInfoEx.getStationId(),
                            0, 0, 0, stationInfoEx.getCityCode(), true);
                } else if (stationInfoEx.getDataType() == 4) {
                    url = stringAnlaysis.assembleSinglePanoramaUrl(stationInfoEx.getStationId(),
                            0, 0, 0, true, stationInfoEx.getCityCode());
                } else if (stationInfoEx.getDataType() == 5) {
                    url = stringAnlaysis.assembleEPanoramaUrl(stationInfoEx.getStationId(),
                            0, 0, 0, stationInfoEx.getCityCode(), true);
                } else if (stationInfoEx.getDataType() == 6) {
                    url = stringAnlaysis.assembleFPanoramaUrl(stationInfoEx.getStationId(),
                            0, 0, 0, stationInfoEx.getCityCode(), true);
                } else if (stationInfoEx.getDataType() == 7) {
                    url = stringAnlaysis.assembleGPanoramaUrl(stationInfoEx.getStationId(),
                            0, 0, 0, stationInfoEx.getCityCode(), true);
                }
                ldPoint.setUrl(url);
                ldPoint.setYaw(stationInfoEx.getYaw());
            }

        } catch (Exception e) {
            TrueMapException.throwConnectTimeOut();
        } finally {
            closeCloud(cloud);
        }
    }

    /**
     * Synchronous fetch that matches on the Guid field rather than StationID, parses with the
     * static analysisStationJsonCloud, and then fills the previous and next stations through
     * getStationPreNext over the same open client. The client is closed in the first catch before
     * the timeout is raised, and otherwise by the finally that follows the neighbour lookup.
     */
    @Deprecated
    private StationInfoEx getStationByStationId(final String stationId)
            throws TrueMapException {
        Mongo cloud = openCloud();
        DB db = cloud.getDB(cur_data.getStation_Db());

        StationInfoEx stationInfoEx = null;
        try {
            DBCollection collection = db.getCollection(Table_Truemap_station);
            DBObject condition = new BasicDBObject();

            condition.put("Guid", stationId);

            // limit(1) means the loop reads at most one document; stationInfoEx stays null when
            // nothing matches, and that skips the neighbour lookup.
            DBCursor cur = collection.find(condition).limit(1);
            while (cur.hasNext()) {
                String returnMsg = cur.next().toString();
                stationInfoEx = StringAnlaysis
                        .analysisStationJsonCloud(returnMsg);

            }
        } catch (Exception e) {
            closeCloud(cloud);
            TrueMapException.throwConnectTimeOut();
        }
        try {
            if (stationInfoEx != null) {
                stationInfoEx = getStationPreNext(stationInfoEx, cloud, db);
            }
        } finally {
            closeCloud(cloud);
        }
        return stationInfoEx;
    }

    /**
     * Fills the pre and next fields of the given station from stations in the same segment whose
     * SortIDX differs from it by one. It uses the client and database the caller opened and leaves
     * closing to the caller. The object passed in is updated and returned.
     */
    @Deprecated
    private StationInfoEx getStationPreNext(StationInfoEx curtationInfoEx,
                                            Mongo cloud, DB db) throws TrueMapException {
        try {

            String segmentGuid = curtationInfoEx.getSegmentGuid();
            int sortIdx = curtationInfoEx.getSortIDX();
            DBCollection collection = db.getCollection(Table_Truemap_station);
            DBObject condition = new BasicDBObject();
            condition.put("SegmentGuid", segmentGuid);

            // Example: for SortIDX 7 the query asks for SortIDX $in [6, 8]. A record with 6 sets
            // the Pre id, coordinates and road name, a record with 8 sets the Next ones, and at
            // either end of a segment that side stays unset. If two records share an index, the
            // one read later wins.
            BasicDBList values = new BasicDBList();
            values.add(sortIdx - 1);
            values.add(sortIdx + 1);
            BasicDBObject in = new BasicDBObject("$in", values);
            condition.put("SortIDX", in);
            DBCursor cur = collection.find(condition);
            while (cur.hasNext()) {
                String returnMsg = cur.next().toString();
                StationInfoEx tempStationInfoEx = StringAnlaysis
                        .analysisStationJsonCloud(returnMsg);
                String tempStationID = tempStationInfoEx.getStationId();
                double longitude = tempStationInfoEx.getLon();
                double latitude = tempStationInfoEx.getLat();
                String roadName = tempStationInfoEx.getAddress();
                if (tempStationInfoEx.getSortIDX() == sortIdx - 1) {
                    curtationInfoEx.setStationIdPre(tempStationID);
                    curtationInfoEx.setPreLongitude(longitude);
                    curtationInfoEx.setPreLatitude(latitude);
                    curtationInfoEx.setPreRoadName(roadName);
                } else if (tempStationInfoEx.getSortIDX() == sortIdx + 1) {
                    curtationInfoEx.setStationIdNext(tempStationID);
                    curtationInfoEx.setNextLongitude(longitude);
                    curtationInfoEx.setNextLatitude(latitude);
                    curtationInfoEx.setNextRoadName(roadName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TrueMapException.throwConnectTimeOut();
        }
        return curtationInfoEx;
    }

    public static final int GET_STATIONS_PRE_NEXT = 3;
    public static final int GET_STATIONS_PRE_NEXT_ERROR = 4;

    /**
     * 根据segmentGuid和SortIDX获取前后站点信息
     *
     * @param segmentGuid
     * @param sortIdx
     * @param handler
     * @throws TrueMapException
     */
    @Deprecated
    void getStationsPreNext(final String segmentGuid, final int sortIdx,
                            final Handler handler) throws TrueMapException {

        Thread thread = new Thread() {
            @Override
            public void run() {
                ArrayList<StationInfoEx> stationInfoExList = new ArrayList<StationInfoEx>();
                Mongo cloud = null;
                Message message = Message.obtain();
                try {
                    cloud = openCloud();
                    DB db = cloud.getDB(cur_data.getStation_Db());
                    DBCollection collection = db.getCollection(Table_Truemap_station);
                    DBObject condition = new BasicDBObject();
                    condition.put("SegmentGuid", segmentGuid);

                    BasicDBList values = new BasicDBList();
                    values.add(sortIdx - 1);
                    values.add(sortIdx + 1);
                    BasicDBObject in = new BasicDBObject("$in", values);
                    condition.put("SortIDX", in);
                    DBCursor cur = collection.find(condition);
                    while (cur.hasNext()) {
                        String returnMsg = cur.next().toString();
                        StationInfoEx stationInfoEx = StringAnlaysis
                                .analysisStationJsonCloud(returnMsg);
                        // Elements arrive in cursor order with no pre/next tagging, so the Handler
                        // must compare each element's SortIDX with sortIdx to tell the previous
                        // station from the next one.
                        stationInfoExList.add(stationInfoEx);
                    }

                    message.what = GET_STATIONS_PRE_NEXT;
                    message.obj = stationInfoExList;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    message.what = GET_STATIONS_PRE_NEXT_ERROR;
                    handler.sendMessage(message);
                    try {
                        TrueMapException.throwConnectTimeOut();
                    } catch (TrueMapException e1) {
                        e1.printStackTrace();
                    }

                } finally {
                    closeCloud(cloud);
                }

            }
        };
        thread.start();
    }


    public static final int GET_STATION_SEQUENCE = 7;
    public static final int GET_STATION_SEQUENCE_ERROR = 8;

    @Deprecated
    void getStationSequence(final String stationID, final int distance,
                            final Handler handler) throws TrueMapException {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Mongo cloud = null;
                ArrayList<StationInfoEx> sequenceStations = new ArrayList<StationInfoEx>();
                Message msg = Message.obtain();
                ;
                try {
                    cloud = openCloud();
                    DB db = cloud.getDB(cur_data.getStation_Db());
                    // This call opens and closes a second connection of its own and matches by
                    // Guid, while the outer client stays open for the segment query below.
                    StationInfoEx stationInfoEx = getStationByStationId(stationID);
                    String sgementGuid = stationInfoEx.getSegmentGuid();
                    DBCollection collection = db.getCollection(Table_Truemap_station);
                    DBObject condition = new BasicDBObject();
                    condition.put("SegmentGuid", sgementGuid);
                    DBCursor dbCursor = collection.find(condition);

                    while (dbCursor.hasNext()) {
                        String returnMsg = dbCursor.next().toString();
                        StationInfoEx oneStationInfoEx = StringAnlaysis
                                .analysisStationJsonCloud(returnMsg);
                        sequenceStations.add(oneStationInfoEx);
                    }
                } catch (Exception e) {
                    msg.what = GET_STATION_SEQUENCE_ERROR;
                    // The error code goes out through sendEmptyMessage. The returns in both inner
                    // branches end run, so the success message below is never sent after an error,
                    // and the finally block still closes the client first.
                    handler.sendEmptyMessage(GET_STATION_SEQUENCE_ERROR);
                    try {
                        TrueMapException.throwConnectTimeOut();
                        return;
                    } catch (TrueMapException e1) {
                        e1.printStackTrace();
                        return;
                    }
                } finally {
                    closeCloud(cloud);
                }

                // Links every station to its neighbours by comparing the SortIDX of each pair, n
                // squared comparisons for n stations. Example: with indexes 3, 4 and 5, the
                // station at 4 gets Pre set to the id of 3 and Next set to the id of 5, while 3
                // gets only Next and 5 only Pre. Only ids are linked here, not coordinates or road
                // names.
                int size = sequenceStations.size();
                for (int i = 0; i < size; i++) {
                    StationInfoEx oneStation = sequenceStations.get(i);
                    int oneSortIndex = oneStation.getSortIDX();
                    for (int j = 0; j < size; j++) {
                        StationInfoEx tempStation = sequenceStations.get(j);
                        String tempStr = tempStation.getStationId();
                        int tempSortIndex = tempStation.getSortIDX();
                        if (oneSortIndex == tempSortIndex + 1) {
                            oneStation.setStationIdPre(tempStr);
                        } else if (oneSortIndex == tempSortIndex - 1) {
                            oneStation.setStationIdNext(tempStr);
                        }
                    }
                }
                msg.what = GET_STATION_SEQUENCE;
                msg.obj = sequenceStations;
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    public static final int IS_EXIT_STATIONS_BY_COORDS = 9;
    public static final int IS_EXIT_STATIONS_BY_COORDS_ERROR = 10;

    /**
     * 批量获取给定的坐标点是否有街景信息
     *
     * @param coords
     * @param tolerance
     * @param type
     * @param handler
     * @throws TrueMapException
     */
    @Deprecated
    void IsExistStationsByCoords(final ArrayList<Coord> coords,
                                 final double tolerance,
                                 final int type,
                                 final Handler handler) throws TrueMapException {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Holds one Integer per coordinate in input order: 1 if any station lies within
                // tolerance of it, 0 otherwise. Example: three coordinates where only the second
                // has a station nearby give [0, 1, 0].
                ArrayList<Integer> integers = new ArrayList<Integer>();
                Mongo cloud = null;
                Message message = Message.obtain();
                try {
                    DB tempDB = null;
                    // only the DMI and 360 modes have a database; other types leave tempDB unset
                    if (MODE_DMI == type) {
                        // Connects from the profile named by type rather than through openCloud,
                        // so neither mode nor cur_data changes.
                        cloud = new Mongo(ConfigureUtils.configure_DMI.getCloudIpAddress(), ConfigureUtils.configure_DMI.getStation_Port());
                        tempDB = cloud.getDB(ConfigureUtils.configure_DMI.getStation_Db());
                    } else if (MODE_360 == type) {
                        cloud = new Mongo(ConfigureUtils.configure_360.getCloudIpAddress(), ConfigureUtils.configure_360.getStation_Port());
                        tempDB = cloud.getDB(ConfigureUtils.configure_360.getStation_Db());
                    }
                    int size = coords.size();
                    for (int i = 0; i < size; i++) {
                        Coord coord = coords.get(i);
                        DBCollection collection = tempDB.getCollection(Table_Truemap_station);
                        double[] lonLat = new double[]{coord.getLon(),
                                coord.getLat()};
                        DBObject condition = new BasicDBObject();
                        BSONObject bsonObject = new BasicDBObject("$near", lonLat);
                        condition.putAll(bsonObject);
                        BSONObject bson2Object = new BasicDBObject("$maxDistance", tolerance);
                        condition.putAll(bson2Object);

                        DBObject query = new BasicDBObject("LonLatShape", condition);

                        // limit(1) followed by hasNext only tests whether a match exists; no
                        // document is read or parsed.
                        DBCursor cur = collection.find(query).limit(1);
                        int integer = 0;
                        if (cur.hasNext()) {
                            integer = 1;
                        }
                        integers.add(integer);
                    }

                    message.what = IS_EXIT_STATIONS_BY_COORDS;
                    message.obj = integers;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    message.what = IS_EXIT_STATIONS_BY_COORDS_ERROR;
                    handler.sendMessage(message);
                    try {
                        TrueMapException.throwConnectTimeOut();
                    } catch (TrueMapException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    closeCloud(cloud);
                }
            }
        };
        thread.start();

    }

    public static final int GET_STAIONS_BY_COORD = 11;
    public static final int GET_STAIONS_BY_COORD_ERROR = 12;

    /**
     * 获取给定点周边一定范围内附近的StationInfoEx列表
     *
     * @param coord
     * @param tolerance
     * @param type
     * @param count
     * @param handler
     * @throws TrueMapException
     */
    @Deprecated
    void getStationsByOneCoords(final Coord coord, final double tolerance,
                                final int type, final int count, final Handler handler)
            throws TrueMapException {
        Thread thread = new Thread() {
            @Override
            public void run() {

                ArrayList<StationInfoEx> stationInfoExs = new ArrayList<StationInfoEx>();
                Message message = Message.obtain();
                ;
                Mongo cloud = null;
                DB tempDB = null;
                try {
                    // only the DMI and 360 modes have a database; other types leave tempDB unset
                    if (MODE_DMI == type) {
                        cloud = new Mongo(ConfigureUtils.configure_DMI.getCloudIpAddress(), ConfigureUtils.configure_DMI.getStation_Port());
                        tempDB = cloud.getDB(ConfigureUtils.configure_DMI.getStation_Db());
                    } else if (MODE_360 == type) {
                        cloud = new Mongo(ConfigureUtils.configure_360.getCloudIpAddress(), ConfigureUtils.configure_360.getStation_Port());
                        tempDB = cloud.getDB(ConfigureUtils.configure_360.getStation_Db());
                    }
                    DBCollection collection = tempDB
                            .getCollection(Table_Truemap_station);
                    double[] lonLat = new double[]{coord.getLon(),
                            coord.getLat()};
                    DBObject condition = new BasicDBObject();
                    BSONObject bsonObject = new BasicDBObject("$near", lonLat);
                    condition.putAll(bsonObject);
                    BSONObject bson2Object = new BasicDBObject("$maxDistance", tolerance);
                    condition.putAll(bson2Object);

                    DBObject query = new BasicDBObject("LonLatShape", condition);

                    // Returns up to count stations, nearest first, each parsed with the static
                    // analysisStationJsonCloud; a count of 0 means no limit to the MongoDB driver.
                    DBCursor dbCursor = collection.find(query).limit(count);
                    StationInfoEx stationInfoEx = new StationInfoEx();
                    while (dbCursor.hasNext()) {
                        String returnMsg = dbCursor.next().toString();
                        stationInfoEx = StringAnlaysis.analysisStationJsonCloud(returnMsg);
                        stationInfoExs.add(stationInfoEx);
                    }
                    message.what = GET_STAIONS_BY_COORD;
                    message.obj = stationInfoExs;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    message.what = GET_STAIONS_BY_COORD_ERROR;
                    handler.sendMessage(message);
                    try {
                        TrueMapException.throwConnectTimeOut();
                    } catch (TrueMapException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    closeCloud(cloud);
                }
            }
        };
        thread.start();

    }

    public static final int GET_STAIONS_BY_COORDS = 13;
    public static final int GET_STAIONS_BY_COORDS_ERROR = 14;

    /**
     * 查询每个给定坐标附近最近的StationInfoEx
     *
     * @param coords
     * @param tolerance
     * @param type
     * @param handler
     * @throws TrueMapException
     */
    @Deprecated
    public void getStationsByCoords(final ArrayList<Coord> coords,
                                    final double tolerance, final int type, final Handler handler)
            throws TrueMapException {
        Thread thread = new Thread() {
            @Override
            public void run() {
                ArrayList<StationInfoEx> stationInfoExs = new ArrayList<StationInfoEx>();
                Mongo cloud = null;
                Message message = Message.obtain();
                ;
                DB tempDB = null;
                try {
                    // only the DMI and 360 modes have a database; other types leave tempDB unset
                    if (MODE_DMI == type) {
                        cloud = new Mongo(ConfigureUtils.configure_DMI.getCloudIpAddress(), ConfigureUtils.configure_DMI.getStation_Port());
                        tempDB = cloud.getDB(ConfigureUtils.configure_DMI.getStation_Db());
                    } else if (MODE_360 == type) {
                        cloud = new Mongo(ConfigureUtils.configure_360.getCloudIpAddress(), ConfigureUtils.configure_360.getStation_Port());
                        tempDB = cloud.getDB(ConfigureUtils.configure_360.getStation_Db());
                    }
                    int size = coords.size();
                    for (int i = 0; i < size; i++) {
                        Coord coord = coords.get(i);

                        DBCollection collection = tempDB
                                .getCollection(Table_Truemap_station);
                        double[] lonLat = new double[]{coord.getLon(),
                                coord.getLat()};
                        DBObject condition = new BasicDBObject();
                        BSONObject bsonObject = new BasicDBObject("$near", lonLat);
                        condition.putAll(bsonObject);
                        BSONObject bson2Object = new BasicDBObject("$maxDistance", tolerance);
                        condition.putAll(bson2Object);

                        DBObject query = new BasicDBObject("LonLatShape", condition);

                        DBCursor dbCursor = collection.find(query).limit(1);
                        // An empty StationInfoEx is added when nothing is near, which keeps the
                        // result list the same length and order as coords so that index i answers
                        // coordinate i.
                        StationInfoEx stationInfoEx = new StationInfoEx();
                        if (dbCursor.hasNext()) {
                            String returnMsg = dbCursor.next().toString();
                            stationInfoEx = StringAnlaysis
                                    .analysisStationJsonCloud(returnMsg);
                        }
                        stationInfoExs.add(stationInfoEx);
                    }
                    message.what = GET_STAIONS_BY_COORDS;
                    message.obj = stationInfoExs;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    message.what = GET_STAIONS_BY_COORDS_ERROR;
                    handler.sendMessage(message);
                    try {
                        TrueMapException.throwConnectTimeOut();
                    } catch (TrueMapException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    closeCloud(cloud);
                }
            }
        };
        thread.start();

    }

    public static final int GET_STATION_JOINTS = 15;
    public static final int GET_STATION_JOINTS_ERROR = 16;

    /**
     * 根据stationID和direction查询关联站点列表
     *
     * @param stationID
     * @param direction
     * @param handler
     * @throws TrueMapException
     */
    @Deprecated
    void getStationJoints(final String stationID, final int direction,
                          final Handler handler) throws TrueMapException {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Mongo cloud = null;
                ArrayList<StationInfoEx> stationInfoExList = new ArrayList<StationInfoEx>();
                Message message = Message.obtain();
                ;
                try {
                    cloud = openCloud();
                    DB db = cloud.getDB(cur_data.getStation_Db());
                    DBCollection collection = db
                            .getCollection(Table_Truemap_Junction);
                    DBObject condition = new BasicDBObject();
                    // direction 1 selects junctions whose source is this station, and direction 0
                    // selects junctions whose target is this station.
                    if (direction == 1) {
                        condition.put("SourceStationID", stationID);
                    } else if (direction == 0) {
                        condition.put("TargetStationID", stationID);
                    }
                    DBCursor dbCursor = collection.find(condition);
                    while (dbCursor.hasNext()) {
                        String returnMsg = dbCursor.next().toString();
                        StationInfoEx stationInfoEx = new StationInfoEx();
                        // analysisStationJointsCloud extracts the related station's id for the
                        // given direction. The private getStationByStationId then loads that
                        // station fully, pre and next included, over a connection of its own, and
                        // ids that resolve to nothing are dropped.
                        stationInfoEx = StringAnlaysis
                                .analysisStationJointsCloud(returnMsg,
                                        direction);
                        stationInfoEx = getStationByStationId(stationInfoEx
                                .getStationId());
                        if (stationInfoEx != null) {
                            stationInfoExList.add(stationInfoEx);
                        }
                    }
                    message.what = GET_STATION_JOINTS;
                    message.obj = stationInfoExList;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    message.what = GET_STATION_JOINTS_ERROR;
                    handler.sendMessage(message);
                    e.printStackTrace();
                    try {
                        TrueMapException.throwConnectTimeOut();
                    } catch (TrueMapException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    closeCloud(cloud);
                }
            }
        };
        thread.start();

    }

    public static final int GET_TRAVEL_ORIENTIATIONS = 19;
    public static final int GET_TRAVEL_ORIENTIATIONS_ERROR = 20;

    /**
     * 根据StationInfoEx查询行进方向信息
     *
     * @param stationInfoEx
     * @param handler
     * @throws TrueMapException
     */
    @Deprecated
    void getTravelOrientations(final StationInfoEx stationInfoEx,
                               final Handler handler) throws TrueMapException {
        Thread thread = new Thread() {
            public void run() {
                ArrayList<StationRelation> stationNeList = new ArrayList<StationRelation>();
                Message message = Message.obtain();
                // Builds one StationRelation per neighbour: from the stored previous and next
                // stations when they are known, otherwise from the junction stations found through
                // the private getStationJoints. Only the junction branches reach the database,
                // each through its own connection.
                double lon = stationInfoEx.getLon();
                double lat = stationInfoEx.getLat();

                String stationId = stationInfoEx.getStationId();
                if (stationInfoEx.getStationIdPre() != null) {
                    StationRelation stationInfoRelation = new StationRelation();
                    stationInfoRelation.setStationID(stationInfoEx
                            .getStationIdPre());
                    double lonRelation = stationInfoEx.getPreLongitude();
                    double latRelation = stationInfoEx.getPreLatitude();
                    // NorthYaw is the bearing from this station to the neighbour as computed by
                    // PanoramaUtil.getYawByPoints; Yaw is that bearing minus the station's own
                    // yaw, wrapped once. Example: bearing 30 with station yaw 90 gives -60,
                    // wrapped to 300; bearing 350 with yaw 10 gives 340 unchanged.
                    double relationYaw = PanoramaUtil.getYawByPoints(lon, lat,
                            lonRelation, latRelation);
                    stationInfoRelation.setNorthYaw(relationYaw);
                    relationYaw = relationYaw - stationInfoEx.getYaw();
                    if (relationYaw < 0) {
                        relationYaw = relationYaw + 360;
                    } else if (relationYaw > 360) {
                        relationYaw = relationYaw - 360;
                    }
                    stationInfoRelation.setYaw(relationYaw);
                    // Relations built from stored neighbours use the current station's address as
                    // their road name, whereas junction relations take the neighbour's own
                    // address.
                    stationInfoRelation.setRoadName(stationInfoEx.getAddress());
                    stationNeList.add(stationInfoRelation);
                } else {
                    // With no stored previous station, junctions that name this station as target
                    // (direction 0) supply the stations leading here; an empty list adds no
                    // relation.
                    ArrayList<StationInfoEx> stationInfoBeginExList = getStationJoints(
                            stationId, 0);
                    int exListBeginlength = stationInfoBeginExList.size();
                    if (exListBeginlength != 0) {
                        for (int i = 0; i < exListBeginlength; i++) {
                            StationInfoEx stationInfoExRelation = stationInfoBeginExList
                                    .get(i);
                            StationRelation stationInfoRelation = new StationRelation();
                            String relationStationID = stationInfoExRelation
                                    .getStationId();
                            stationInfoRelation.setStationID(relationStationID);
                            double relationYaw = stationInfoExRelation.getYaw();
                            relationYaw = PanoramaUtil.getYawByPoints(lon, lat,
                                    stationInfoExRelation.getLon(),
                                    stationInfoExRelation.getLat());
                            stationInfoRelation.setNorthYaw(relationYaw);
                            relationYaw = relationYaw - stationInfoEx.getYaw();
                            if (relationYaw < 0) {
                                relationYaw = relationYaw + 360;
                            } else if (relationYaw > 360) {
                                relationYaw = relationYaw - 360;
                            }
                            stationInfoRelation.setYaw(relationYaw);
                            stationInfoRelation
                                    .setRoadName(stationInfoExRelation
                                            .getAddress());
                            stationNeList.add(stationInfoRelation);
                        }
                    }
                }

                if (stationInfoEx.getStationIdNext() != null) {
                    StationRelation stationInfoRelation = new StationRelation();
                    String relationStationID = stationInfoEx.getStationIdNext();
                    double lonRelation = stationInfoEx.getNextLongitude();
                    double latRelation = stationInfoEx.getNextLatitude();
                    stationInfoRelation.setStationID(relationStationID);
                    double relationYaw = PanoramaUtil.getYawByPoints(lon, lat,
                            lonRelation, latRelation);
                    stationInfoRelation.setNorthYaw(relationYaw);
                    relationYaw = relationYaw - stationInfoEx.getYaw();
                    if (relationYaw < 0) {
                        relationYaw = relationYaw + 360;
                    } else if (relationYaw > 360) {
                        relationYaw = relationYaw - 360;
                    }
                    stationInfoRelation.setYaw(relationYaw);
                    stationInfoRelation.setRoadName(stationInfoEx.getAddress());
                    stationNeList.add(stationInfoRelation);
                } else {
                    // For the forward side, direction 1 picks junctions whose source is this
                    // station.
                    ArrayList<StationInfoEx> stationInfoBeginExList = getStationJoints(
                            stationId, 1);
                    int exListBeginlength = stationInfoBeginExList.size();
                    if (exListBeginlength != 0) {
                        for (int i = 0; i < exListBeginlength; i++) {
                            StationInfoEx stationInfoExRelation = stationInfoBeginExList
                                    .get(i);
                            StationRelation stationInfoRelation = new StationRelation();
                            String relationStationID = stationInfoExRelation
                                    .getStationId();
                            stationInfoRelation.setStationID(relationStationID);
                            double relationYaw = stationInfoExRelation.getYaw();
                            relationYaw = PanoramaUtil.getYawByPoints(lon, lat,
                                    stationInfoExRelation.getLon(),
                                    stationInfoExRelation.getLat());
                            stationInfoRelation.setNorthYaw(relationYaw);
                            relationYaw = relationYaw - stationInfoEx.getYaw();
                            if (relationYaw < 0) {
                                relationYaw = relationYaw + 360;
                            } else if (relationYaw > 360) {
                                relationYaw = relationYaw - 360;
                            }
                            stationInfoRelation.setYaw(relationYaw);
                            stationInfoRelation
                                    .setRoadName(stationInfoExRelation
                                            .getAddress());
                            stationNeList.add(stationInfoRelation);
                        }
                    }
                }

                message.what = GET_TRAVEL_ORIENTIATIONS;
                message.obj = stationNeList;
                // The station id is added to the data Bundle so the Handler knows which station
                // the relations belong to. No error code is sent from this method; failures inside
                // getStationJoints are printed there and yield an empty or partial list.
                message.getData().putString("stationId", stationId);
                handler.sendMessage(message);
            }
        };
        thread.start();

    }

    /**
     * Synchronous form of the public getStationJoints: the same junction query and per-id full
     * load, but it returns the list, possibly partial after an error, instead of messaging a
     * Handler.
     */
    @Deprecated
    private ArrayList<StationInfoEx> getStationJoints(String stationID,
                                                      int direction) {
        Mongo cloud = null;
        ArrayList<StationInfoEx> stationInfoExList = new ArrayList<StationInfoEx>();
        StationInfoEx stationInfoEx = new StationInfoEx();
        try {
            cloud = openCloud();
            DB db = cloud.getDB(cur_data.getStation_Db());
            DBCollection collection = db.getCollection(Table_Truemap_Junction);
            DBObject condition = new BasicDBObject();
            if (direction == 1) {
                condition.put("SourceStationID", stationID);
            } else if (direction == 0) {
                condition.put("TargetStationID", stationID);
            }
            DBCursor dbCursor = collection.find(condition);
            while (dbCursor.hasNext()) {
                String returnMsg = dbCursor.next().toString();
                stationInfoEx = StringAnlaysis.analysisStationJointsCloud(
                        returnMsg, direction);
                stationInfoEx = getStationByStationId(stationInfoEx
                        .getStationId());
                if (stationInfoEx != null) {
                    stationInfoExList.add(stationInfoEx);
                }

            }
        } catch (Exception e) {
            try {
                TrueMapException.throwConnectTimeOut();
            } catch (TrueMapException e1) {
                e1.printStackTrace();
            }
        } finally {
            closeCloud(cloud);
        }
        return stationInfoExList;
    }

    public static final int GET_CAMERA_INFOS = 17;
    public static final int GET_CAMERA_INFOS_ERROR = 18;

    /**
     * 获取全部相机信息
     *
     * @param handler
     */
    @Deprecated
    void getCameraInfos(final Handler handler) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Mongo cloud = null;
                Message message = Message.obtain();
                ;
                ArrayList<StationCamera> stationCameras = new ArrayList<StationCamera>();
                try {
                    cloud = openCloud();
                    DB db = cloud.getDB(cur_data.getStation_Db());
                    DBCollection collection = db
                            .getCollection(Table_Truemap_Camera);
                    DBObject condition = new BasicDBObject();
                    // An empty condition matches every document, so the whole camera collection is
                    // read and each record is parsed with getCameraInfoCloud.
                    DBCursor dbCursor = collection.find(condition);
                    while (dbCursor.hasNext()) {
                        String returnMsg = dbCursor.next().toString();
                        StationCamera stationCamera = new StationCamera();
                        stationCamera = StringAnlaysis
                                .getCameraInfoCloud(returnMsg);
                        stationCameras.add(stationCamera);
                    }
                    message.what = GET_CAMERA_INFOS;
                    message.obj = stationCameras;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    message.what = GET_CAMERA_INFOS_ERROR;
                    handler.sendMessage(message);
                    try {

                        TrueMapException.throwConnectTimeOut();

                    } catch (TrueMapException e1) {
                        e1.printStackTrace();
                    }
                }
                // Reached after either the success message or the error message, so the client is
                // closed on both paths.
                closeCloud(cloud);
            }
        };
        thread.start();

    }

    /* =====================以下为非接口内方法，供内部调用====================== */

    /**
     * 根据经纬度获取站点信息
     *
     * @param lon 经度
     * @param lat 纬度
     * @return StationInfoOpen 站点基本信息
     * @throws TrueMapException
     */
    StationInfoOpen getStationInfoOpenByPosition(double lon, double lat)
            throws TrueMapException {
        Mongo cloud = null;

        try {
            cloud = openCloud();
            DB db = cloud.getDB(cur_data.getStation_Db());
            StationInfoEx stationInfoEx = null;
            // Same fixed radius as the isExitTrueVision methods; hasStreetViewByScope reaches the
            // same value with a scope of 50.
            double tolerance = 0.0005;
            DBCollection collection = db.getCollection(Table_Truemap_station);
            double[] lonAndLat = {lon, lat};
            DBObject condition = new BasicDBObject();
            BSONObject bsonObject = new BasicDBObject("$near", lonAndLat);
            condition.putAll(bsonObject);
            BSONObject bson2Object = new BasicDBObject("$maxDistance", tolerance);
            condition.putAll(bson2Object);

            DBObject query = new BasicDBObject("LonLatShape", condition);

            DBObject dbObject = collection.findOne(query);
            if (dbObject != null) {
                StringAnlaysis stringAnlaysis = new StringAnlaysis();
                String returnMsg = dbObject.toString();
                stationInfoEx = stringAnlaysis.analysisStationJsonCloud1(returnMsg);
            }
            if (stationInfoEx == null) {
                return null;
            }
            // Copies only the basic fields into StationInfoOpen: position, id, pitch (read through
            // getPich), yaw, city code, and the address as road name.
            StationInfoOpen stationInfoOpen = new StationInfoOpen();
            stationInfoOpen.setLon(stationInfoEx.getLon());
            stationInfoOpen.setLat(stationInfoEx.getLat());
            stationInfoOpen.setStationId(stationInfoEx.getStationId());
            stationInfoOpen.setPitch(stationInfoEx.getPich());
            stationInfoOpen.setYaw(stationInfoEx.getYaw());
            stationInfoOpen.setCityCode(stationInfoEx.getCityCode());
            stationInfoOpen.setRoadName(stationInfoEx.getAddress());

            return stationInfoOpen;

        } catch (Exception e) {
            // Unlike the threaded methods, this does not catch the timeout exception, so any
            // TrueMapException it throws reaches the caller.
            TrueMapException.throwConnectTimeOut();
        } finally {
            closeCloud(cloud);
        }
        return null;
    }

    /**
     * 根据站点ID获取站点基本信息
     *
     * @param stationID 站点ID
     * @return StationInfoOpen 站点基本信息
     * @throws TrueMapException
     */
    StationInfoOpen getStationInfoOpenByStationID(String stationID)
            throws TrueMapException {
        Mongo cloud = null;

        try {
            cloud = openCloud();
            DB db = cloud.getDB(cur_data.getStation_Db());
            StationInfoEx stationInfoEx = null;
            DBCollection collection = db.getCollection(Table_Truemap_station);
            DBObject condition = new BasicDBObject();
            // Same field copy as getStationInfoOpenByPosition but with an exact match on
            // StationID; a missing station gives null.
            condition.put("StationID", stationID);
            DBObject dbObject = collection.findOne(condition);
            if (dbObject != null) {
                StringAnlaysis stringAnlaysis = new StringAnlaysis();
                String returnMsg = dbObject.toString();
                stationInfoEx = stringAnlaysis.analysisStationJsonCloud1(returnMsg);
            }
            if (stationInfoEx == null) {
                return null;
            }
            StationInfoOpen stationInfoOpen = new StationInfoOpen();
            stationInfoOpen.setLon(stationInfoEx.getLon());
            stationInfoOpen.setLat(stationInfoEx.getLat());
            stationInfoOpen.setStationId(stationInfoEx.getStationId());
            stationInfoOpen.setPitch(stationInfoEx.getPich());
            stationInfoOpen.setYaw(stationInfoEx.getYaw());
            stationInfoOpen.setCityCode(stationInfoEx.getCityCode());
            stationInfoOpen.setRoadName(stationInfoEx.getAddress());

            return stationInfoOpen;

        } catch (Exception e) {
            TrueMapException.throwConnectTimeOut();
        } finally {
            closeCloud(cloud);
        }
        return null;
    }

    /**
     * 获取范围内是否有街景站点
     *
     * @param lon   经度坐标
     * @param lat   纬度坐标
     * @param scope 范围
     * @return 范围内是否有街景站点
     * @throws TrueMapException
     */
    boolean hasStreetViewByScope(double lon, double lat, int scope)
            throws TrueMapException {
        Mongo cloud = null;
        try {
            cloud = openCloud();
            DB db = cloud.getDB(cur_data.getStation_Db());
            DBCollection collection = db.getCollection(Table_Truemap_station);
            double[] lonAndLat = {lon, lat};
            DBObject condition = new BasicDBObject();
            BSONObject bsonObject = new BasicDBObject("$near", lonAndLat);
            condition.putAll(bsonObject);
            // scope is divided by 100000.0 to get the radius, so a scope of 50 gives 0.0005 and
            // 200 gives 0.002; the double divisor keeps the fraction that integer division would
            // drop.
            BSONObject bson2Object = new BasicDBObject("$maxDistance", scope / 100000.0);
            condition.putAll(bson2Object);

            DBObject query = new BasicDBObject("LonLatShape", condition);

            // Only existence matters, so the document that was found is never parsed.
            DBObject dbObject = collection.findOne(query);
            if (dbObject != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            TrueMapException.throwConnectTimeOut();
        } finally {
            closeCloud(cloud);
        }
        return false;
    }

    void getHDStationByCoord(final double longitude, final double latitude,
                             final double tolerance, final Handler handler, final boolean isReset, final int fetchType) {
        Thread thread = new Thread() {
            public void run() {
                Mongo cloud = null;
                Message message = Message.obtain();
                try {
                    cloud = openCloud();
                    DB db = cloud.getDB(cur_data.getStation_Db());
                    StationInfoEx stationInfoEx = new StationInfoEx();
                    DBCollection collection = db.getCollection(Table_Truemap_station);
                    double[] lonLat = new double[]{longitude, latitude};
                    DBObject condition = new BasicDBObject();
                    BSONObject bsonObject = new BasicDBObject("$near", lonLat);
                    condition.putAll(bsonObject);
                    BSONObject bson2Object = new BasicDBObject("$maxDistance",
                            tolerance);
                    condition.putAll(bson2Object);
                    // The spatial condition is combined with DataType $in ["C", "E", "F"] in one
                    // query document. MongoDB applies both conditions, so findOne returns the
                    // nearest station within tolerance whose DataType is one of those three
                    // values.
                    String[] dataTypes = {"C", "E", "F"};
                    DBObject userSum = new BasicDBObject();
                    BSONObject inDBObject = new BasicDBObject("$in", dataTypes);
                    DBObject dataTypeDBObject = new BasicDBObject("DataType",
                            inDBObject);
                    DBObject lonLatShapeDBObject = new BasicDBObject(
                            "LonLatShape", condition);
                    // putAll copies each single-key document into userSum, giving {LonLatShape:
                    // {...}, DataType: {$in: [...]}}.
                    userSum.putAll(lonLatShapeDBObject);
                    userSum.putAll(dataTypeDBObject);
                    DBObject dbobject = collection.findOne(userSum);
                    StringAnlaysis stringAnlaysis = new StringAnlaysis();
                    if (dbobject != null) {
                        String returnMsg = dbobject.toString();
                        stationInfoEx = stringAnlaysis
                                .analysisStationJsonCloud1(returnMsg);
                        stationInfoEx.setQueryLongitude(longitude);
                        stationInfoEx.setQueryLatitude(latitude);
                    }
                    // Reports under GET_STATION_BY_COORD like getStationByCoord, sending an empty
                    // StationInfoEx on a miss.
                    stationInfoEx.setReset(isReset);
                    stationInfoEx.setFetchType(fetchType);
                    message.what = GET_STATION_BY_COORD;
                    message.obj = stationInfoEx;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    message.what = GET_STATION_BY_COORD_ERROR;
                    handler.sendMessage(message);
                    e.printStackTrace();
                    try {
                        TrueMapException.throwConnectTimeOut();
                    } catch (TrueMapException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    closeCloud(cloud);
                }
            }
        };
        thread.start();
    }
}
