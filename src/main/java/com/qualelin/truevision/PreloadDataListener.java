package com.qualelin.truevision;

/**
 * Told how a preload goes: the station of point num was found, or the pictures of point num are cached.
 */
public interface PreloadDataListener {
    void stationPreload(int num);
    void imagePreload(int num);
}
