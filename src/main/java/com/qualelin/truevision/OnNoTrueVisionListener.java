package com.qualelin.truevision;

/**
 * Told after each load whether the place has no street view (true) or has one (false).
 */
public interface OnNoTrueVisionListener {
    void noTrueVision(boolean noTrueVision);
}
