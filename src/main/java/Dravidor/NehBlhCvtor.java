/*
 * Converts points between geodetic latitude/longitude/height and zoned plane coordinates on a
 * chosen ellipsoid, and passes camera poses and pixels on to the intersection, epipolar-line and
 * camera-pose helpers. Every conversion is a set-then-get pair through shared fields. Going
 * forward, coordinate_blh2neh picks a zone with GetZoneNO, stores the point with SetBLHInDMS and
 * reads northing/easting from GetPlanENHWithL0. Going back, coordinate_neh2blh stores the plane
 * point through SetPlanENH3Zone or SetPlanENH6Zone, which call SetPlanENHWithL0, and reads the
 * result with GetBLHInDMS. Angles inside the class are packed DMS (degrees + minutes/100 +
 * seconds/10000), while the public point methods take and return decimal degrees.
 */
package Dravidor;

import java.util.ArrayList;
import java.util.List;

import model.CCD_PARA_T;
import model.CCD_POS_T;
import model.GAUSS3_POINT_T;
import model.PIXEL_POINT_T;
import model.Parameters;
import model._POINT;

/**
 * Holds one ellipsoid and one current point, so a conversion's set call must finish before its get
 * call reads the fields.
 */
class NehBlhCvtor
{
    /**
     * Semi-major axis and inverse flattening, written only by SetDatumPara; every series below
     * derives the squared eccentricity from them.
     */
    double m_da;    // 椭球长半轴
    double m_df;    // 椭球扁率倒数
    /**
     * The current point: latitude and longitude in packed DMS and height in metres. Forward and
     * inverse methods pass results to each other only through these three fields.
     */
    double m_dB;    // 纬度(度分秒)
    double m_dL;    // 经度(度分秒)
    double m_dH;    // 高度
    /**
     * Earth-centred cartesian coordinates, written by SetBLHInDMS from the current point.
     */
    double m_dX;    // 空间直角坐标X
    double m_dY;    // 空间直角坐标Y
    double m_dZ;    // 空间直角坐标Z

    public NehBlhCvtor()
    {
        // Must run first: the eccentricity formulas divide by m_df, and the height checks compare
        // against m_da, so both fields would otherwise be 0.
        SetDatumPara(0);
        m_dB = 0.0f;
        m_dL = 0.0f;
        m_dH = 0.0f;
        m_dX = 0.0f;
        m_dY = 0.0f;
        m_dZ = 0.0f;
    }

    // 返回值: 100000 成功, 100004 坐标无效, 100005 投影带类型无效, 100006 坐标类型无效, 100007 带号无效
    public long coordinate_blh2neh(_POINT ptBLH, int prj, int coor, Parameters<_POINT> point_para)
    {
        // Turns decimal-degree longitude (X) and latitude (Y) into a plane point with northing in
        // Y and zone-prefixed easting in X. Z is copied unchanged. point_para is written only on
        // success (100000).
        long rt = 100000L;
        _POINT ptNEH = new _POINT();
        if ((ptBLH.X < -180.0) || (ptBLH.X > 180.0) ||
                (ptBLH.Y < -90.0) || (ptBLH.Y > 90.0))
        {
            return 100004L;
        }
        // Gives the nearest multiple of the zone width. For example, 116.4° with prj 313 gives
        // 116.4/3 + 0.5 = 39.3, so zone 39.
        long zoneNo = this.GetZoneNO(ptBLH.X, prj);
        double dPtype;
        // 313: 3度带, 316: 6度带
        switch (prj)
        {
            case 316:
                if ((zoneNo < 1L) || (zoneNo > 60L)) {
                    return 100007L;
                }
                dPtype = 6.0;
                break;
            case 313:
                if ((zoneNo < 1L) || (zoneNo > 120L)) {
                    return 100007L;
                }
                dPtype = 3.0;
                break;
            default:
                return 100005L;

        }
        int nFlag;
        // coor 301 sets nFlag 1, which applies the 0.9996 scale in GetPlanENHWithL0. 302 sets
        // nFlag 0, which leaves coordinates unscaled. Code 300 is not accepted here.
        switch (coor)
        {
            case 301:
                nFlag = 1;
                break;
            case 302:
                nFlag = 0;
                break;
            default:
                return 100006L;
        }
        // Stores the point in packed DMS with height 0. The output height comes straight from
        // ptBLH.Z, not from m_dH.
        if (!SetBLHInDMS(Degree2DMS(ptBLH.Y), Degree2DMS(ptBLH.X), 0.0)) {
            return 100004L;
        }
        // West longitudes get a central meridian below zero. For example, -70° becomes 290°, zone
        // 48 with 6° width, and 48*6 - 360 = -72°.
        double L0 = this.Degree2DMS(ptBLH.X < 0.0 ? zoneNo * dPtype - 360.0 : zoneNo * dPtype);
        Parameters<Double> dN_para = new Parameters<Double>();
        Parameters<Double> dE_para = new Parameters<Double>();
        Parameters<Double> dH_para = new Parameters<Double>();
        // The boolean result is not checked; the shown implementation always returns true.
        GetPlanENHWithL0(nFlag, L0, dN_para, dE_para, dH_para);
        double dN = dN_para.value.doubleValue();
        double dE = dE_para.value.doubleValue();
        double dH = dH_para.value.doubleValue();
        ptNEH.Y = dN;
        // Prefixes the zone number to the easting. Zone 39 with dE 500000 gives 39500000, which
        // SetPlanENH3Zone splits back apart.
        ptNEH.X = (zoneNo * 1000000.0 + dE);
        ptNEH.Z = ptBLH.Z;
        point_para.value = ptNEH;
        return rt;
    }

