package com.qualelin.panorama.structs;

/**
 * The name quad of a marker: a wider, lower strip on top of its pin (PlMarkerModel).
 */
public class PlMarkerIndicateModel extends PlMarkerModel {

    @Override
    public float getRight() {
        return (float) (getDistance() * 0.12);
    }

    @Override
    public float getTop() {
        return getBottom() + (float) (getDistance() * 0.05);
    }

    @Override
    public float getBottom() {
        return GROUND + (float) (getDistance() * 0.1);
    }
}
