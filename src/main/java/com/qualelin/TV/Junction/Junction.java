package com.qualelin.TV.Junction;

/**
 * A road leaving a station at a junction: the station it leads to, where it is, its road
 * name and its heading. Direction is the arrow word the street view gives it
 * ("forward", "back", "left" or "right").
 */
public class Junction {
    private String stationId;
    private double longitude;
    private double latitude;
    private String roadName;
    private double yaw;
    private String direction = "";

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public double getYaw() {
        return yaw;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

}
