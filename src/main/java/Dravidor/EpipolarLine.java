/*
 * Computes epipolar lines for two frame cameras: given a pixel in one image, plus the position,
 * angles and interior parameters of both cameras, it produces two endpoints of a line in each
 * image. calc_epipoline swaps the callers' X/Y, loads the cameras so that the L members always
 * describe the image holding the known point, and then runs calc_left_epipoline before
 * calc_right_epipLine. calc_left_epipoline draws the line through the pixel in its own image.
 * calc_right_epipLine turns the pixel into an object-space ray, projects it into the other image
 * and clips it with edge_point and sort_index. The member fields carry state between these steps,
 * and the getters return the resulting lists.
 */
package Dravidor;

import java.util.ArrayList;
import java.util.List;

import model.CCD_PARA_T;
import model.CCD_POS_T;
import model.Parameters;
import model._POINT;

public class EpipolarLine {

    /**
     * Each list holds two pixel endpoints after a call: lLine for the left image and rLine for the
     * right, whichever of the two images held the known point.
     */
    List<_POINT> lLine = new ArrayList<_POINT>();
    List<_POINT> rLine = new ArrayList<_POINT>();

    /**
     * After set_para, the L members describe the camera whose image holds the known point and the
     * R members the other camera. When LeftOrRight is not 1, the L members therefore hold the
     * right camera, and both sets persist between calls.
     */
    CCD_PARA_T m_ParaL = new CCD_PARA_T(), m_ParaR = new CCD_PARA_T();
    CCD_POS_T m_PosL = new CCD_POS_T(), m_PosR = new CCD_POS_T();
    /**
     * Coefficients a, b, c of the line a*x + b*y + c = 0. calc_left_epipoline fills them first,
     * and line_equation then overwrites them for edge_point.
     */
    double[] m_dA = new double[3];

    /**
     * Holds the known pixel until calc_right_epipLine replaces it with the object-space ray
     * direction.
     */
    _POINT m_dpS = new _POINT();

    int bLeft = 0;
    /**
     * Two border points from the last edge_point call that stored any.
     */
    List<_POINT> m_dpEdge = new ArrayList<_POINT>();


    /**
     * Returns false if any exception is thrown, and the lists may then hold only some of the
     * points.
     */
    public boolean calc_epipoline(CCD_POS_T PosL, CCD_POS_T PosR, CCD_PARA_T ParaL,
                                  CCD_PARA_T ParaR, _POINT dpS, int LeftOrRight) { // LeftOrRight: 1 表示 当前已知点在左, 计算出EpipLine位于右视对应图像;

        // 考虑航摄计算坐标系是X向北Y向东转化成X向东Y向北
        boolean bReturn = false;
        boolean bSwapped = false;
        try {
            // The X/Y swap is written into the caller's PosL and PosR objects and is undone in the
            // finally block below.
            double temp = PosL.X;// 考虑航摄计算坐标系是X向北Y向东转化成X向东Y向北
            PosL.X = PosL.Y;
            PosL.Y = temp;

            temp = PosR.X;
            PosR.X = PosR.Y;
            PosR.Y = temp;
            bSwapped = true;
            // end
            m_dpS = dpS;
            bLeft = LeftOrRight;


            lLine.clear();
            rLine.clear();

            // The wrappers point at the member objects themselves, so set_para writes straight
            // into m_PosL, m_ParaL, m_PosR and m_ParaR.
            Parameters<CCD_POS_T>  m_PosL_para = new Parameters<CCD_POS_T>(), m_PosR_para = new Parameters<CCD_POS_T>();
            Parameters<CCD_PARA_T>  m_ParaL_para = new Parameters<CCD_PARA_T>(), m_ParaR_para = new Parameters<CCD_PARA_T>();
            m_PosL_para.value = m_PosL; m_PosR_para.value = m_PosR;
            m_ParaL_para.value = m_ParaL; m_ParaR_para.value = m_ParaR;

            // When the known point is in the right image, the cameras are loaded the other way
            // round, which keeps the known-point camera in the L members.
            if (bLeft == 1) {
                set_para(PosL, ParaL, m_PosL_para, m_ParaL_para);
                set_para(PosR, ParaR, m_PosR_para, m_ParaR_para);
            } else {
                set_para(PosL, ParaL, m_PosR_para, m_ParaR_para);
                set_para(PosR, ParaR, m_PosL_para, m_ParaL_para);
            }

            // Order matters: calc_left_epipoline reads m_dpS as a pixel, and calc_right_epipLine
            // then replaces m_dpS with a ray and overwrites m_dA.
            calc_left_epipoline();
            calc_right_epipLine();

            bReturn = true;
        } catch (Exception e) {
        } finally {
            // Restores the caller's coordinates even after an exception, but only if the swap
            // above had completed.
            if (bSwapped) {
                double temp = PosL.X;
                PosL.X = PosL.Y;
                PosL.Y = temp;

                temp = PosR.X;
                PosR.X = PosR.Y;
                PosR.Y = temp;
            }
        }

        return bReturn;
    }

