package com.qualelin.truevision;

import java.io.Serializable;

/**
 * The station database and image host addresses, saved in the truemapht file.
 */
public class HostAddressEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String stationIp;
    private String imageIP;

    public String getStationIp() {
        return stationIp;
    }

    public void setStationIp(String stationIp) {
        this.stationIp = stationIp;
    }

    public String getImageIP() {
        return imageIP;
    }

    public void setImageIP(String imageIP) {
        this.imageIP = imageIP;
    }

}
