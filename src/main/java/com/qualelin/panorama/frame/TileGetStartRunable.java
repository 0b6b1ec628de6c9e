package com.qualelin.panorama.frame;

/**
 * Monitor of the panorama tile loading: LDPanorama notifies it before it drops its surface, so
 * that a loader waiting on it wakes up.
 */
public class TileGetStartRunable {
    public static final Object lock = new Object();
}