    /**
     * Returns the internal list itself, which the next calc_epipoline call clears and refills.
     */
    public List<_POINT>  get_left_pixelline() {
        return lLine;
    }

    public List<_POINT> get_right_pixelline() {
        return rLine;
    }

    boolean calc_right_epipLine() {
        double[] dRMb = new double[9];
        _POINT dpSA = new _POINT();
        _POINT[] dpTmp = new _POINT[2];
        for (int i = 0; i < dpTmp.length; i++) {
            dpTmp[i] = new _POINT();
        }
        // Rotation of the other camera, inverted below so that object-space directions are taken
        // into that camera's frame.
        rotate_matrix(dRMb, m_PosR);

        // Works on a copy, so the caller's dpS object, which m_dpS still references, is left
        // unchanged.
        Parameters<_POINT>  point_para = new Parameters<_POINT>();
        point_para.value = new _POINT();
        point_para.value.X = m_dpS.X;
        point_para.value.Y = m_dpS.Y;
        point_para.value.Z = m_dpS.Z;
        init_image_point(point_para, m_PosL, m_ParaL);
        m_dpS = point_para.value;
        // The second direction adds the baseline, scaled by 1000, to the ray. Both directions then
        // lie in the plane through the ray and the baseline, so they project onto one line in the
        // other image.
        dpSA.X = m_dpS.X + (m_PosR.X - m_PosL.X) * 1000.0;
        dpSA.Y = m_dpS.Y + (m_PosR.Y - m_PosL.Y) * 1000.0;
        dpSA.Z = m_dpS.Z + (m_PosR.Z - m_PosL.Z) * 1000.0;


        inverse_matrix(dRMb, 3);
        dpTmp[0].X = dRMb[0] * m_dpS.X + dRMb[1] * m_dpS.Y + dRMb[2] * m_dpS.Z;
        dpTmp[0].Y = dRMb[3] * m_dpS.X + dRMb[4] * m_dpS.Y + dRMb[5] * m_dpS.Z;
        dpTmp[0].Z = dRMb[6] * m_dpS.X + dRMb[7] * m_dpS.Y + dRMb[8] * m_dpS.Z;


        dpTmp[1].X = dRMb[0] * dpSA.X + dRMb[1] * dpSA.Y + dRMb[2] * dpSA.Z;
        dpTmp[1].Y = dRMb[3] * dpSA.X + dRMb[4] * dpSA.Y + dRMb[5] * dpSA.Z;
        dpTmp[1].Z = dRMb[6] * dpSA.X + dRMb[7] * dpSA.Y + dRMb[8] * dpSA.Z;


        double dScale;
        for (int i = 0; i < 2; i++) {
            // Central projection onto the image plane at focal length f, for a camera looking down
            // -Z. A Z of zero gives infinite coordinates, and the row flip puts y back into
            // top-down pixel rows.
            dScale = m_ParaR.f / -dpTmp[i].Z;
            dpTmp[i].X *= dScale;
            dpTmp[i].Y *= dScale;
            dpTmp[i].X += m_ParaR.x0;
            dpTmp[i].Y += m_ParaR.y0;
            dpTmp[i].Y = m_ParaR.row - dpTmp[i].Y;
        }

        line_equation(dpTmp[0], dpTmp[1], m_dA);
        // edge_point clips against the other image's size, which is held in m_ParaR.
        boolean bInImage = edge_point();

        if (bInImage) {
            if (bLeft == 1) {
                rLine.add(m_dpEdge.get(0));
                rLine.add(m_dpEdge.get(1));
            } else {
                lLine.add(m_dpEdge.get(0));
                lLine.add(m_dpEdge.get(1));
            }
        }
        else {
            // When the line misses the image, the same zero point object is added twice, so the
            // list still holds two entries.
            _POINT pt = new _POINT();
            pt.X = 0;
            pt.Y = 0;
            pt.Z = 0;

            if (bLeft == 1) {
                rLine.add(pt);
                rLine.add(pt);
            } else {
                lLine.add(pt);
                lLine.add(pt);
            }
        }
        return bInImage;
    }

