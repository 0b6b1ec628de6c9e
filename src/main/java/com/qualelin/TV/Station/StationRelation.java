package com.qualelin.TV.Station;

/**
 * A neighbouring station as seen from the current one: its id, its heading relative
 * to the current station, its heading from north, its distance and road name.
 */
public class StationRelation {
    private String stationID;
    private double yaw;
    private double northYaw;
    private double radius;
    private String roadName;

    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public double getYaw() {
        return yaw;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

    public double getNorthYaw() {
        return northYaw;
    }

    public void setNorthYaw(double northYaw) {
        this.northYaw = northYaw;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

}