    /**
     * Inverse of coordinate_blh2neh: takes easting in X and northing in Y and returns
     * decimal-degree longitude in X and latitude in Y. Codes 300 and 302 both mean unscaled.
     * point_para is written only on success.
     */
    public long coordinate_neh2blh(_POINT ptNEH, int prj, int coor, Parameters<_POINT> point_para)
    {
        int nFlag;
        switch (coor)
        {
            case 302:
            case 300:
                nFlag = 0;
                break;
            case 301:
                nFlag = 1;
                break;
            default:
                return 100006L;
        }
        switch (prj)
        {
            case 316:
                // The northing (Y) is passed as dN and the easting (X) as dE.
                if (!SetPlanENH6Zone(nFlag, ptNEH.Y, ptNEH.X, ptNEH.Z)) {
                    return 100004L;
                }
                break;
            case 313:
                if (!SetPlanENH3Zone(nFlag, ptNEH.Y, ptNEH.X, ptNEH.Z)) {
                    return 100004L;
                }
                break;
            default:
                return 100005L;

        }
        Parameters<Double> b_para = new Parameters<Double>();
        Parameters<Double> l_para = new Parameters<Double>();
        Parameters<Double> h_para = new Parameters<Double>();
        // Reads the state that SetPlanENHWithL0 just wrote. The height is the ptNEH.Z passed in.
        GetBLHInDMS(b_para, l_para, h_para);
        double B = b_para.value.doubleValue();
        double L = l_para.value.doubleValue();
        double H = h_para.value.doubleValue();
        _POINT ptBLH = new _POINT();
        ptBLH.Y = DMS2Degree(B);
        ptBLH.X = DMS2Degree(L);
        ptBLH.Z = H;
        point_para.value = ptBLH;
        return 100000L;
    }

    /**
     * Returns 1 and loads axis and inverse flattening for types 0, 1 and 2. Any other type returns
     * 0 and leaves the fields as they were.
     */
    int SetDatumPara(int nEllipsoidType)
    {
        if (nEllipsoidType == 0)
        {
            this.m_da = 6378137.0;
            this.m_df = 298.257223563;
            return 1;
        }
        if (nEllipsoidType == 1)
        {
            this.m_da = 6378245.0;
            this.m_df = 298.3;
            return 1;
        }
        if (nEllipsoidType == 2)
        {
            this.m_da = 6378140.0;
            this.m_df = 298.257;
            return 1;
        }
        return 0;
    }

    /**
     * Packs decimal degrees as DMS and keeps the sign. For example, 30.5 gives temp1 30, temp2
     * 30.0, temp3 30, temp4 0, so the result is 30.30.
     */
    public double Degree2DMS(double degree)
    {
        int i = SOD(degree);
        degree = Math.abs(degree);
        // The 1e-11 nudge keeps values like 29.9999999999 from flooring one unit low.
        double temp1 = Math.floor(degree + 1.0E-011);
        double temp2 = (degree - temp1) * 60.0;
        double temp3 = Math.floor(temp2 + 1.0E-011);
        double temp4 = (temp2 - temp3) * 60.0;

        degree = temp1 + temp3 / 100.0 + temp4 / 10000.0;
        degree *= i;
        return degree;
    }

    /**
     * Returns 1, -1 or 0. A zero input therefore makes every DMS conversion return 0.
     */
    public int SOD(double d)
    {
        int i;
        if (d > 0.0)
        {
            i = 1;
        }
        else
        {
            if (d < 0.0)
            {
                i = -1;
            }
            else
            {
                i = 0;
            }
        }
        return i;
    }

    /**
     * Unpacks DMS to degrees, then multiplies by π/180. For example, 30.3000 gives 30 + 30/60 =
     * 30.5°, which is about 0.53233 rad.
     */
    public double DMS2Rad(double dms)
    {
        int i = SOD(dms);
        dms = Math.abs(dms);
        double temp = Math.floor(dms + 1.0E-011);
        dms = temp + Math.floor((dms - temp) * 100.0 + 1.0E-011) / 60.0 + ((dms - temp) * 100.0 - Math.floor((dms - temp) * 100.0 + 1.0E-011)) * 100.0 / 3600.0;
        dms *= 0.017453292519943295;
        dms *= i;
        return dms;
    }