    /**
     * Builds the line in the known point's own image. It passes through the known pixel with slope
     * Bz/Bx, taken from the baseline expressed in that camera's frame, and is sampled at x = 0 and
     * x = col.
     */
    boolean calc_left_epipoline() {
        double[] B = new double[3];
        double[] tempB = new double[3];//中间过程量
        double Bx = m_PosR.X - m_PosL.X;
        B[0] = Bx;
        double By = m_PosR.Y - m_PosL.Y;
        B[1] = By;
        double Bz = m_PosR.Z - m_PosL.Z;
        B[2] = Bz;
        double[] dRMa = new double[9];
        rotate_matrix(dRMa, m_PosL);
        inverse_matrix(dRMa, 3);
        // tempB is the inverse rotation times the baseline, that is, the baseline in the
        // known-point camera's frame.
        multiply_matrix(dRMa, B, tempB, 3/*矩阵a的行数（B的行数）*/, 3/*矩阵a的列数（B的行数）*/, 1/*矩阵b的列数（B的列数）*/);
        Bx  = tempB[0];
        double d = tempB[1];
        Bz = tempB[2];
        double xp = m_dpS.X;
        double yp = m_dpS.Y;
        // With Bx = 2, Bz = 1 and the pixel (100, 50), the coefficients are (1, -2, 0), giving the
        // line x - 2y = 0, which holds for (100, 50).
        m_dA[0] = Bz;
        m_dA[1] = -Bx;
        m_dA[2] = -Bz * xp + yp * Bx;
        _POINT[] pt = new _POINT[2];
        for (int i = 0; i < pt.length; i++) {
            pt[i] = new _POINT();
        }
        // Y is solved from the line at x = 0 and at x = col. A Bx of zero makes these divisions
        // infinite or NaN rather than throwing. With the numbers above and col = 200, the
        // endpoints are (0, 0) and (200, 100).
        pt[0].X = 0;
        pt[0].Y = m_dA[2] / Bx;
        pt[1].X = m_ParaL.col;
        pt[1].Y = (m_ParaL.col * m_dA[0] + m_dA[2]) / Bx;
        if (bLeft == 1) {
            lLine.clear();
            lLine.add(pt[0]);
            lLine.add(pt[1]);
        } else {
            rLine.clear();
            rLine.add(pt[0]);
            rLine.add(pt[1]);
        }

        return true;
    }

    /**
     * Builds a*x + b*y + c = 0 through two points. Comparing differences with Double.MIN_VALUE
     * only matches exact equality, because any nonzero finite difference is at least that large.
     * Identical points give all-zero coefficients. Example: (0, 0) and (2, 1) give (1, -2, 0).
     */
    void line_equation(_POINT dp1, _POINT dp2, double[] dA) {

        if (Math.abs(dp1.X - dp2.X) < Double.MIN_VALUE && Math.abs(dp1.Y - dp2.Y) < Double.MIN_VALUE) {
            dA[0] = 0.0;
            dA[1] = 0.0;
            dA[2] = 0.0;
        } else if (Math.abs(dp1.X - dp2.X) < Double.MIN_VALUE) {
            dA[0] = 1.0;
            dA[1] = 0.0;
            dA[2] = -dp1.X;
        } else if (Math.abs(dp1.Y - dp2.Y) < Double.MIN_VALUE) {
            dA[0] = 0.0;
            dA[1] = 1.0;
            dA[2] = -dp1.Y;
        } else {
            dA[0] = dp2.Y - dp1.Y;
            dA[1] = dp1.X - dp2.X;
            dA[2] = (dp1.Y - dp2.Y) * dp1.X + (dp2.X - dp1.X) * dp1.Y;
        }
    }


