package com.qualelin.truevision;

/**
 * Told when the street view is tapped (not on an arrow).
 */
public interface ClickStreetViewListener {
    void onClickStreetView();
}