    /**
     * Validates a packed-DMS latitude and longitude, stores them with the height, and fills the
     * cartesian fields. On any check failure it returns false before touching state.
     */
    public boolean SetBLHInDMS(double dB, double dL, double dH)
    {
        boolean rt = true;

        double dBfabs = Math.abs(dB);
        double dLfabs = Math.abs(dL);
        if (dBfabs < 0.0) {
            return false;
        }
        if (dLfabs < 0.0) {
            return false;
        }
        if (dBfabs > 90.0) {
            return false;
        }
        if (dLfabs > 180.0) {
            return false;
        }
        // Heights below minus the semi-major axis are refused; the same bound appears in every
        // setter.
        if (dH < this.m_da * -1.0) {
            return false;
        }
        // The minutes field, i.e. the first two decimals, may not exceed 60.
        if ((dBfabs - Math.floor(dBfabs + 1.0E-011)) * 100.0 > 60.0) {
            return false;
        }
        if ((dLfabs - Math.floor(dLfabs + 1.0E-011)) * 100.0 > 60.0) {
            return false;
        }
        // The seconds field, i.e. decimals three and four, may not exceed 60. For example, 30.3075
        // gives 3030.75, so the seconds are 75 and the value is refused.
        if ((dBfabs * 100.0 - Math.floor(dBfabs * 100.0 + 1.0E-011)) * 100.0 > 60.0) {
            return false;
        }
        if ((dLfabs * 100.0 - Math.floor(dLfabs * 100.0 + 1.0E-011)) * 100.0 > 60.0) {
            return false;
        }
        this.m_dB = dB;
        this.m_dL = dL;
        this.m_dH = dH;
        double a = this.m_da;
        double f = this.m_df;
        double B = this.m_dB;
        double L = this.m_dL;
        double H = this.m_dH;
        B = DMS2Rad(B);
        L = DMS2Rad(L);

        // e is the squared first eccentricity, 2·flat − flat², computed from the inverse
        // flattening f.
        double e = 2.0 / f - 1.0 / f / f;
        double cosb = Math.cos(B);
        double sinb = Math.sin(B);
        double sinl = Math.sin(L);
        double cosl = Math.cos(L);
        // N is the prime-vertical radius. Z below uses (1 − e)·N, which accounts for the
        // flattening at the poles.
        double N = a / Math.sqrt(1.0 - e * sinb * sinb);
        this.m_dX = ((N + H) * cosb * cosl);
        this.m_dY = ((N + H) * cosb * sinl);
        this.m_dZ = (((1.0 - e) * N + H) * sinb);
        return rt;
    }

    /**
     * Returns -1 for out-of-range longitude or an unknown prj. West longitudes are shifted into
     * 180..360 first, so -70 becomes 290 and gives zone 48 with 6° zones.
     */
    public long GetZoneNO(double dLongitude, int prj)
    {
        if ((dLongitude < -180.0) || (dLongitude > 180.0)) {
            return -1L;
        }
        long rt = -1L;

        if (dLongitude < 0.0) {
            dLongitude += 360.0;
        }
        switch (prj)
        {
            case 316:
                rt = (long)(dLongitude / 6.0 + 0.5);
                break;
            case 313:
                rt = (long)(dLongitude / 3.0 + 0.5);
                break;

        }
        return rt;
    }

