package model;

/**
 * An image point: X is the column and Y the row, counted from the top-left corner.
 */
public class PIXEL_POINT_T {
    public double X;
    public double Y;

    public PIXEL_POINT_T() {
    }
}
