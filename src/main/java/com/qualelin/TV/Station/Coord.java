/*
 * Mutable holder; with the no-argument constructor both values start at 0.
 */
package com.qualelin.TV.Station;

/**
 * A longitude/latitude pair.
 */
public class Coord {
    private double lon;
    private double lat;

    public Coord() {
    }

    /**
     * Takes longitude first, as in new Coord(lon, lat) when stations are converted.
     */
    public Coord(double lon, double lat) {
        this.lon = lon;
        this.lat = lat;
    }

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

}