    /**
     * Forward projection of the stored point about the central meridian dL0dms (packed DMS). It
     * writes the northing, the easting including the 500000 offset, and the stored height. It
     * always returns true, so SetBLHInDMS must have run first.
     */
    public boolean GetPlanENHWithL0(int nFlag, double dL0dms, Parameters<Double> dN_para, Parameters<Double> dE_para, Parameters<Double> dH_para)
    {
        double a   = this.m_da;             // 椭球体参数A
        double f   = this.m_df;             // 椭球体参数FLAT
        double B   = this.m_dB;             // 纬度
        double L   = this.m_dL;             // 经度
        double H   = this.m_dH;             // 高度
        double L0  = dL0dms;         // 中央子午线经度
        B   = DMS2Rad(B);   // 转换为弧度
        L   = DMS2Rad(L);
        L0  = DMS2Rad(L0);
        // l is the longitude difference from the central meridian in radians; the series below are
        // powers of it.
        double l   = L - L0;                 // 与中央子午线的差
        double e   = 2.0 / f - 1.0 / f / f;  // 第一偏心率平方
        double e12 = e / (1 - e);             // 第二偏心率平方
        double e1 = 1.000 - e;               // 简写(1-e^2)
        double dsin   = Math.sin(B);           // sinB
        double dcos   = Math.cos(B);           // cosB
        // 计算公式时用到的常数
        double l2  = l * l;
        double N   = a / Math.sqrt(1.0 - Math.pow(dsin, 2.0) * e);// 卯酉圈曲率半径

        // 子午线弧长展开式的系数
        double dcos2 = Math.pow(dcos, 2.0);
        // Series coefficients in powers of e. can1·B plus the sin-power terms in a0 give the arc
        // length along the meridian.
        double A1 = 1.0 + .75 * e + .703125 * Math.pow(e, 2.0) + .68359375 * Math.pow(e, 3.0) + .67291259765625 * Math.pow(e, 4.0) + .6661834716796875 * Math.pow(e, 5.0) + .6615571975708008 * Math.pow(e, 6.0) + .65818190574646 * Math.pow(e, 7.0);
        double B1 = .75 * e + .703125 * Math.pow(e, 2.0) + .68359375 * Math.pow(e, 3.0) + .67291259765625 * Math.pow(e, 4.0) + .6661834716796875 * Math.pow(e, 5.0) + .6615571975708008 * Math.pow(e, 6.0) + .65818190574646 * Math.pow(e, 7.0);
        double C1 = .46875 * Math.pow(e, 2.0) + .4557291666666667 * Math.pow(e, 3.0) + .4486083984375 * Math.pow(e, 4.0) + .444122314453125 * Math.pow(e, 5.0) + .4410381317138672 * Math.pow(e, 6.0) + .43878793716430664 * Math.pow(e, 7.0);
        double D1 = .3645833333333333 * Math.pow(e, 3.0) + .35888671875 * Math.pow(e, 4.0) + .3552978515625 * Math.pow(e, 5.0) + .35283050537109373 * Math.pow(e, 6.0) + .3510303497314453 * Math.pow(e, 7.0);
        double E1 = .3076171875 * Math.pow(e, 4.0) + .304541015625 * Math.pow(e, 5.0) + .3024261474609375 * Math.pow(e, 6.0) + .3008831569126674 * Math.pow(e, 7.0);
        double F1 = .270703125 * Math.pow(e, 5.0) + .2688232421875 * Math.pow(e, 6.0) + .26745169503348215 * Math.pow(e, 7.0);
        // 各系数乘以a(1-e^2)
        double can1 = A1 * a * e1;
        double can2 = -1.0 * B1 * a * e1;
        double can3 = -1.0 * C1 * a * e1;
        double can4 = -1.0 * D1 * a * e1;
        double can5 = -1.0 * E1 * a * e1;
        double can6 = -1.0 * F1 * a * e1;
        // 计算子午线弧长的各项
        double X0 = can1 * B;
        double a0 = can2 + Math.pow(dsin, 2.0) * can3 + Math.pow(dsin, 4.0) * can4 + Math.pow(dsin, 6.0) * can5 + Math.pow(dsin, 8.0) * can6;
        double a41 = 0.25;
        double a42 = 0.37500 * e12;
        double a43 = 0.16666666666666666 * Math.pow(e12, 2.0);
        double a4c = -0.041666666666666664;
        double a4 = ((a43 * dcos2 + a42) * dcos2 + a41) * dcos2 + a4c;
        double a61 = -0.08333333333333333;
        double a62 = 0.16666666666666666;
        double a6c = 0.001388888888888889;
        double a6 = ((a62 * dcos2 + a61) * dcos2 + a6c) * l2;
        // The northing is the meridian arc plus the l², l⁴ and l⁶ corrections, all multiplied by
        // sinB·cosB.
        double x84 = X0 + ((0.5 + (a6 + a4) * l2) * l2 * N + a0) * dsin * dcos;
        double a31 = 0.3333333333333333;
        double a32 = 0.16666666666666666 * e12;
        double a3c = -0.16666666666666666;
        double a3 = (a32 * dcos2 + a31) * dcos2 + a3c;
        double a51 = -0.16666666666666666;
        double a52 = 0.2 - 0.48333333333333334 * e12;
        double a53 = 0.6 * e12;
        double a5c = 0.008333333333333333;
        double a5 = ((a53 * dcos2 + a52) * dcos2 + a51) * dcos2 + a5c;
        // The easting is the odd series in l, scaled by N·cosB, with 500000 added so values stay
        // positive.
        double y84 = ((1.0 + (a3 + a5 * l2) * l2) * l * N) * dcos + 500000.0;
        // nFlag为1时乘以比例因子0.9996
        if (nFlag == 1)
        {
            // Scales about the false easting, so a point on the central meridian keeps exactly
            // 500000.
            x84 *= 0.9996;
            y84 = 0.9996 * (y84 - 500000.0) + 500000.0;
        }
        double dN = x84;
        double dE = y84;
        double dH = H;

        dN_para.value = dN;
        dE_para.value = dE;
        dH_para.value = dH;
        return true;
    }

    /**
     * Splits a zone-prefixed easting and inverts it about a 3° central meridian. For example,
     * 39500000 gives zone 39, L0 = 117° and dy 500000. Negative easting, a northing above the
     * limit, a low height, an all-zero input and a within-zone easting below the fixed minimum all
     * return false.
     */
    public boolean SetPlanENH3Zone(int nFlag, double dN, double dE, double dH)
    {
        boolean rt = true;
        double dx = dN;
        double dy = dE;

        if (dy < 0.0) {
            return false;
        }
        if (dx > 9997964.943021D) {
            return false;
        }
        if (dH < this.m_da * -1.0) {
            return false;
        }
        if ((dx == 0.0) && (dy == 0.0)) {
            return false;
        }
        double ZoneNumber = Math.floor(dy / 1000000.0);

        if (dy - 1000000.0 * ZoneNumber < 333068.35701186D)
        {
            return false;
        }
        double L0 = ZoneNumber * 3.0;
        L0 = Degree2DMS(L0);
        dy -= 1000000.0 * ZoneNumber;
        // The result is ignored here, but the checks above already cover every case in which it
        // could return false.
        SetPlanENHWithL0(nFlag, L0, dx, dy, dH);
        return rt;
    }

