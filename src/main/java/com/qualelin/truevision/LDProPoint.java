package com.qualelin.truevision;

import com.qualelin.entity.LDPoint;

/**
 * A place with what the street view found there: the data type of the nearest station,
 * the address of its preview picture and its heading.
 */
public class LDProPoint extends LDPoint {
    private String url;
    private double yaw;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getYaw() {
        return yaw;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

}
