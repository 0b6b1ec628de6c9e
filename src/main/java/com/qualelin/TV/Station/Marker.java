/*
 * Mutable name-and-position holder with only the implicit constructor, so every field starts null
 * or 0 until set; MarkerPro builds on it, and StationInfoEx keeps a list of them.
 */
package com.qualelin.TV.Station;

/**
 * A named point to be marked in the street view.
 */
public class Marker {
    private String name;
    private double longitude;
    private double latitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

}
