package com.qualelin.truevision;

/**
 * Told once the station and image hosts are known and the street view can be loaded.
 */
public interface StreetViewFirstLoadListener {
    void firstLoad();
}
