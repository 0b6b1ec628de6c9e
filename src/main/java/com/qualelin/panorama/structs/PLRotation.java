package com.qualelin.panorama.structs;

/**
 * Camera angles in degrees; yaw is relative to the station heading.
 */
public class PLRotation {
    public float pitch;
    public float yaw;
    public float roll;
}
