/*
 * Plain holder with a getter and setter for each of seven fields. It keeps no rules between them,
 * and any field not set stays at 0 or null.
 */
package com.qualelin.truevision;

/**
 * The facts of a station given to hosts: position, id, pitch, heading, city code and road name.
 */
public class StationInfoOpen {
    /**
     * Longitude and latitude are stored exactly as given; nothing here checks their ranges or ties
     * them to the station id.
     */
    private double lon;
    private double lat;
    private String stationId;
    private double pitch;
    private double yaw;
    private String cityCode;
    private String roadName;

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public double getPitch() {
        return pitch;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public double getYaw() {
        return yaw;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

}
