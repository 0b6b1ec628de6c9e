package com.qualelin.truevision;

/**
 * Told the view angle {yaw, pitch} whenever the panorama turns.
 */
public interface AngleChangeListener {
    void angleChange(double[] angle);
}