    /**
     * Fills a row-major 3x3 matrix, where element [r*3+c] is row r, column c. Yaw, Pitch and Roll
     * are read as radians by Math.sin and Math.cos.
     */
    void rotate_matrix(double[] pdRotateMatrix, CCD_POS_T para) {
        double dYaw = para.Yaw;
        double dPitch = para.Pitch;
        double dRoll = para.Roll;

        pdRotateMatrix[0] = Math.cos(dYaw) * Math.cos(dRoll) -
                Math.sin(dYaw) * Math.sin(dPitch) * Math.sin(dRoll);
        pdRotateMatrix[1] = -Math.cos(dYaw) * Math.sin(dRoll) -
                Math.sin(dYaw) * Math.sin(dPitch) * Math.cos(dRoll);
        pdRotateMatrix[2] = -Math.sin(dYaw) * Math.cos(dPitch);

        pdRotateMatrix[3] = Math.cos(dPitch) * Math.sin(dRoll);
        pdRotateMatrix[4] = Math.cos(dPitch) * Math.cos(dRoll);
        pdRotateMatrix[5] = -Math.sin(dPitch);

        pdRotateMatrix[6] = Math.sin(dYaw) * Math.cos(dRoll) +
                Math.cos(dYaw) * Math.sin(dPitch) * Math.sin(dRoll);
        pdRotateMatrix[7] = -Math.sin(dYaw) * Math.sin(dRoll) +
                Math.cos(dYaw) * Math.sin(dPitch) * Math.cos(dRoll);
        pdRotateMatrix[8] = Math.cos(dYaw) * Math.cos(dPitch);
    }

    void set_para(CCD_POS_T PosS, CCD_PARA_T ParaS, Parameters<CCD_POS_T> PosT,
                  Parameters<CCD_PARA_T> ParaT) {
        // A zero camera-parameter field counts as unset and leaves the target value as it was. The
        // position and angles, and the k and p distortion terms below, are always copied, zero
        // included.
        if (ParaS.col != 0.0) ParaT.value.col = ParaS.col;//“0.0”与“0”效果相同

        // Because the target objects persist and swap roles when LeftOrRight is not 1, a zero here
        // can leave a value that an earlier call wrote for the other camera.
        if (ParaS.row != 0.0) ParaT.value.row = ParaS.row;

        if (ParaS.dx != 0.0) ParaT.value.dx = ParaS.dx;

        if (ParaS.dy != 0.0) ParaT.value.dy = ParaS.dy;

        // pos
        PosT.value.X = PosS.X;

        // Y and Z are exchanged here. Together with the caller's X/Y swap, the stored X, Y and Z
        // come from the original Y, Z and X.
        PosT.value.Z = PosS.Y;

        PosT.value.Y = PosS.Z;

        PosT.value.Yaw = PosS.Yaw;

        PosT.value.Pitch = PosS.Pitch;

        PosT.value.Roll = PosS.Roll;

        // 内方位元素

        if (ParaS.f != 0.0) ParaT.value.f = ParaS.f;

        if (ParaS.ky != 0.0) ParaT.value.ky = ParaS.ky;

        if (ParaS.x0 != 0.0) ParaT.value.x0 = ParaS.x0;

        if (ParaS.y0 != 0.0) ParaT.value.y0 = ParaS.y0;

        if (ParaS.k1 != 0.0) ParaT.value.k1 = ParaS.k1; else ParaT.value.k1 = 0.0;

        if (ParaS.k2 != 0.0) ParaT.value.k2 = ParaS.k2; else ParaT.value.k2 = 0.0;

        if (ParaS.k3 != 0.0) ParaT.value.k3 = ParaS.k3; else ParaT.value.k3 = 0.0;

        if (ParaS.p1 != 0.0) ParaT.value.p1 = ParaS.p1; else ParaT.value.p1 = 0.0;

        if (ParaS.p2 != 0.0) ParaT.value.p2 = ParaS.p2; else ParaT.value.p2 = 0.0;

        if (ParaS.p3 != 0.0) ParaT.value.p3 = ParaS.p3; else ParaT.value.p3 = 0.0;

        if (ParaS.p4 != 0.0) ParaT.value.p4 = ParaS.p4; else ParaT.value.p4 = 0.0;
    }