    /**
     * Same as SetPlanENH3Zone but with 6° zones, so zone 19 gives L0 = 114°, and with its own
     * minimum for the within-zone easting.
     */
    public boolean SetPlanENH6Zone(int nFlag, double dN, double dE, double dH)
    {
        boolean rt = true;
        double dx = dN;
        double dy = dE;

        if (dy < 0.0) {
            return false;
        }
        if (dx > 9997964.943021D) {
            return false;
        }
        if (dH < this.m_da * -1.0) {
            return false;
        }
        if ((dx == 0.0) && (dy == 0.0)) {
            return false;
        }
        double ZoneNumber = Math.floor(dy / 1000000.0);

        if (dy - 1000000.0 * ZoneNumber < 166534.17850593D)
        {
            return false;
        }
        double L0 = ZoneNumber * 6.0;
        L0 = Degree2DMS(L0);
        dy -= 1000000.0 * ZoneNumber;
        SetPlanENHWithL0(nFlag, L0, dx, dy, dH);
        return rt;
    }

    /**
     * Copies out the current point in packed DMS; it always returns true.
     */
    boolean GetBLHInDMS(Parameters<Double> db_para, Parameters<Double> dl_para, Parameters<Double> dh_para)
    {
        db_para.value = this.m_dB;
        dl_para.value = this.m_dL;
        dh_para.value = this.m_dH;
        return true;
    }

    /**
     * Same unpacking as DMS2Rad but returns degrees. For example, -30.3000 gives -30.5.
     */
    public double DMS2Degree(double dms)
    {
        int i = SOD(dms);
        dms = Math.abs(dms);
        double temp = Math.floor(dms + 1.0E-011);
        dms = temp + Math.floor((dms - temp) * 100.0 + 1.0E-011) / 60.0 + ((dms - temp) * 100.0 - Math.floor((dms - temp) * 100.0 + 1.0E-011)) * 100.0 / 3600.0;
        dms *= i;
        return dms;
    }

