package model;

/**
 * A map point: (E, N, H) on the Gauss plane, or (lon, lat, H) for geographic coordinates.
 */
public class GAUSS3_POINT_T {
    public double X;
    public double Y;
    public double Z;

    public GAUSS3_POINT_T() {
    }
}
