/*
 * Checks MobileDravidor's image and map geometry against fixed numbers. One point's pixels in two
 * vehicle images are intersected into a map point, and a map point is projected back into an
 * image. Epipolar lines, latitude/longitude to plane conversions and length, width and height
 * measures are also computed. The measure and project helpers wrap ImageXYZ2MapXYZ and
 * MapXYZ2ImageXYZ, fail the test when either returns false, and share the poses, the zero pose
 * cali and the dist holder. Several tests are round trips, so the expected numbers of one test
 * agree with another's.
 */
package Dravidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import model.CCD_PARA_T;
import model.CCD_POS_T;
import model.GAUSS3_POINT_T;
import model.PIXEL_POINT_T;
import model.Parameters;
import model._POINT;

public class MobileDravidorTest {
    /**
     * JUnit builds a new test object for each test method, so md and every holder field start
     * fresh in each test.
     */
    private final MobileDravidor md = new MobileDravidor();
    /**
     * An all-zero pose, passed as the second pose of every camera in these calls.
     */
    private final CCD_POS_T cali = new CCD_POS_T();
    /**
     * Tests that change camera settings call camera() for their own copy, so this field keeps k1,
     * p1 and p3 unset.
     */
    private final CCD_PARA_T cam = camera();
    // Vehicle poses (lon, lat, H, yaw, pitch, roll) and the pixels of one point seen from both.
    private final CCD_POS_T left = pose(117.0, 39.9, 50, 2.356194490, 0.02, 0.01);
    private final CCD_POS_T right = pose(117.00003, 39.89999, 50.1, 2.443460953, 0, -0.01);
    /**
     * pl is the point seen from left and pr the same point seen from right; pointFromTwoImages
     * intersects them and mapPointIntoImage projects the result back onto pr.
     */
    private final PIXEL_POINT_T pl = pixel(697.2107417037438, 398.92986545820736);
    private final PIXEL_POINT_T pr = pixel(803.4050070638126, 375.9517303405677);

    private static CCD_PARA_T camera() {
        CCD_PARA_T c = new CCD_PARA_T();
        // col also bounds the epipolar tests: their line ends sit at X = 0 and X = 1391, one less
        // than col.
        c.col = 1392; c.row = 1040; c.f = 1000; c.x0 = 696; c.y0 = 520; c.dx = 1; c.dy = 1;
        return c;
    }

    private static CCD_POS_T pose(double x, double y, double z, double yaw, double pitch, double roll) {
        CCD_POS_T p = new CCD_POS_T();
        p.X = x; p.Y = y; p.Z = z; p.Yaw = yaw; p.Pitch = pitch; p.Roll = roll;
        return p;
    }

    private static PIXEL_POINT_T pixel(double x, double y) {
        PIXEL_POINT_T p = new PIXEL_POINT_T();
        p.X = x; p.Y = y;
        return p;
    }

    /**
     * Receives the extra distance output of ImageXYZ2MapXYZ and FrontIntersect; measure leaves it
     * set for the calling test to check.
     */
    private final Parameters<Double> dist = new Parameters<>();

    /**
     * Intersects pixel l seen from left and r seen from right, both through camera c, with the
     * type codes 302 and 313 that the other tests reject when changed.
     */
    private GAUSS3_POINT_T measure(PIXEL_POINT_T l, PIXEL_POINT_T r, CCD_PARA_T c) {
        Parameters<GAUSS3_POINT_T> pt = new Parameters<>();
        assertTrue(md.ImageXYZ2MapXYZ(left, cali, right, cali, l, r, c, c, 302, 313, pt, dist));
        return pt.value;
    }

    /**
     * Unlike measure's holder, this one is given a PIXEL_POINT_T before the call, and the test
     * reads that holder's value afterwards.
     */
    private PIXEL_POINT_T project(CCD_POS_T vehicle, GAUSS3_POINT_T p, CCD_PARA_T c) {
        Parameters<PIXEL_POINT_T> px = new Parameters<>();
        px.value = new PIXEL_POINT_T();
        assertTrue(md.MapXYZ2ImageXYZ(vehicle, cali, 302, 313, p, c, px));
        return px.value;
    }

    @Test
    public void pointFromTwoImages() {
        GAUSS3_POINT_T p = measure(pl, pr, cam);
        assertEquals(39500010.0, p.X, 1e-6);
        assertEquals(4418435.663158486, p.Y, 1e-6);
        assertEquals(52.0, p.Z, 1e-6);
        // The distance output is checked at the same 1e-6 tolerance as the coordinates.
        assertEquals(13.149220710647665, dist.value, 1e-6);
    }

