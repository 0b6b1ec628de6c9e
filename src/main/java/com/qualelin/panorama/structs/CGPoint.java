package com.qualelin.panorama.structs;

/**
 * A point on the panorama surface, in view pixels.
 */
public class CGPoint {
    public float x;
    public float y;

    public CGPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public CGPoint clone() {
        return new CGPoint(x, y);
    }
}