    /**
     * Inverse projection: turns northing/easting about the central meridian dL0dms back into
     * packed-DMS latitude and longitude and stores them with dH. It returns false without changing
     * state when both coordinates are 0 or a range check fails.
     */
    public boolean SetPlanENHWithL0(int nFlag, double dL0dms, double dN, double dE, double dH)
    {
        boolean rt = true;
        double dx = dN;
        double dy = dE;
        if (dy < 0.0) {
            return false;
        }
        if (dx > 9997964.943021D) {
            return false;
        }
        if (dH < this.m_da * -1.0) {
            return false;
        }
        if ((dx != 0.0) || (dy != 0.0))
        {
            double a   = this.m_da;             // 椭球体参数A
            double f   = this.m_df;             // 椭球体参数FLAT
            double x   = 0;                // 去除比例因子后的x坐标
            double y   = 0;                // 去除比例因子和东偏后的y坐标
            // Any nFlag other than 0 or 1 leaves x and y at 0.
            if (nFlag == 1)
            {
                x   = dx / 0.9996;
                y   = (dy - 500000.0) / 0.9996;
            }
            else if (nFlag == 0)
            {
                x   = dx;
                y   = dy - 500000.0;
            }
                   // 计算高斯平面坐标转换所必须的参数
            double e   = 2.000 / f - 1.000 / f / f;  // 第一偏心率平方
            double e12 = e / (1- e);              // 第二偏心率平方
            double e1 = 1.000000- e;              // 简写(1-e^2)
                   // 计算赤道至子午线弧长的系数
            double A   = 1 + .75 * e + .703125 * Math.pow(e, 2.0) + .68359375 * Math.pow(e, 3.0) + .67291259765625 * Math.pow(e, 4.0) + .6661834716796875 * Math.pow(e, 5.0) + .6615571975708008 * Math.pow(e, 6.0) + .65818190574646 * Math.pow(e, 7.0);
            double can1 = A * a * e1;
            double xishu1 =  can1;
            // The first latitude estimate ignores the sin-power terms and divides the arc length
            // by the leading coefficient.
            double b   = x / xishu1;
            double Bf = 0.0;
            double W;
            int nLoop = 0;
            // Fixed-point iteration: each pass subtracts the sin-power terms evaluated at the
            // previous estimate. Bf keeps the previous value so the change can be measured.
            while (true)
            {
                nLoop++;
                       // 计算sin,cos基础常数
                double dsin = Math.sin(b);
                double dcos = Math.cos(b);
                double B = .75 * e + .703125 * Math.pow(e, 2.0) + .68359375 * Math.pow(e, 3.0) + .67291259765625 * Math.pow(e, 4.0) + .6661834716796875 * Math.pow(e, 5.0) + .6615571975708008 * Math.pow(e, 6.0) + .65818190574646 * Math.pow(e, 7.0);
                double C = .46875 * Math.pow(e, 2.0) + .4557291666666667 * Math.pow(e, 3.0) + .4486083984375 * Math.pow(e, 4.0) + .444122314453125 * Math.pow(e, 5.0) + .4410381317138672 * Math.pow(e, 6.0) + .43878793716430664 * Math.pow(e, 7.0);
                double D = .3645833333333333 * Math.pow(e, 3.0) + .35888671875 * Math.pow(e, 4.0) + .3552978515625 * Math.pow(e, 5.0) + .35283050537109373 * Math.pow(e, 6.0) + .3510303497314453 * Math.pow(e, 7.0);
                double E = .3076171875 * Math.pow(e, 4.0) + .304541015625 * Math.pow(e, 5.0) + .3024261474609375 * Math.pow(e, 6.0) + .3008831569126674 * Math.pow(e, 7.0);
                double F = .270703125 * Math.pow(e, 5.0) + .2688232421875 * Math.pow(e, 6.0) + .26745169503348215 * Math.pow(e, 7.0);
                double can2 = -1.000 * B * a * e1;
                double can3 = -1.000 * C * a * e1;
                double can4 = -1.000 * D * a * e1;
                double can5 = -1.000 * E * a * e1;
                double can6 = -1.000 * F * a * e1;
                       // 计算子午线弧长的各项
                double a0 = can2 + Math.pow(dsin, 2.0) * can3 + Math.pow(dsin, 4.0) * can4 + Math.pow(dsin, 6.0) * can5 + Math.pow(dsin, 8.0) * can6;
                double xishu2 =  a0 * dsin * dcos;
                b   = (x - xishu2) / xishu1;
                       // 判断是否满足精度或达到最大迭代次数
                W = Math.abs(Bf - b);
                // A 1e-30 tolerance effectively requires two successive estimates to be equal.
                // Otherwise the loop stops once nLoop reaches 101.
                if ((W < 1.0E-30) || (nLoop > 100))
                {
                    break;
                }
                Bf  = b;
            }
                   // 至此纬度值即为递归得到的值,无需循环
            double dsin = Math.sin(Bf);
            double dcos = Math.cos(Bf);
            double N   = a / Math.sqrt(1.0 - Math.pow(dsin, 2.0) * e);
            double z   = y / (N * dcos);
            double b4 = (3.0 + (2.0 - 9.0 * e12) * dcos*dcos + 10.0 * e12 * dcos*dcos*dcos*dcos) / 12.0;
            double b6 = (45.0 + 16.0 * dcos*dcos*dcos*dcos) / 360.0;
            double b2 = (1.0 + e12 * dcos*dcos) * dsin * dcos/2.0;
            double b3 = (2.0 - dcos*dcos + e12 * dcos*dcos*dcos*dcos)/6.0;
            double b5 = 0.2 - (1.0/6.0 - (1.0 + 8.0 * e12) * dcos*dcos / 120.0 + 1.0 * e12 * dcos*dcos*dcos*dcos / 60.0) * dcos*dcos;
                  // 计算最终得到结果,返回请求参数
            double dB = Bf - (1.0 - (b4 - b6 * z*z) * z*z) * z*z * b2;  // 纬度坐标
            double dL = (1.0 - (b3 - b5 * z*z) * z*z) * z;    // 经度坐标
            // The longitude offset is added to the central meridian in radians, before the DMS
            // conversion. Zones west of 0° have central meridians above 180°, so the result is
            // brought back to -180°..180°.
            dL = DMS2Rad(dL0dms) + dL;
            if (dL > Math.PI) {
                dL -= 2.0 * Math.PI;
            }
                  // 转换弧度到度(DMS)
            dB = Rad2DMS(dB);
            dL = Rad2DMS(dL);

                  // 写入类内部变量
            this.m_dB = dB;
            this.m_dL = dL;
            this.m_dH = dH;

            return true;
        }
        return false;
    }

    /**
     * Normalises angles beyond 2π, converts to degrees and packs them as DMS with the original
     * sign. For example, the radian value of 30.5° gives 30.30.
     */
    public double Rad2DMS(double rad)
    {
        int i = SOD(rad);
        rad = Math.abs(rad);
        if (!(rad <= 6.283185307179586))
        {
            rad = rad - Math.floor(rad / 6.283185307179586) * 2.0 * Math.PI;
        }

        rad = Math.abs(rad * 57.29577951308232);
        double temp1 = Math.floor(rad + 1.0E-011);
        double temp2 = (rad - temp1) * 60.0;
        double temp3 = Math.floor(temp2 + 1.0E-011);
        double temp4 = (temp2 - temp3) * 60.0;
        rad = temp1 + temp3 / 100.0 + temp4 / 10000.0;
        rad *= i;
        return rad;
    }


    /**
     * Convenience wrapper that takes latitude before longitude. On success it writes the easting,
     * northing and the input height; every other return code gives false and leaves the outputs
     * untouched.
     */
    public boolean BLHtoNEH(double dB, double dL, double dH, int prj, int coor, Parameters<Double> pdE, Parameters<Double> pdN, Parameters<Double> pdH)
    {
        _POINT PtBLH = new _POINT();
        PtBLH.Y = dB;
        PtBLH.X = dL;
        PtBLH.Z = dH;

        _POINT PtNEH = new _POINT();
        Parameters<_POINT> point_para = new Parameters<_POINT>();
        long ulRet = coordinate_blh2neh(PtBLH, prj, coor, point_para);
        _POINT PtResult = point_para.value;
        switch ((int)ulRet)
        {
            case 100000:
                pdE.value = PtResult.X;
                pdN.value = PtResult.Y;
                pdH.value = dH;
                return true;
            case 100004:
                return false;
            case 100007:
                return false;
        }
        return false;
    }

