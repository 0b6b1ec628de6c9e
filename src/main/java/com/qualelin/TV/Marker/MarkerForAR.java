/*
 * Carries one marker's data for the AR view as plain fields, each with a getter and setter.
 * Nothing is computed or checked here, so the numbers start at 0 and the strings and bitmap at
 * null until they are set.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;

/**
 * A marker found around a place for the AR view: where it stands, on which image, its icon
 * and its distance from the place.
 */
public class MarkerForAR {
    private String markerGuid;
    private String imageID;
    private double staionH;
    private double h;
    private double lon;
    private double lat;
    private String name;
    /**
     * The Bitmap is kept by reference, not copied, so recycling or drawing into it elsewhere
     * changes what this marker holds.
     */
    private Bitmap markerBm;
    /**
     * Stored as given. This class neither derives it from lon and lat nor fixes its unit, so the
     * code that fills it decides both.
     */
    private double distance;
    private String markerType;

    public String getMarkerGuid() {
        return markerGuid;
    }

    public void setMarkerGuid(String markerGuid) {
        this.markerGuid = markerGuid;
    }

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public double getStaionH() {
        return staionH;
    }

    public void setStaionH(double staionH) {
        this.staionH = staionH;
    }

    public double getH() {
        return h;
    }

    public void setH(double h) {
        this.h = h;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getMarkerBm() {
        return markerBm;
    }

    public void setMarkerBm(Bitmap markerBm) {
        this.markerBm = markerBm;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getMarkerType() {
        return markerType;
    }

    public void setMarkerType(String markerType) {
        this.markerType = markerType;
    }

}
