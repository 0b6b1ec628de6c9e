package com.qualelin.panorama.model;

/**
 * Turns scene points about the vertical axis. A positive angle turns clockwise seen from above,
 * so straight ahead (0, 0, -1) turned by 90 degrees points right (1, 0, 0), as yaw does.
 */
public class RotateUtil {

    /**
     * @param radians angle
     * @param v       point (x, y, z, w)
     * @return the turned point (x, y, z, w)
     */
    public static double[] yRotate(double radians, double[] v) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return new double[]{
                v[0] * cos - v[2] * sin,
                v[1],
                v[0] * sin + v[2] * cos,
                v[3]};
    }
}