    /**
     * Reverse wrapper: writes latitude, longitude and the input height only when the code is
     * 100000.
     */
    public boolean NEHtoBLH(double dE, double dN, double dH, int prj, int coor, Parameters<Double> pdB, Parameters<Double> pdL, Parameters<Double> pdH)
    {
        _POINT PtNEH = new _POINT();
        PtNEH.X = dE;
        PtNEH.Y = dN;
        PtNEH.Z = dH;
        _POINT PtResult = new _POINT();
        Parameters<_POINT> point_para = new Parameters<_POINT>();
        long ulRet = coordinate_neh2blh(PtNEH, prj, coor, point_para);
        PtResult = point_para.value;
        switch ((int)ulRet)
        {
            case 100000:
                pdB.value = PtResult.Y;
                pdL.value = PtResult.X;
                pdH.value = dH;
                return true;
            case 100004:
                return false;
        }
        return false;
    }

    /**
     * Treats pos.X as longitude and pos.Y as latitude, and returns easting in X and northing in Y
     * with the attitude copied over. On failure pos_para is left unchanged.
     */
    public void BLHtoNEH(CCD_POS_T pos, int prj, int coor, Parameters<CCD_POS_T> pos_para)
    {
        double L = pos.X;
        double B = pos.Y;
        double H = pos.Z;

        Parameters<Double> E_para =new Parameters<Double>();
        Parameters<Double> N_para =new Parameters<Double>();
        Parameters<Double> Z_para =new Parameters<Double>();
        boolean b = BLHtoNEH(B, L, H, prj, coor,E_para,N_para,Z_para);

        if (b)
        {
            double E=E_para.value.doubleValue();
            double N=N_para.value.doubleValue();
            double Z=Z_para.value.doubleValue();
            CCD_POS_T rt=new CCD_POS_T();
            rt.X= E;
            rt.Y= N;
            rt.Z= Z;
            rt.Pitch=pos.Pitch;
            rt.Roll=pos.Roll;
            rt.Yaw=pos.Yaw;
            pos_para.value=rt;
        }
    }

    /**
     * Wraps the single calibration pose in a list and hands it, with pve_para.value, to
     * ParaProcessor.calc_camera_pos. On success the first returned pose is written to pcc_para.
     */
    public boolean CalCameraPos(Parameters<CCD_POS_T> pve_para, CCD_POS_T pCCDPosCali, Parameters<CCD_POS_T> pcc_para, int nCCDCount)
    {
        List<CCD_POS_T> vecCali = new ArrayList<CCD_POS_T>();
        List<CCD_POS_T> vecReal = new ArrayList<CCD_POS_T>();
        vecCali.add(pCCDPosCali);

        ParaProcessor para = new ParaProcessor();
        Parameters<List<CCD_POS_T>> lst_para = new Parameters<List<CCD_POS_T>>();
        boolean b = para.calc_camera_pos(pve_para.value, vecCali, lst_para);
        vecReal = lst_para.value;
        if (b)
        {
            pcc_para.value = vecReal.get(0);
            return true;
        }
        return false;
    }

    /**
     * Intersects the left and right pixel rays through FrontIntersect. On success it writes the
     * point, with X/Y swapped back to the caller's order, and the value of get_dist.
     */
    public boolean FrontIntersect(PIXEL_POINT_T pLPixel, PIXEL_POINT_T pRPixel, Parameters<CCD_POS_T> pl_para, Parameters<CCD_POS_T>pr_para, CCD_PARA_T pLCCDPara, CCD_PARA_T pRCCDPara, Parameters<GAUSS3_POINT_T> pp_para, Parameters<Double> dbl_para)
    {
        _POINT dpL = new _POINT();
        dpL.X = pLPixel.X;
        dpL.Y = pLPixel.Y;

        _POINT dpR = new _POINT();
        dpR.X = pRPixel.X;
        dpR.Y = pRPixel.Y;

        double temp;
        CCD_POS_T posL;
        CCD_POS_T posR;
        // X and Y are swapped on copies, so the caller's poses stay as given.
        posL = copyPos(pl_para.value);
        posR = copyPos(pr_para.value);
        temp = posL.X;
        posL.X = posL.Y;
        posL.Y = temp;
        temp = posR.X;
        posR.X = posR.Y;
        posR.Y = temp;

        CCD_PARA_T paraL = pLCCDPara;
        CCD_PARA_T paraR = pRCCDPara;
        FrontIntersect Fi = new FrontIntersect();
        if (Fi.run_frontinter(dpL, dpR, posL, posR, paraL, paraR))
        {
            // Output fields are written only on success; on failure pp_para and dbl_para keep what
            // they held.
            dbl_para.value = Fi.get_dist();
            _POINT ptRst = Fi.get_point_result();
            pp_para.value = new GAUSS3_POINT_T();
            pp_para.value.X = ptRst.X;
            pp_para.value.Y = ptRst.Y;
            pp_para.value.Z = ptRst.Z;
            // Undoes the X/Y swap applied to the poses, so the returned point matches the caller's
            // axis order.
            temp = pp_para.value.X;
            pp_para.value.X = pp_para.value.Y;
            pp_para.value.Y = temp;
            return true;
        }
        return false;
    }

