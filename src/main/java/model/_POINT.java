package model;

/**
 * A point: plane (E, N, H), geographic (lon, lat, H) or pixel (column, row) by context.
 */
public class _POINT {
    public double X;
    public double Y;
    public double Z;

    public _POINT() {
    }
}