    @Test
    public void intersectingTwiceWithTheSamePosesGivesTheSamePoint() {
        // These poses hold plane-sized numbers rather than the longitude and latitude used by left
        // and right.
        CCD_POS_T posL = pose(4418430, 39500000, 50, 2.356194490, 0.02, 0.01);
        CCD_POS_T posR = pose(4418432, 39500002, 50.1, 2.443460953, 0, -0.01);
        _POINT l = new _POINT(), r = new _POINT();
        l.X = pl.X; l.Y = pl.Y; r.X = pr.X; r.Y = pr.Y;
        FrontIntersect fi = new FrontIntersect();
        assertTrue(fi.run_frontinter(l, r, posL, posR, cam, cam));
        double x = fi.get_point_result().X, y = fi.get_point_result().Y;
        // A second run on the same FrontIntersect object must match the first to 1e-9, so nothing
        // left from the first run may shift the result.
        assertTrue(fi.run_frontinter(l, r, posL, posR, cam, cam));
        assertEquals(x, fi.get_point_result().X, 1e-9);
        assertEquals(y, fi.get_point_result().Y, 1e-9);

        Parameters<CCD_POS_T> lp = new Parameters<>(), rp = new Parameters<>();
        lp.value = posL; rp.value = posR;
        assertTrue(new NehBlhCvtor().FrontIntersect(pl, pr, lp, rp, cam, cam, new Parameters<>(), dist));
        // A delta of 0 requires the pose holders to come back with exactly the coordinates they
        // went in with.
        assertEquals(4418430, lp.value.X, 0);
        assertEquals(39500002, rp.value.Y, 0);
    }

    @Test
    public void mapPointIntoImage() {
        GAUSS3_POINT_T p = new GAUSS3_POINT_T();
        // Y differs from pointFromTwoImages' result only after the eighth decimal, so projecting
        // into right must land on pr within 1e-6.
        p.X = 39500010.0; p.Y = 4418435.663158483; p.Z = 52;
        PIXEL_POINT_T px = project(right, p, cam);
        assertEquals(pr.X, px.X, 1e-6);
        assertEquals(pr.Y, px.Y, 1e-6);
    }

    @Test
    public void mapToImagesToMapWithDistortion() {
        CCD_PARA_T c = camera();
        c.k1 = 1e-8; c.p1 = 2e-6; c.p3 = 1e-6;
        GAUSS3_POINT_T p = new GAUSS3_POINT_T();
        p.X = 39500012.0; p.Y = 4418440.0; p.Z = 51;
        // Projects p into both images with distortion set, then intersects those pixels again;
        // getting p back shows projection and intersection agree on these terms.
        GAUSS3_POINT_T q = measure(project(left, p, c), project(right, p, c), c);
        assertEquals(p.X, q.X, 1e-6);
        assertEquals(p.Y, q.Y, 1e-6);
        assertEquals(p.Z, q.Z, 1e-6);
    }

    @Test
    public void epipolarLineInTheOtherImage() {
        Parameters<List<PIXEL_POINT_T>> line = new Parameters<>();
        // With 1 the given pixel is pl and the line lies in the other image; it passes through pr:
        // 388.1012 − (388.1012 − 367.0658) × 803.405 / 1391 ≈ 375.952.
        assertTrue(md.CalTheEpipolarline(left, cali, right, cali, cam, cam, pl, 1, line, 2));
        assertEquals(0, line.value.get(0).X, 1e-9);
        assertEquals(388.1012050756627, line.value.get(0).Y, 1e-6);
        assertEquals(1391, line.value.get(1).X, 1e-9);
        assertEquals(367.0658378475184, line.value.get(1).Y, 1e-6);
        // With 2 and pr the line runs back through pl: 404.1353 − 10.3854 × 697.211 / 1391 ≈
        // 398.930.
        assertTrue(md.CalTheEpipolarline(left, cali, right, cali, cam, cam, pr, 2, line, 2));
        assertEquals(404.1353464454902, line.value.get(0).Y, 1e-6);
        assertEquals(393.7499297842144, line.value.get(1).Y, 1e-6);
    }