    /**
     * Turns the pixel in point_para into a direction in object space for the given camera,
     * overwriting point_para.value.
     */
    void init_image_point(Parameters<_POINT> point_para, CCD_POS_T Pos, CCD_PARA_T Para) {
        double k1 = Para.k1;
        double k2 = Para.k2;
        double k3 = Para.k3;
        double p1 = Para.p1;
        double p2 = Para.p2;
        double p3 = Para.p3;
        double p4 = Para.p4;
        double x0 = Para.x0;
        double y0 = Para.y0;
        double dx = point_para.value.X - x0;
        double dy = point_para.value.Y - y0;
        // rr is the squared distance from (x0, y0). The k terms scale the offset radially, and the
        // p terms add the tangential shifts and the extra shifts proportional to rr.
        double rr = dx * dx + dy * dy;
        double deltx = (k1 * rr + k2 * rr * rr + k3 * rr * rr * rr) * dx +
                (2.0 * dx * dx + rr) * p1 + 2.0 * p2 * dx * dy + p3 * rr;
        double delty = (k1 * rr + k2 * rr * rr + k3 * rr * rr * rr) * dy +
                2.0 * p1 * dx * dy + (2.0 * dy * dy + rr) * p2 + p4 * rr;
        (point_para.value.X) += deltx;
        (point_para.value.Y) += delty;

        // Scales by the pixel sizes dx and dy and flips the row axis so that y grows upward. The
        // image point sits at z = -f in the camera frame.
        double x = point_para.value.X * Para.dx - x0;
        double y = (Para.row - point_para.value.Y) * Para.dy - y0;
        double f = -Para.f;

        double[] pdRM = new double[9];
        rotate_matrix(pdRM, Pos);

        // Rotating by the camera matrix gives the ray direction in object space; its length is not
        // normalized.
        point_para.value.X = pdRM[0] * x + pdRM[1] * y + pdRM[2] * f;
        point_para.value.Y = pdRM[3] * x + pdRM[4] * y + pdRM[5] * f;
        point_para.value.Z = pdRM[6] * x + pdRM[7] * y + pdRM[8] * f;
    }

