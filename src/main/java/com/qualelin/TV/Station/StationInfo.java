/*
 * LDViewManager.getStationByStationEx fills one from a StationInfoEx, building a new Coord from
 * its longitude and latitude and copying its yaw.
 */
package com.qualelin.TV.Station;

/**
 * The public facts of a station: id, position and heading.
 */
public class StationInfo {
    private String stationId;
    /**
     * setCoord keeps the caller's Coord object, so later changes to it show here.
     */
    private Coord coord;
    private double yaw;

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public Coord getCoord() {
        return coord;
    }

    public void setCoord(Coord coord) {
        this.coord = coord;
    }

    public double getYaw() {
        return yaw;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

}
