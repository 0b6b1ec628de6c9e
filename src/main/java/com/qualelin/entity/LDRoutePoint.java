package com.qualelin.entity;

/**
 * One point of a route: its position and, at a crossing, the crossing type
 * (an index into NaviFuntion.crossTypes: 0 forward, 1 left, 2 U-turn, 3 right, 4 destination, ...).
 */
public class LDRoutePoint {
    private double longitude;
    private double latitude;
    private int crossingType;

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

    public int getCrossingType() {
        return crossingType;
    }

    public void setCrossingType(int crossingType) {
        this.crossingType = crossingType;
    }

}