    @Test
    public void epipolarLineLeavingNearACorner() {
        // The line leaves the other image within a pixel of its bottom-right corner.
        Parameters<List<PIXEL_POINT_T>> line = new Parameters<>();
        assertTrue(md.CalTheEpipolarline(left, cali, right, cali, cam, cam, pixel(pl.X, 944), 1, line, 2));
        assertEquals(829.5039221638258, line.value.get(0).Y, 1e-6);
        assertEquals(1391, line.value.get(1).X, 1e-9);
        // The end point still has X = 1391 while its Y lies between 1039 and row = 1040.
        assertEquals(1039.2942065578695, line.value.get(1).Y, 1e-6);
    }

    @Test
    public void latLonToPlaneAndBack() {
        Parameters<Double> e = new Parameters<>(), n = new Parameters<>(), h = new Parameters<>();
        // Latitude comes first, then longitude and height; here the codes come as 313, 302, the
        // reverse of ImageXYZ2MapXYZ's order.
        assertTrue(md.BLH2NEH(39.9, 116.39, 50, 313, 302, e, n, h));
        assertEquals(39447833.6642, e.value, 1e-4);
        assertEquals(4418603.7940, n.value, 1e-4);
        Parameters<Double> b = new Parameters<>(), l = new Parameters<>();
        // h is both input and output here, and delta 0 requires the height to come back exactly
        // unchanged.
        assertTrue(md.NEH2BLH(e.value, n.value, h.value, 313, 302, b, l, h));
        assertEquals(39.9, b.value, 1e-9);
        assertEquals(116.39, l.value, 1e-9);
        assertEquals(50, h.value, 0);
    }

    @Test
    public void westernLongitudeToPlaneAndBack() {
        Parameters<Double> e = new Parameters<>(), n = new Parameters<>(), h = new Parameters<>();
        // A negative longitude must also round-trip to 1e-9 degrees.
        assertTrue(md.BLH2NEH(40.0, -75.3, 10, 313, 302, e, n, h));
        assertEquals(95474381.8223, e.value, 1e-4);
        assertEquals(4429572.1412, n.value, 1e-4);
        Parameters<Double> b = new Parameters<>(), l = new Parameters<>();
        assertTrue(md.NEH2BLH(e.value, n.value, h.value, 313, 302, b, l, h));
        assertEquals(40.0, b.value, 1e-9);
        assertEquals(-75.3, l.value, 1e-9);
    }

    @Test
    public void unknownTypeOrFlatBaseGivesFalse() {
        Parameters<Double> x = new Parameters<>(), y = new Parameters<>(), z = new Parameters<>(), d = new Parameters<>();
        // Each call differs from a passing call by one argument: 314 for 313, 303 for 302, and in
        // CalHeight a third base point (2,0,0) on the line through the first two, so no plane is
        // defined.
        assertFalse(md.BLH2NEH(39.9, 116.39, 50, 314, 302, x, y, z));
        assertFalse(md.NEH2BLH(39447833.6642, 4418603.7940, 50, 313, 303, x, y, z));
        assertFalse(md.ImageXYZ2MapXYZ(left, cali, right, cali, pl, pr, cam, cam, 303, 313, new Parameters<>(), dist));
        assertFalse(md.CalHeight(2, 3, 5, 0, 0, 0, 1, 0, 0, 2, 0, 0, x, y, z, d));
    }

    @Test
    public void lengthWidthHeight() {
        // A 3-4-5 triangle in the XY plane gives length 5.
        assertEquals(5, md.CalLength(0, 0, 0, 3, 4, 0), 1e-12);
        Parameters<Double> x = new Parameters<>(), y = new Parameters<>(), z = new Parameters<>(), d = new Parameters<>();
        // d is 3, not the 3-D distance √(9 + 49) ≈ 7.62, so the point's Z of 7 does not enter this
        // width; the foot lies at x = 1.
        assertTrue(md.CalWidth(1, 3, 7, 0, 0, 0, 2, 0, 0, x, y, z, d));
        assertEquals(3, d.value, 1e-12);
        assertEquals(1, x.value, 1e-12);
        // Base points (0,0,0), (1,0,0), (0,1,0) span the plane z = 0, so (2,3,5) is 5 above it
        // with foot (2,3,0).
        assertTrue(md.CalHeight(2, 3, 5, 0, 0, 0, 1, 0, 0, 0, 1, 0, x, y, z, d));
        assertEquals(5, d.value, 1e-12);
        assertEquals(0, z.value, 1e-12);
        assertEquals(2, x.value, 1e-12);
        assertEquals(3, y.value, 1e-12);
    }
}
