package com.qualelin.entity;

/**
 * A place given by a host: longitude, latitude, and what the street view found there:
 * the data type of the nearest station (0 none, 2 DMI, 3-7 panoramas) and its road name.
 */
public class LDPoint {
    private double longitude;
    private double latitude;
    private int dataType;
    private String address;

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

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