    /**
     * Projects a ground point into the image through BackIntersect.calc_img_coord. The caller must
     * supply a non-null pix_para.value, because only its X and Y fields are assigned.
     */
    public boolean BackIntersect(GAUSS3_POINT_T pPtGauss3, CCD_POS_T pCCDPos, CCD_PARA_T pCCDPara, Parameters<PIXEL_POINT_T> pix_para)
    {
        _POINT pointT = new _POINT();
        pointT.X = pPtGauss3.X;
        pointT.Y = pPtGauss3.Y;
        pointT.Z = pPtGauss3.Z;

        CCD_PARA_T para = pCCDPara;
        CCD_POS_T pos = pCCDPos;

        _POINT pointS = new _POINT();
        BackIntersect pBack = new BackIntersect();
        Parameters<_POINT> point_para=new Parameters<_POINT>();
        boolean b = pBack.calc_img_coord(pointT, para, pos,point_para);
        pointS=point_para.value;

        if (b)
        {
            pix_para.value.X = pointS.X;
            pix_para.value.Y = pointS.Y;
            return true;
        }
        return false;
    }

    /**
     * Field-by-field copy of position and attitude, so the swaps above never alter the caller's
     * objects.
     */
    private static CCD_POS_T copyPos(CCD_POS_T p)
    {
        CCD_POS_T c = new CCD_POS_T();
        c.X = p.X;
        c.Y = p.Y;
        c.Z = p.Z;
        c.Pitch = p.Pitch;
        c.Roll = p.Roll;
        c.Yaw = p.Yaw;
        return c;
    }

    /**
     * Computes the epipolar line segments for a pixel in the image chosen by LorR. On success each
     * output list holds exactly two endpoints, left and right.
     */
    public boolean CalEpipolarline(CCD_POS_T pLCCDPos,
                                   CCD_POS_T pRCCDPos,
                                   CCD_PARA_T pLCCDPara,
                                   CCD_PARA_T pRCCDPara,
                                   PIXEL_POINT_T pPixel,
                                   int LorR,
                                   Parameters<List<PIXEL_POINT_T>> pl_para,
                                   Parameters<List<PIXEL_POINT_T> > pr_para,
                                   long LineBuffSize)
    {
        // Lists are created or cleared before any check, so a false return still leaves both
        // outputs empty.
        if (pl_para.value == null)
        {
            pl_para.value = new ArrayList <PIXEL_POINT_T>();
        }
        else
        {
            pl_para.value.clear();
        }
        if (pr_para.value == null)
        {
            pr_para.value = new ArrayList <PIXEL_POINT_T>();
        }
        else
        {
            pr_para.value.clear();
        }

        // LineBuffSize is only compared against 2, the number of endpoints written to each list.
        if (LineBuffSize < 2)
        {
            return false;
        }

        double temp;
        CCD_POS_T PosL = copyPos(pLCCDPos);
        CCD_POS_T PosR = copyPos(pRCCDPos);
        // Same X/Y swap as in FrontIntersect, applied to copies of the caller's poses.
        temp = PosL.X;
        PosL.X = PosL.Y;
        PosL.Y = temp;
        temp = PosR.X;
        PosR.X = PosR.Y;
        PosR.Y = temp;

        CCD_PARA_T ParaL = pLCCDPara;
        CCD_PARA_T ParaR = pRCCDPara;
        _POINT dpS = new _POINT();
        dpS.X = pPixel.X;
        dpS.Y = pPixel.Y;
        EpipolarLine El = new EpipolarLine();
        if (El.calc_epipoline(PosL, PosR, ParaL, ParaR, dpS, LorR))
        {
            List<_POINT> lLine = El.get_left_pixelline();
            PIXEL_POINT_T pPixPoint = new PIXEL_POINT_T();
            // Only the first two points of each line returned by EpipolarLine are copied into the
            // outputs.
            pPixPoint.X = lLine.get(0).X;
            pPixPoint.Y = lLine.get(0).Y;
            pl_para.value.add(pPixPoint);
            PIXEL_POINT_T pPixPoint1 = new PIXEL_POINT_T();
            pPixPoint1.X = lLine.get(1).X;
            pPixPoint1.Y = lLine.get(1).Y;
            pl_para.value.add(pPixPoint1);

            List<_POINT> rLine = El.get_right_pixelline();
            PIXEL_POINT_T pPixPoint2 = new PIXEL_POINT_T();
            pPixPoint2.X = rLine.get(0).X;
            pPixPoint2.Y = rLine.get(0).Y;
            pr_para.value.add(pPixPoint2);
            PIXEL_POINT_T pPixPoint3 = new PIXEL_POINT_T();
            pPixPoint3.X = rLine.get(1).X;
            pPixPoint3.Y = rLine.get(1).Y;
            pr_para.value.add(pPixPoint3);
            return true;
        }
        return false;
    }
}
