package com.qualelin.truevision;

/**
 * Told the heading of the view whenever the panorama turns.
 */
public interface YawChangeListener {
    void yawChange(float yaw);
}
