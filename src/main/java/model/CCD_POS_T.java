package model;

/**
 * A pose: position (X, Y, Z) and attitude (Yaw, Pitch, Roll) in radians.
 */
public class CCD_POS_T {
    public double X;
    public double Y;
    public double Z;
    public double Yaw;
    public double Pitch;
    public double Roll;

    public CCD_POS_T() {
    }
}
