/*
 * Mutable record that station lookups fill and LDViewManager reads: the offline source writes into
 * a fresh instance passed to it, and the online source returns its own. Callers treat an instance
 * whose stationId is still null as no station found, so a bare new StationInfoEx serves as the
 * empty result. Fields start at Java defaults except the neighbour coordinates, dmiSelectorIndex,
 * markerType and junctions, which have explicit starting values. Setters only assign, and nothing
 * here checks one field or derives it from another.
 */
package com.qualelin.TV.Station;

import com.qualelin.TV.Junction.Junction;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything known about one station: position and attitude, ids of the previous and next
 * station, data type (0 none, 2 B three-camera DMI, 3 C sequence panorama, 4 D single panorama,
 * 5/6/7 E/F/G panoramas), cameras, junctions and markers, and the flags of the request that
 * fetched it. A longitude or latitude of 404 means there is no previous or next station.
 */
public class StationInfoEx {
    /**
     * The measurement ray, the crossing lookup and the opposite-direction lookup test this for
     * null to treat the station as not found, so leave it null for empty results.
     */
    private String stationId;
    /**
     * The offline nearest-station search compares x with the query longitude and y with the query
     * latitude, so both must share those axes.
     */
    private double x;
    private double y;
    private double lat;
    private double lon;
    private double h;
    /**
     * Heading in degrees. A neighbour's relative yaw is its bearing from north minus this, plus
     * 360 when negative: bearing 30 with yaw 350 gives -320, then 40.
     */
    private double yaw;
    private double pich;
    private double roll;
    private String segmentGuid;
    private int sortIDX;
    private int direction;
    private int dataType;
    private String dataTypeCode;
    private String extend;
    /**
     * Null and the empty string both mean no previous station; relation building then falls back
     * to the junctions leading into this station (direction 0).
     */
    private String stationIdPre;
    /**
     * Null or empty means no next station; relations then use the junctions leaving this station
     * (direction 1), and the crossing lookup moves on to the first of them.
     */
    private String stationIdNext;
    private String vid;
    /**
     * When this station is the neighbour in a StationRelation, this value becomes that relation's
     * road name.
     */
    private String address;
    private String cityCode;
    private String linkGuid;
    private String time;
    /**
     * This and junctionItemsString are stored as given; neither setter touches the cameras or
     * junctions lists, so whoever fills them must keep each pair in step.
     */
    private String camerasString;
    private String junctionItemsString;
    private String preRoadName;
    private String nextRoadName;
    private String name;
    private int versionNum;
    private int imgNos;
    private int fetchType;
    /**
     * This and markerType start at 1, not 0, so an instance that was never filled in still reports
     * 1 for each.
     */
    private int dmiSelectorIndex = 1;
    private int markerType = 1;
    /**
     * Null until setCameras is called, unlike junctions; check before iterating.
     */
    private List<Camera> cameras;
    /**
     * Starts as an empty list so a fresh instance can be iterated, but setJunctions(null) brings
     * null back.
     */
    private List<Junction> junctions = new ArrayList<Junction>();
    /**
     * Also null until set; the getter hands back this same list, not a copy.
     */
    private ArrayList<Marker> labelLists;
    /**
     * 404 lies outside any real longitude (±180) and latitude (±90), so it cannot be mistaken for
     * a position; test each of the four values against 404 before using it.
     */
    private double preLongitude = 404;
    private double preLatitude = 404;
    private double nextLongitude = 404;
    private double nextLatitude = 404;
    private double queryLongitude;
    private double queryLatitude;
    private boolean reset;
    private boolean alwaysAimCarHead;
    private boolean hasMarkerNum;
    private boolean hasHistory;
    private boolean hasWideImg;
    private boolean hasNarrowImg;
    private boolean hasSinglePano;
    private boolean hasSequencePano;
    private boolean hasPortableImg;
    private boolean hasReversed;

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    /**
     * The offline search ranks candidates by (x - lon)² + (y - lat)²: x 10.0, y 20.0 against query
     * 10.3, 20.4 gives 0.09 + 0.16 = 0.25; the smallest wins, and on ties the first found wins
     * because the comparison is strict.
     */
    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * Also the origin of a measurement ray, whose intersection scales longitude by the cosine of
     * this latitude so both axes are comparable.
     */
    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * Offline relations take the straight distance in degrees, hypot(Δlon, Δlat): stations 0.003
     * and 0.004 apart give radius 0.005.
     */
    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getH() {
        return h;
    }

    public void setH(double h) {
        this.h = h;
    }