    /**
     * Inverts a row-major n x n matrix in place by Gauss-Jordan elimination with full pivoting. It
     * returns 0, leaving a partly transformed, when the largest remaining element is zero;
     * otherwise it returns 1 with a holding the inverse.
     */
    int inverse_matrix(double[] a, int n) {
        int k, i, j, u, v;
        int l;
        double max_v;//最大元素的值

        int[] iss = new int[n];
        int[] js = new int[n];
        if (iss == null || js == null) {
            return 0;
        }
        // At each step, a row exchange and a column exchange move the largest remaining element to
        // position (k, k); the exchanges are recorded in iss and js.
        for (k = 0; k < n; k++) {
            max_v = 0;
            for (i = k; i < n; i++)
                for (j = k; j < n; j++) {
                    double temp = Math.abs(a[i * n + j]);
                    if (temp > max_v) {
                        max_v = temp;
                        iss[k] = i;//最大元素所在的行
                        js[k] = j;//最大元素所在的列
                    }
                }
            if (max_v == 0) {
                return 0;//不可逆
            }
            if (iss[k] != k)
                for (j = 0; j < n; j++) {
                    u = k * n + j;
                    v = iss[k] * n + j;
                    double temp = a[u];
                    a[u] = a[v];
                    a[v] = temp;
                }
            if (js[k] != k)
                for (i = 0; i < n; i++) {
                    u = i * n + k;
                    v = i * n + js[k];
                    double temp = a[u];
                    a[u] = a[v];
                    a[v] = temp;
                }
            // Pivot step: the pivot becomes its reciprocal and the pivot row is scaled by it. The
            // other elements get the elimination update, and the pivot column is scaled by the
            // negated reciprocal.
            l = k * n + k;
            a[l] = 1.0 / a[l];
            for (j = 0; j < n; j++)
                if (j != k) {
                    u = k * n + j;
                    a[u] = a[u] * a[l];
                }
            for (i = 0; i < n; i++)
                if (i != k)
                    for (j = 0; j < n; j++)
                        if (j != k) {
                            u = i * n + j;
                            a[u] = a[u] - a[i * n + k] * a[k * n + j];
                        }
            for (i = 0; i < n; i++)
                if (i != k) {
                    u = i * n + k;
                    a[u] = -a[u] * a[l];
                }
        }
        // The exchanges are undone in reverse order with rows and columns trading roles. A row
        // swap made before inversion becomes a column swap on the inverse, and vice versa.
        for (k = n - 1; k >= 0; k--) {
            if (js[k] != k)
                for (j = 0; j < n; j++) {
                    u = k * n + j;
                    v = js[k] * n + j;
                    double temp = a[u];
                    a[u] = a[v];
                    a[v] = temp;
                }
            if (iss[k] != k)
                for (i = 0; i < n; i++) {
                    u = i * n + k;
                    v = i * n + iss[k];
                    double temp = a[u];
                    a[u] = a[v];
                    a[v] = temp;
                }
        }
        return 1;
    }

    /**
     * Keeps the border intersections lying inside the right image, checked in the order left, top,
     * bottom, right, and moves them into slots 0 and 1. It returns true when at least two are
     * inside, and otherwise leaves pdpI unchanged.
     */
    boolean sort_index(_POINT[] pdpI) {
        boolean bR = false;
        _POINT[] dpTmp = new _POINT[2];
        for (int i = 0; i < dpTmp.length; i++) {
            dpTmp[i] = new _POINT();
        }
        // nIndex lists the inside hits in check order, and nIn counts them, up to four.
        int[] nIndex = new int[4];

        int nIn = 0;
        // These bounds are half-open (Y < row and X < col), while edge_point's own range tests use
        // row - 1 and col - 1 inclusively.
        if (pdpI[0].Y >= 0 && pdpI[0].Y < m_ParaR.row) {
            nIndex[nIn] = 0;
            nIn++;
        }
        if (pdpI[2].X >= 0 && pdpI[2].X < (m_ParaR.col)) {
            nIndex[nIn] = 2;
            nIn++;
        }
        if (pdpI[3].X >= 0 && pdpI[3].X < (m_ParaR.col)) {
            nIndex[nIn] = 3;
            nIn++;
        }
        if (pdpI[1].Y >= 0 && pdpI[1].Y < m_ParaR.row) {
            nIndex[nIn] = 1;
            nIn++;
        }

        if (nIn >= 2) {
            // More than two hits come from a corner, so the second point is the hit farthest from
            // the first.
            for (int i = 2; i < nIn; i++) {
                if (Math.hypot(pdpI[nIndex[i]].X - pdpI[nIndex[0]].X, pdpI[nIndex[i]].Y - pdpI[nIndex[0]].Y) >
                        Math.hypot(pdpI[nIndex[1]].X - pdpI[nIndex[0]].X, pdpI[nIndex[1]].Y - pdpI[nIndex[0]].Y)) {
                    nIndex[1] = nIndex[i];
                }
            }
            // Copying through dpTmp is needed because nIndex can name slot 0 or 1. With nIndex =
            // {2, 0}, writing slot 0 first would overwrite the point meant for slot 1.
            for (int i = 0; i < 2; i++) {
                dpTmp[i].X = pdpI[nIndex[i]].X;
                dpTmp[i].Y = pdpI[nIndex[i]].Y;
                dpTmp[i].Z = pdpI[nIndex[i]].Z;
            }
            for (int i = 0; i < 2; i++) {
                (pdpI[i].X) = dpTmp[i].X;
                (pdpI[i].Y) = dpTmp[i].Y;
                (pdpI[i].Z) = dpTmp[i].Z;
            }
            bR = true;
        }
        return bR;
    }

