package model;

/**
 * Camera intrinsics in pixels: image size, pixel size, focal length, principal point and the
 * distortion terms k1..k3 (radial) and p1..p4.
 */
public class CCD_PARA_T {
    public double col;
    public double row;
    public double dx;
    public double dy;
    public double f;
    public double ky;
    public double x0;
    public double y0;
    public double k1;
    public double k2;
    public double k3;
    public double p1;
    public double p2;
    public double p3;
    public double p4;

    public CCD_PARA_T() {
    }
}
