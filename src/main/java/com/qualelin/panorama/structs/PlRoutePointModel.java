package com.qualelin.panorama.structs;

import com.qualelin.TV.Utils.PanoramaUtil;

/**
 * A route point placed in the scene of a station: x to the right of and z along (-z) the station
 * heading, in metres (1 degree = 100000 m), on the ground (y = -0.4, the arrows' ground). PLRoute
 * writes the left and right edge corners of the road band back into it.
 */
public class PlRoutePointModel {
    private static final double METRES_PER_DEGREE = 100000;
    private static final float GROUND = -0.4f;

    private double mLongitude;
    private double mLatitude;
    private double mDistance;
    private float mX;
    private float mY = GROUND;
    private float mZ;
    private float mLeftX, mLeftY, mLeftZ;
    private float mRightX, mRightY, mRightZ;

    public PlRoutePointModel(double longitude, double latitude) {
        mLongitude = longitude;
        mLatitude = latitude;
    }

    /**
     * Places the point relative to a station at (longitude, latitude) heading yaw degrees.
     */
    public void setAnchor(double stationLongitude, double stationLatitude, double stationYaw) {
        double dLon = mLongitude - stationLongitude;
        double dLat = mLatitude - stationLatitude;
        mDistance = Math.sqrt(dLon * dLon + dLat * dLat);
        double bearing = PanoramaUtil.getYawByPoints(stationLongitude, stationLatitude, mLongitude, mLatitude);
        double angle = Math.toRadians(bearing - stationYaw);
        double d = mDistance * METRES_PER_DEGREE;
        mX = (float) (d * Math.sin(angle));
        mZ = (float) (-d * Math.cos(angle));
    }

    /** Distance from the station in degrees. */
    public double getDistance() {
        return mDistance;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getZ() {
        return mZ;
    }

    public float getLeftX() {
        return mLeftX;
    }

    public void setLeftX(float leftX) {
        mLeftX = leftX;
    }

    public void setLeftY(float leftY) {
        mLeftY = leftY;
    }

    public float getLeftZ() {
        return mLeftZ;
    }

    public void setLeftZ(float leftZ) {
        mLeftZ = leftZ;
    }

    public float getRightX() {
        return mRightX;
    }

    public void setRightX(float rightX) {
        mRightX = rightX;
    }

    public void setRightY(float rightY) {
        mRightY = rightY;
    }

    public float getRightZ() {
        return mRightZ;
    }

    public void setRightZ(float rightZ) {
        mRightZ = rightZ;
    }
}
