package Dravidor;

import model.CCD_PARA_T;
import model.CCD_POS_T;
import model.Parameters;
import model._POINT;

/**
 * Image coordinates of a map point: the inverse of FrontIntersect's camera model. The point and
 * the camera position are (E, N, H); the result is (column, row) from the top-left corner.
 */
class BackIntersect {

    boolean calc_img_coord(_POINT pointT, CCD_PARA_T para, CCD_POS_T pos, Parameters<_POINT> out) {
        // Ray in FrontIntersect's frame (E, Up, N), then into camera axes with the transpose.
        double dE = pointT.X - pos.X;
        double dU = pointT.Z - pos.Z;
        double dN = pointT.Y - pos.Y;
        double[] r = new double[9];
        new FrontIntersect().rotate_matrix(r, pos);
        double vx = r[0] * dE + r[3] * dU + r[6] * dN;
        double vy = r[1] * dE + r[4] * dU + r[7] * dN;
        double vz = r[2] * dE + r[5] * dU + r[8] * dN;
        // The camera looks along -z, so a point with z >= 0 is behind it.
        if (!(vz < 0)) {
            return false;
        }
        double x = -para.f * vx / vz;
        double y = -para.f * vy / vz;
        // Undistorted pixel; FrontIntersect takes the pixel size as 1.
        double u = x + para.x0;
        double w = para.row - (y + para.y0);
        // Put the distortion back: find the pixel that FrontIntersect.init_coor corrects to (u, w).
        double cx = para.col / 2, cy = para.row / 2;
        double pu = u, pw = w;
        for (int i = 0; i < 100; i++) {
            double dx = pu - cx, dy = pw - cy;
            double rr = dx * dx + dy * dy;
            double k = para.k1 * rr + para.k2 * rr * rr + para.k3 * rr * rr * rr;
            double deltx = k * dx + (2 * dx * dx + rr) * para.p1 + 2 * para.p2 * dx * dy + (dy * dy - 2 * rr / 3) * para.p3;
            double delty = k * dy + 2 * para.p1 * dx * dy + (2 * dy * dy + rr) * para.p2 + (dx * dx - 2 * rr / 3) * para.p4;
            double nu = u + deltx, nw = w + delty;
            boolean done = Math.abs(nu - pu) < 1e-6 && Math.abs(nw - pw) < 1e-6;
            pu = nu;
            pw = nw;
            if (done) {
                break;
            }
        }
        out.value = new _POINT();
        out.value.X = pu;
        out.value.Y = pw;
        return true;
    }
}