    /**
     * Clips the line in m_dA to the other image's borders, stores two endpoints in m_dpEdge and
     * returns whether the line crosses the image.
     */
    boolean edge_point() {
        boolean bReturn = false;
        _POINT[] dpEdge = new _POINT[4];
        for (int i = 0; i < dpEdge.length; i++) {
            dpEdge[i] = new _POINT();
        }

        // Both a and b are zero, as line_equation gives for identical points. The method returns
        // false, and m_dpEdge keeps its earlier contents.
        if (Math.abs(m_dA[0]) < Double.MIN_VALUE && Math.abs(m_dA[1]) < Double.MIN_VALUE) {
            // degenerate line: no edge points
        } else if (Math.abs(m_dA[0]) < Double.MIN_VALUE) {
            // With a zero the line is horizontal, y = -c/b, and it is kept when that row lies in
            // 0..row-1.
            double dTmp = -m_dA[2] / m_dA[1];
            if (dTmp >= 0 && dTmp <= (m_ParaR.row - 1)) {
                dpEdge[0].X = 0;
                dpEdge[1].X = m_ParaR.col - 1;
                dpEdge[0].Y = dTmp;
                dpEdge[1].Y = dTmp;

                m_dpEdge.clear();
                m_dpEdge.add(dpEdge[0]);
                m_dpEdge.add(dpEdge[1]);
                bReturn = true;
            }
        } else if (Math.abs(m_dA[1]) < Double.MIN_VALUE) {
            // With b zero the line is vertical, x = -c/a. Unlike the other branches, m_dpEdge is
            // replaced here even when the column falls outside and the result is false.
            dpEdge[0].Y = 0;
            dpEdge[1].Y = m_ParaR.row - 1;
            double dTmp = -m_dA[2] / m_dA[0];
            if (dTmp >= 0 && dTmp <= (m_ParaR.col - 1)) {
                dpEdge[0].X = dTmp;
                dpEdge[1].X = dTmp;
                bReturn = true;
            }

            m_dpEdge.clear();
            m_dpEdge.add(dpEdge[0]);
            m_dpEdge.add(dpEdge[1]);
        } else {
            // Slots 0 to 3 receive the intersections with the left, right, top and bottom borders.
            // Example: a, b, c = (1, -2, 0) with col = 200 and row = 100 gives (0, 0), (199,
            // 99.5), (0, 0) and (198, 99). All four are inside, and sort_index keeps (0, 0) and
            // (199, 99.5), the point farthest from the first.
            dpEdge[0].X = 0;
            dpEdge[0].Y = -m_dA[2] / m_dA[1];
            dpEdge[1].X = m_ParaR.col - 1;
            dpEdge[1].Y = -(m_dA[0] * dpEdge[1].X + m_dA[2]) / m_dA[1];

            dpEdge[2].Y = 0;
            dpEdge[2].X = -m_dA[2] / m_dA[0];
            dpEdge[3].Y = m_ParaR.row - 1;
            dpEdge[3].X = -(m_dA[1] * dpEdge[3].Y + m_dA[2]) / m_dA[0];
            bReturn = sort_index(dpEdge);
            if (bReturn) {
                m_dpEdge.clear();
                m_dpEdge.add(dpEdge[0]);
                m_dpEdge.add(dpEdge[1]);
            }
        }

        return bReturn;
    }

    /**
     * Row-major product c = a (m x n) times b (n x k). c must be a separate array from a and b,
     * because each entry is zeroed before its sum is built.
     */
    void multiply_matrix(double[] a, double[] b, double[] c, int m, int n, int k) {
        int i, j, ii;
        for (i = 0; i < m; i++) {
            for (j = 0; j < k; j++) {
                c[i * k + j] = 0.0;
                for (ii = 0; ii < n; ii++) {
                    c[i * k + j] = c[i * k + j] + a[i * n + ii] * b[ii * k + j];
                }
            }
        }
    }
}
