package com.qualelin.panorama.structs;

/**
 * Size and place of a marker's pin quad for a marker at a given distance from the station. The
 * pin stands on the ground (y = -0.4, the arrows' ground) straight ahead at the scene depth of the
 * distance; its size grows with the depth, so every pin looks equally large and nearer pins sit
 * lower on the screen.
 */
public class PlMarkerModel {
    /** Scene height of the ground. */
    protected static final float GROUND = -0.4f;
    /** Metres per degree, as StreetView's distance labels count. */
    private static final double METRES_PER_DEGREE = 100000;
    private static final double MIN_DEPTH = 2;
    private static final double MAX_DEPTH = 12;

    private double mDistance = MIN_DEPTH;

    /**
     * @param degrees distance of the marker from the station in degrees (0.0005 is about 50 m)
     */
    public void setDistance(double degrees) {
        // 2 units near the station, one more per 100 m, at most 12 (1 km and beyond).
        double depth = MIN_DEPTH + degrees * METRES_PER_DEGREE / 100;
        mDistance = Math.min(MAX_DEPTH, depth);
    }

    /** Scene depth of the quad. */
    public double getDistance() {
        return mDistance;
    }

    /** Half width. */
    public float getRight() {
        return (float) (mDistance * 0.04);
    }

    public float getTop() {
        return getBottom() + (float) (mDistance * 0.1);
    }

    public float getBottom() {
        return GROUND;
    }
}
