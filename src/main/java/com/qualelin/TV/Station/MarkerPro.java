package com.qualelin.TV.Station;

/**
 * A marker as the panorama places it: its position in the caller's list, its type
 * (0 user marker, 1 attribute/query marker, 2 crossing), its distance from the station and
 * its position in the scene.
 */
public class MarkerPro extends Marker {
    private double x;
    private double y;
    private double z;
    private int index;
    private double radius;
    private int type;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
