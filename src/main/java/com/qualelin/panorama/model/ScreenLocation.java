package com.qualelin.panorama.model;

/**
 * Where a marker lands on the surface: x and y in view pixels (y down), z the window depth
 * (below 1 when the marker is in front of the camera).
 */
public class ScreenLocation {
    private float x;
    private float y;
    private float z;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }
}