    /**
     * Also the base of a measurement ray, bearing = this yaw + camera mounting yaw + (x - 0.5) ×
     * view angle, and of a junction's north yaw, (this yaw + junction yaw) mod 360.
     */
    public double getYaw() {
        return yaw;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

    public double getPich() {
        return pich;
    }

    public void setPich(double pich) {
        this.pich = pich;
    }

    public double getRoll() {
        return roll;
    }

    public void setRoll(double roll) {
        this.roll = roll;
    }

    public String getSegmentGuid() {
        return segmentGuid;
    }

    public void setSegmentGuid(String segmentGuid) {
        this.segmentGuid = segmentGuid;
    }

    public int getSortIDX() {
        return sortIDX;
    }

    public void setSortIDX(int sortIDX) {
        this.sortIDX = sortIDX;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getDataTypeCode() {
        return dataTypeCode;
    }

    public void setDataTypeCode(String dataTypeCode) {
        this.dataTypeCode = dataTypeCode;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getStationIdPre() {
        return stationIdPre;
    }

    public void setStationIdPre(String stationIdPre) {
        this.stationIdPre = stationIdPre;
    }

    public String getStationIdNext() {
        return stationIdNext;
    }

    public void setStationIdNext(String stationIdNext) {
        this.stationIdNext = stationIdNext;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getLinkGuid() {
        return linkGuid;
    }

    public void setLinkGuid(String linkGuid) {
        this.linkGuid = linkGuid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCamerasString() {
        return camerasString;
    }

    public void setCamerasString(String camerasString) {
        this.camerasString = camerasString;
    }

    public String getJunctionItemsString() {
        return junctionItemsString;
    }

    public void setJunctionItemsString(String junctionItemsString) {
        this.junctionItemsString = junctionItemsString;
    }

    public String getPreRoadName() {
        return preRoadName;
    }

    public void setPreRoadName(String preRoadName) {
        this.preRoadName = preRoadName;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public void setNextRoadName(String nextRoadName) {
        this.nextRoadName = nextRoadName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(int versionNum) {
        this.versionNum = versionNum;
    }

    public int getImgNos() {
        return imgNos;
    }

    public void setImgNos(int imgNos) {
        this.imgNos = imgNos;
    }

    public int getFetchType() {
        return fetchType;
    }

    public void setFetchType(int fetchType) {
        this.fetchType = fetchType;
    }

    public int getDmiSelectorIndex() {
        return dmiSelectorIndex;
    }

    public void setDmiSelectorIndex(int dmiSelectorIndex) {
        this.dmiSelectorIndex = dmiSelectorIndex;
    }

    public int getMarkerType() {
        return markerType;
    }

    public void setMarkerType(int markerType) {
        this.markerType = markerType;
    }

    public List<Camera> getCameras() {
        return cameras;
    }

    public void setCameras(List<Camera> cameras) {
        this.cameras = cameras;
    }

    /**
     * Returns the live list, so callers that add to it change this station.
     */
    public List<Junction> getJunctions() {
        return junctions;
    }

    /**
     * Keeps the caller's list itself; null replaces the empty default.
     */
    public void setJunctions(List<Junction> junctions) {
        this.junctions = junctions;
    }

    public ArrayList<Marker> getLabelLists() {
        return labelLists;
    }

    public void setLabelLists(ArrayList<Marker> labelLists) {
        this.labelLists = labelLists;
    }

    /**
     * 404 when no previous station was recorded; the same holds for the other three neighbour
     * getters.
     */
    public double getPreLongitude() {
        return preLongitude;
    }

    public void setPreLongitude(double preLongitude) {
        this.preLongitude = preLongitude;
    }

    public double getPreLatitude() {
        return preLatitude;
    }

    public void setPreLatitude(double preLatitude) {
        this.preLatitude = preLatitude;
    }

    public double getNextLongitude() {
        return nextLongitude;
    }

    public void setNextLongitude(double nextLongitude) {
        this.nextLongitude = nextLongitude;
    }

    public double getNextLatitude() {
        return nextLatitude;
    }

    public void setNextLatitude(double nextLatitude) {
        this.nextLatitude = nextLatitude;
    }

    public double getQueryLongitude() {
        return queryLongitude;
    }

    public void setQueryLongitude(double queryLongitude) {
        this.queryLongitude = queryLongitude;
    }

    public double getQueryLatitude() {
        return queryLatitude;
    }

    public void setQueryLatitude(double queryLatitude) {
        this.queryLatitude = queryLatitude;
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public boolean isAlwaysAimCarHead() {
        return alwaysAimCarHead;
    }

    public void setAlwaysAimCarHead(boolean alwaysAimCarHead) {
        this.alwaysAimCarHead = alwaysAimCarHead;
    }

    public void sethasMarkerNum(boolean hasMarkerNum) {
        this.hasMarkerNum = hasMarkerNum;
    }

    public void sethasHistory(boolean hasHistory) {
        this.hasHistory = hasHistory;
    }

    public void sethasWideImg(boolean hasWideImg) {
        this.hasWideImg = hasWideImg;
    }

    public void sethasNarrowImg(boolean hasNarrowImg) {
        this.hasNarrowImg = hasNarrowImg;
    }

    public void setHasSinglePano(boolean hasSinglePano) {
        this.hasSinglePano = hasSinglePano;
    }

    public void setHasSequencePano(boolean hasSequencePano) {
        this.hasSequencePano = hasSequencePano;
    }

    public void setHasPortableImg(boolean hasPortableImg) {
        this.hasPortableImg = hasPortableImg;
    }

    public void setHasReversed(boolean hasReversed) {
        this.hasReversed = hasReversed;
    }

    /**
     * Boxed overload: a Double argument picks this one and a double literal picks setX(double);
     * passing null unboxes and throws NullPointerException.
     */
    public void setX(Double x) {
        this.x = x;
    }

    /**
     * Same rules as the boxed setX: a null Double throws NullPointerException when unboxed.
     */
    public void setY(Double y) {
        this.y = y;
    }

}
