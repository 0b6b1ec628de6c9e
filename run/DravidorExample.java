/*
 * Sets up two vehicle poses, a zero calibration and one camera model shared by both images, then
 * passes a matched pixel pair to ImageXYZ2MapXYZ and prints the plane point and the distance it
 * returns. That point is converted back with NEH2BLH, and a fixed latitude and longitude goes
 * through BLH2NEH and back again. Every result arrives through a Parameters holder's value field.
 */
import Dravidor.MobileDravidor;
import model.CCD_PARA_T;
import model.CCD_POS_T;
import model.GAUSS3_POINT_T;
import model.PIXEL_POINT_T;
import model.Parameters;

/** Measures a point from two street images and converts between lat/lon and the Gauss plane. */
public class DravidorExample {
    /**
     * Only yaw is converted from degrees; pitch and roll are stored exactly as passed.
     */
    static CCD_POS_T pose(double lon, double lat, double h, double yawDeg, double pitch, double roll) {
        CCD_POS_T p = new CCD_POS_T();
        p.X = lon; p.Y = lat; p.Z = h; p.Yaw = Math.toRadians(yawDeg); p.Pitch = pitch; p.Roll = roll;
        return p;
    }

    static PIXEL_POINT_T pixel(double col, double row) {
        PIXEL_POINT_T p = new PIXEL_POINT_T();
        p.X = col; p.Y = row;
        return p;
    }

    public static void main(String[] args) {
        MobileDravidor md = new MobileDravidor();
        // Two shots of the vehicle (lon, lat, height, yaw in degrees, pitch, roll), calibration zero.
        CCD_POS_T left = pose(117.0, 39.9, 50, 135, 0.02, 0.01);
        CCD_POS_T right = pose(117.00003, 39.89999, 50.1, 140, 0, -0.01);
        CCD_POS_T cali = new CCD_POS_T();
        CCD_PARA_T cam = new CCD_PARA_T();
        // The principal point is the image centre: 1392 / 2 = 696 and 1040 / 2 = 520.
        cam.col = 1392; cam.row = 1040; cam.f = 1000; cam.x0 = 696; cam.y0 = 520; cam.dx = 1; cam.dy = 1;
        PIXEL_POINT_T pl = pixel(697.2107417037438, 398.92986545820736);
        PIXEL_POINT_T pr = pixel(803.4050070638126, 375.9517303405677);

        Parameters<GAUSS3_POINT_T> pt = new Parameters<>();
        Parameters<Double> dist = new Parameters<>();
        md.ImageXYZ2MapXYZ(left, cali, right, cali, pl, pr, cam, cam, 302, 313, pt, dist);
        System.out.printf("point from two images: E %.4f N %.4f H %.4f, %.4f m from the baseline%n",
                pt.value.X, pt.value.Y, pt.value.Z, dist.value);

        Parameters<Double> b = new Parameters<>(), l = new Parameters<>(), h = new Parameters<>();
        md.NEH2BLH(pt.value.X, pt.value.Y, pt.value.Z, 313, 302, b, l, h);
        System.out.printf("that point -> lat %.9f lon %.9f H %.4f%n", b.value, l.value, h.value);

        Parameters<Double> e = new Parameters<>(), n = new Parameters<>();
        md.BLH2NEH(39.9, 116.39, 50, 313, 302, e, n, h);
        System.out.printf("lat 39.9 lon 116.39 -> E %.4f N %.4f (3-degree zones)%n", e.value, n.value);
        // h.value is read as an argument before the call writes the new height into the same
        // holder.
        md.NEH2BLH(e.value, n.value, h.value, 313, 302, b, l, h);
        System.out.printf("and back -> lat %.9f lon %.9f H %.1f%n", b.value, l.value, h.value);
    }
}
