package com.qualelin.truevision;

/**
 * Told the position of the new station when the view moves to another station.
 */
public interface WalkToAnotherStationListener {
    void walkToAnotherStation(double longitude, double latitude);
}
