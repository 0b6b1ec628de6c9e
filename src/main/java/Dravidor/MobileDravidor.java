/*
 * Converts between geographic and projected plane coordinates and works out geometry for a pair of
 * vehicle-mounted cameras, passing every conversion, camera-placement and intersection step to the
 * one converter held in _Nbc. Results go back through Parameters holders, and the boolean return
 * tells the caller whether the outputs were filled. The image-to-map, map-to-image and epipolar
 * methods follow the same order. Vehicle positions are first converted to plane coordinates with
 * the fixed codes 313 and 302, and camera positions are derived from them and the calibration. The
 * intersection call comes next, then any conversion into the coordinate type the caller asked for.
 * CalLength, CalWidth and CalHeight are plain geometry and do not use the converter.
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
 * An instance keeps one converter for its whole life, and every coordinate method in the class
 * calls into it.
 */
public class MobileDravidor {
    // 成员变量
    private NehBlhCvtor _Nbc = null;

    /************************************************************************
     * @说明： MobilePhotogrammetry类构造函数，对_Nbc进行实例化操作
     */
    public MobileDravidor() {
        // Each conversion method uses _Nbc without a null check, so the converter must be created
        // here before any of them run.
        _Nbc = new NehBlhCvtor();
    }

    /************************************************************************
     * @说明： 从Mercator投影高斯坐标转换到椭球地理坐标
     * @param [dE 东向坐标
     *          dN 北向坐标
     *          dH 海拔高程
     *          prj 投影带编号
     *          coor 大地地理坐标系的编号
     *          pdB 纬度
     *          pdL 经度
     *          pdH 椭球高程]
     */
    public boolean NEH2BLH(double dE, double dN, double dH, int prj, int coor, Parameters<Double> pdB, Parameters<Double> pdL, Parameters<Double> pdH) {
        boolean bRet = true;
        _POINT PtNEH = new _POINT();
        PtNEH.X = dE;
        PtNEH.Y = dN;
        PtNEH.Z = dH;
        _POINT PtResult = new _POINT();
        Parameters<_POINT> point_para = new Parameters<>();
        // 内函数调用，进行坐标系转换
        long errCode = _Nbc.coordinate_neh2blh(PtNEH, prj, coor, point_para);
        // point_para.value is read before the return code is checked, but PtResult is dereferenced
        // only in the 100000 branch, so a failed conversion that leaves it unset is never touched.
        PtResult = point_para.value;
        // 对函数内部发生的异常事件进行判断处理
        switch ((int) errCode)
        {
            // Only code 100000 writes the outputs; 100004 and every other code share the default
            // branch and return false with pdB, pdL and pdH untouched.
            case 100004:
            default:
                bRet = false;
                return bRet;
            case 100000:
                // The converter returns longitude in X and latitude in Y, so Y goes to pdB and X
                // to pdL; pdH is the input height copied through, not a value from the converter.
                pdB.value = PtResult.Y;
                pdL.value = PtResult.X;
                pdH.value = dH;
                break;
        }

        return bRet;
    }

    /************************************************************************
     * @说明： 大地地理坐标系转换到Mercator投影高斯坐标
     * @param [dB 椭球纬度
     *          dL 椭球经度
     *          dH 椭球高程
     *          prj 投影带编号
     *          coor 大地地理坐标系的编号
     *          pdE 东向坐标
     *          pdN 北向坐标
     *          pdH 海拔高程]
     */
    public boolean BLH2NEH(double dB, double dL, double dH, int prj, int coor, Parameters<Double> pdE, Parameters<Double> pdN, Parameters<Double> pdH) {
        boolean bRet = true;
        _POINT PtBLH = new _POINT();
        // 椭球经纬度和椭球高程
        PtBLH.X = dL;
        PtBLH.Y = dB;
        PtBLH.Z = dH;
        _POINT PtResult = new _POINT();
        Parameters<_POINT> point_para = new Parameters<>();
        // 内函数调用，进行坐标系转换
        long iErr = _Nbc.coordinate_blh2neh(PtBLH, prj, coor, point_para);
        PtResult = point_para.value;
        // Every code other than 100000 returns false without writing the outputs.
        switch ((int) iErr)
        {
            case 100004:
                bRet = false;
                break;
            case 100000:
                // 得到高斯平坦坐标
                pdE.value = PtResult.X;
                pdN.value = PtResult.Y;
                // As in NEH2BLH, the height output is the input dH copied through unchanged.
                pdH.value = dH;
                break;
            case 100007:
            default:
                bRet = false;
        }

        return bRet;
    }


    /************************************************************************
     * @说明： 计算同一坐标系下任意两个空间点之间的距离
     * @param   [x1, y1, z1]   第一个点的X、Y、Z坐标
     * @param   [x2, y2, z2]   第二个点的X、Y、Z坐标
     * @return  double         两点之间的距离
     */
    public double CalLength(double x1, double y1, double z1, double x2, double y2, double z2) {
        double dLength = 0;
        dLength = Math.sqrt(Math.pow(x1 - x2, 2f) + Math.pow(y1 - y2, 2f) + Math.pow(z1 - z2, 2f));
        return dLength;
    }

    /************************************************************************
     * @说明： 在平面坐标系下计算点到直线（其中直线由其上的两个点定义）的距离
     *          输出直线上距离输入点最近的点（垂足）的坐标
     * @param   [XTop, YTop, ZTop]   点的X、Y、Z坐标
     * @param   [XBottom1, YBottom1] 直线定义的点1的X、Y、Z坐标
     * @param   [XBottom2, YBottom2] 直线定义的点2的X、Y、Z坐标
     * @param   [XFoot, YFoot]       计算得到的垂足的X、Y、Z坐标
     * @param   [dWidth]             计算得到的距离
     * @return  bool                 是否计算成功
     */
    public boolean CalWidth(double XTop, double YTop, double ZTop, double XBottom1, double yBottom1, double zBottom1,
                        double XBottom2, double YBottom2, double zBottom2, Parameters<Double> XFoot,
                        Parameters<Double> YFoot, Parameters<Double> ZFoot, Parameters<Double> dWidth) {
        // With coincident base points the denominator below is zero, and double division then
        // yields NaN outputs rather than an exception, so the method still returns true.
        try
        {
            // t places the projection of the top point on the base line in the XY plane, as a
            // fraction of the vector from point 1 to point 2: 0 is point 1, 1 is point 2, and
            // values outside [0,1] fall beyond them. For base (0,0) and (4,0) and top (1,3), t =
            // 4/16 = 0.25.
            double t = ((YBottom2 - yBottom1) * (YTop - yBottom1) + (XBottom2 - XBottom1) * (XTop - XBottom1)) / (Math.pow((YBottom2 - yBottom1), 2) + Math.pow((XBottom2 - XBottom1), 2));
            // In that example the foot is (0 + 0.25*4, 0) = (1,0); the Z values of the base points
            // are never used.
            XFoot.value = XBottom1 + t * (XBottom2 - XBottom1);
            YFoot.value = yBottom1 + t * (YBottom2 - yBottom1);
            // The foot is found in plan only, so it takes the top point's height.
            ZFoot.value = ZTop;
            // The width is a horizontal distance, 3 in the example, and height differences never
            // enter it.
            dWidth.value = Math.sqrt(Math.pow((XTop - XFoot.value), 2) + Math.pow((YTop - YFoot.value), 2));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /************************************************************************
     * @说明： 计算点到由三个点确定的平面的垂足（平面方程 Ax + By + Cz + D = 0）
     */
    public boolean CalHeight(double XTop, double YTop, double ZTop, double XBottom1, double yBottom1, double zBottom1,
                         double XBottom2, double yBottom2, double zBottom2, double XBottom3, double yBottom3, double zBottom3,
                         Parameters<Double> XFoot, Parameters<Double> YFoot, Parameters<Double> ZFoot, Parameters<Double> dHeight) {
        // A, B and C are the components of the normal of the plane through the three base points,
        // and D shifts the plane so that it passes through them. For base points (0,0,0), (1,0,0)
        // and (0,1,0) this gives A = 0, B = 0, C = 1, D = 0, which is the plane z = 0.
        double A = (zBottom2 - zBottom3) * yBottom1 + (zBottom3 - zBottom1) * yBottom2 + (zBottom1 - zBottom2) * yBottom3;
        double B = (XBottom2 - XBottom3) * zBottom1 + (XBottom3 - XBottom1) * zBottom2 + (XBottom1 - XBottom2) * zBottom3;
        double C = (yBottom2 - yBottom3) * XBottom1 + (yBottom3 - yBottom1) * XBottom2 + (yBottom1 - yBottom2) * XBottom3;
        double D = -(XBottom1 * (yBottom2 * zBottom3 - yBottom3 * zBottom2)
                - XBottom2 * (yBottom1 * zBottom3 - yBottom3 * zBottom1)
                + XBottom3 * (yBottom1 * zBottom2 - yBottom2 * zBottom1));
        // d is the squared length of the normal and is zero only when all three coefficients are
        // zero.
        double d = A * A + B * B + C * C;
        try
        {
            if (Math.sqrt(d) != 0)
            {
                // This is the point-to-plane distance |Ax + By + Cz + D| / |n|, which is never
                // negative; for top (2,3,5) above z = 0 it is 5.
                dHeight.value = Math.abs(A * XTop + B * YTop + C * ZTop + D) / Math.sqrt(A * A + B * B + C * C);
            }
            else
            {
                return false;
            }
            // temp is the signed offset along the normal divided by its squared length. For the
            // example plane and top (2,3,5), temp = 5 and the foot is (2,3). Collinear base points
            // make every coefficient zero, so they return false before reaching this line.
            double temp = (A * XTop + B * YTop + C * ZTop + D) / (A * A + B * B + C * C);
            // Stepping back along the normal by temp lands on the plane; in the example Z becomes
            // 5 - 1*5 = 0, so the full foot is (2,3,0).
            XFoot.value = XTop - A * temp;
            YFoot.value = YTop - B * temp;
            ZFoot.value = ZTop - C * temp;
        }
        catch (Exception e)
        {
        e.printStackTrace();
        return false;
        }
        return true;
    }

    /************************************************************************
     * @说明： 根据两幅图像上的像点前方交会计算得到地面点
     * @param   [pLVehiclePos]          左相机拍摄时刻车辆的大地地理坐标
     * @param   [pLCCDPosCali]          左相机位置标定参数
     * @param   [pRVehiclePos]          右相机拍摄时刻车辆的大地地理坐标
     * @param   [pRCCDPosCali]          右相机位置标定参数
     * @param   [pLPixel]               左相机拍摄图像上的像点位置
     * @param   [pRPixel]               右相机拍摄图像上的像点位置
     * @param   [pLCCDPara]             左相机参数（内方位元素）
     * @param   [pRCCDPara]             右相机参数（内方位元素）
     * @param   [cType]                 结果的坐标类型
     * @param   [pType]                 结果的投影类型
     * @param   [pPtGauss3]             计算得到的地面点坐标（X、Y、Z）
     * @param   [pDist2Baseline]        计算得到的地面点与基线的距离
     * @return  bool                    是否计算成功
     */
    public boolean ImageXYZ2MapXYZ(CCD_POS_T pLVehiclePos, CCD_POS_T pLCCDPosCali, CCD_POS_T pRVehiclePos,
                                   CCD_POS_T pRCCDPosCali, PIXEL_POINT_T pLPixel, PIXEL_POINT_T pRPixel,
                                   CCD_PARA_T pLCCDPara, CCD_PARA_T pRCCDPara, int cType,
                                   int pType, Parameters<GAUSS3_POINT_T> pPtGauss3, Parameters<Double> pDist2Baseline) {
        // 将车辆时刻的位置坐标参数从大地地理坐标转换到高斯坐标
        Parameters<CCD_POS_T> LVehiclePos_para = new Parameters<>();
        Parameters<CCD_POS_T> RVehiclePos_para = new Parameters<>();
        // Both vehicle fixes are always converted with the fixed codes 313 and 302, so the
        // intersection runs in that one plane frame whatever cType and pType request.
        _Nbc.BLHtoNEH(pLVehiclePos, 313, 302, LVehiclePos_para);
        _Nbc.BLHtoNEH(pRVehiclePos, 313, 302, RVehiclePos_para);
        // 求取相机时刻在地图坐标系中的位置坐标
        Parameters<CCD_POS_T> lReal_para = new Parameters<>();
        Parameters<CCD_POS_T> rReal_para = new Parameters<>();
        // The holders from the previous step are passed in, not their values, and both sides
        // receive the same arguments, so the left and right cameras are placed the same way.
        _Nbc.CalCameraPos(LVehiclePos_para, pLCCDPosCali, lReal_para, 1);
        _Nbc.CalCameraPos(RVehiclePos_para, pRCCDPosCali, rReal_para, 1);
        // 根据像点位置、像机时刻位置、像机姿态反算地面点坐标
        GAUSS3_POINT_T Rslt = new GAUSS3_POINT_T();
        Parameters<GAUSS3_POINT_T> Rslt_para = new Parameters<>();
        // pDist2Baseline is handed straight to the converter, so its value comes from
        // FrontIntersect and is not touched again in this method.
        boolean bRet = _Nbc.FrontIntersect(pLPixel, pRPixel, lReal_para, rReal_para, pLCCDPara,
                                                pRCCDPara, Rslt_para, pDist2Baseline);
        // Rslt is read before bRet is checked but dereferenced only in the success branch.
        Rslt = Rslt_para.value;
        _POINT ptResult = new _POINT();   // 投影坐标
        if (bRet)
        {
            _POINT ptCal = new _POINT();
            ptCal.X = Rslt.X;
            ptCal.Y = Rslt.Y;
            ptCal.Z = Rslt.Z;
            // Any other cType returns false.
            switch (cType)
            {
                // Code 300 converts the intersected point back to geographic coordinates with the
                // same fixed codes used for the vehicle, and that geographic point is the result.
                case 300:
                    Parameters<_POINT> ptResult_para0 = new Parameters<>();
                    bRet = (_Nbc.coordinate_neh2blh(ptCal, 313, 302, ptResult_para0) == 100000L);
                    ptResult = ptResult_para0.value;
                    if (!bRet)
                    {
                        return false;
                    }
                    break;
                // Code 301 goes to geographic coordinates first and then reprojects with the
                // caller's pType and cType.
                case 301:
                    Parameters<_POINT> ptResult_para = new Parameters<>();
                    bRet = (_Nbc.coordinate_neh2blh(ptCal, 313, 302, ptResult_para) == 100000L);
                    ptResult = ptResult_para.value;
                    if (!bRet)
                    {
                        return false;
                    }
                    // The geographic point becomes the input to the reprojection; ptResult_para is
                    // reused, so the second call overwrites the first value.
                    ptCal = ptResult;
                    _Nbc.GetZoneNO(ptCal.X, pType);
                    bRet = (_Nbc.coordinate_blh2neh(ptCal, pType, cType, ptResult_para) == 100000L);
                    ptResult = ptResult_para.value;
                    if (!bRet)
                    {
                        return false;
                    }
                    break;
                case 302:
                    // A request for 302 with projection 313 names the frame the intersection
                    // already ran in, so the point is returned with no conversion.
                    if (pType == 313) {
                        ptResult = ptCal;
                        break;
                    }
                    // Under 302, any other projection goes through geographic coordinates and is
                    // then projected into pType.
                    Parameters<_POINT> ptResult_para2 = new Parameters<>();
                    bRet = (_Nbc.coordinate_neh2blh(ptCal, 313, 302, ptResult_para2) == 100000L);
                    ptResult = ptResult_para2.value;
                    if (!bRet)
                    {
                        return false;
                    }
                    ptCal = ptResult;
                    bRet = (_Nbc.coordinate_blh2neh(ptCal, pType, cType, ptResult_para2) == 100000L);
                    ptResult = ptResult_para2.value;
                    if (!bRet)
                    {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
            // 将ptResult变成GAUSS3_POINT_T类型
            pPtGauss3.value = new GAUSS3_POINT_T();
            pPtGauss3.value.X =  ptResult.X;
            pPtGauss3.value.Y = ptResult.Y;
            pPtGauss3.value.Z = ptResult.Z;
        }
        else
        {
            return false;
        }

        return true;
    }

    /************************************************************************
     * @说明： 根据物方点坐标后方交会计算其在图像上的像点坐标
     * @param   [pVehiclePos]         某一时刻车辆的大地地理坐标
     * @param   [pCCDPosCali]         相机位置标定参数
     * @param   [cType]               输入坐标的坐标类型
     * @param   [pType]               输入坐标的投影类型
     * @param   [pPtGauss3]           物方点坐标
     * @param   [pCCDPara]            相机参数（内方位元素）
     * @param   [pPixel_para]         计算得到的像点坐标
     * @return  bool                是否计算成功
     */
    public boolean MapXYZ2ImageXYZ(CCD_POS_T pVehiclePos, CCD_POS_T pCCDPosCali, int cType, int pType,
                                   GAUSS3_POINT_T pPtGauss3, CCD_PARA_T pCCDPara, Parameters<PIXEL_POINT_T> pPixel_para) {
        _POINT objectPt = new _POINT();
        objectPt.X =  pPtGauss3.X;
        objectPt.Y = pPtGauss3.Y;
        objectPt.Z = pPtGauss3.Z;
        _POINT pointTBLH = new _POINT();
        _POINT pointXYZ = new _POINT();
        // Input already in the 313/302 frame that the camera is placed in is used as it is.
        if (cType == 302 && pType == 313)
        {
            pointXYZ.X = pPtGauss3.X;
            pointXYZ.Y = pPtGauss3.Y;
            pointXYZ.Z = pPtGauss3.Z;
        }
        else
        {
            switch (cType)
            {
                // Code 300 treats the input as geographic already, while 301 and 302 are converted
                // from the caller's projection to geographic first.
                case 300:
                    pointTBLH = objectPt;
                    break;
                case 301:
                case 302:
                    Parameters<_POINT> pointTBLH_para1 = new Parameters<>();
                    boolean bRet = (_Nbc.coordinate_neh2blh(objectPt, pType, cType, pointTBLH_para1) == 100000L);
                    pointTBLH = pointTBLH_para1.value;
                    if (!bRet)
                    {
                        return false;
                    }
                    break;
            }
            Parameters<_POINT> pointXYZ_para1 = new Parameters<>();
            // Every path except the shortcut ends by projecting the geographic point into the
            // fixed 313/302 frame, the same frame the camera position is computed in below.
            boolean bRet1 = (_Nbc.coordinate_blh2neh(pointTBLH, 313, 302, pointXYZ_para1) == 100000L);
            pointXYZ = pointXYZ_para1.value;
            if (!bRet1)
            {
                return false;
            }
        }
        GAUSS3_POINT_T ptGauss3 = new GAUSS3_POINT_T();
        ptGauss3.X = pointXYZ.X;
        ptGauss3.Y = pointXYZ.Y;
        ptGauss3.Z = pointXYZ.Z;
        // 将车辆时刻的位置坐标参数从大地地理坐标转换到高斯坐标
        CCD_POS_T vehiclePosNeh = new CCD_POS_T();
        Parameters<CCD_POS_T> VehiclePos_para = new Parameters<>();
        // The vehicle fix goes through the same fixed-code conversion and camera placement as in
        // ImageXYZ2MapXYZ, so the object point and the camera share one frame.
        _Nbc.BLHtoNEH(pVehiclePos, 313, 302, VehiclePos_para);
        vehiclePosNeh = VehiclePos_para.value;
        // 求取相机时刻在地图坐标系中的位置坐标
        CCD_POS_T lReal = new CCD_POS_T();
        Parameters<CCD_POS_T> lReal_para = new Parameters<>();
        _Nbc.CalCameraPos(VehiclePos_para, pCCDPosCali, lReal_para, 1);
        lReal = lReal_para.value;
        PIXEL_POINT_T pt = new PIXEL_POINT_T();
        Parameters<PIXEL_POINT_T> pt_para = new Parameters<>();
        // pt_para is given a fresh PIXEL_POINT_T before the call, and whatever it holds afterwards
        // is read back as the pixel.
        pt_para.value = pt;
        boolean bRet3 = _Nbc.BackIntersect(ptGauss3, lReal, pCCDPara, pt_para);
        pt = pt_para.value;
        if (bRet3)
        {
            // Only the X and Y fields of the caller's existing pPixel_para.value are assigned, so
            // the caller must supply a non-null object; its other fields keep their earlier
            // values.
            pPixel_para.value.X = pt.X;
            pPixel_para.value.Y =pt.Y;
        }
        else
        {
            return false;
        }

        return true;
    }

    /************************************************************************
     * @说明： 根据左图（或右图）上的像点计算该点在右图（或左图）上的对极线
     * @param   [pPixel]：输入的像点坐标
     * @param   [LorR]：为1时输出右图对极线，否则输出左图对极线
     * @param   [pEpipolarline_para]：输出的对极线上的点
     * @param   [LineBuffSize]：输出对极线上的点的个数，小于2时直接返回false
     * @return  bool：true：成功；false：失败
     */
    public boolean CalTheEpipolarline(CCD_POS_T pLVehiclePos, CCD_POS_T pLCCDPosCali, CCD_POS_T pRVehiclePos,
                                      CCD_POS_T pRCCDPosCali, CCD_PARA_T pLCCDPara, CCD_PARA_T pRCCDPara,
                                      PIXEL_POINT_T pPixel, int LorR, Parameters<List<PIXEL_POINT_T>> pEpipolarline_para, long LineBuffSize) {
        // The output list is created or emptied before any check, so even an early false return
        // leaves the caller with an empty list.
        if (pEpipolarline_para.value == null)
        {
            pEpipolarline_para.value = new ArrayList<PIXEL_POINT_T>();
        }
        else
        {
            pEpipolarline_para.value.clear();
        }
        // Buffer sizes below 2 are rejected before any conversion work is done.
        if (LineBuffSize < 2)
        {
            return false;
        }

        CCD_POS_T lVehiclePosNeh = new CCD_POS_T();
        CCD_POS_T rVehiclePosNeh = new CCD_POS_T();
        Parameters<CCD_POS_T> LVehiclePos_para = new Parameters<>();
        _Nbc.BLHtoNEH(pLVehiclePos, 313, 302, LVehiclePos_para);
        lVehiclePosNeh = LVehiclePos_para.value;
        Parameters<CCD_POS_T> RVehiclePos_para = new Parameters<>();
        _Nbc.BLHtoNEH(pRVehiclePos, 313, 302, RVehiclePos_para);
        rVehiclePosNeh = RVehiclePos_para.value;
        CCD_POS_T lVehiclePosCalib = new CCD_POS_T();      // 车辆时刻位置坐标（L:左、R:右）
        CCD_POS_T lReal = new CCD_POS_T();                 // 相机时刻位置坐标（L:左、R:右）
        CCD_POS_T rVehiclePosCalib = new CCD_POS_T();
        CCD_POS_T rReal = new CCD_POS_T();
        Parameters<CCD_POS_T> lReal_para = new Parameters<>();
        Parameters<CCD_POS_T> rReal_para = new Parameters<>();
        // Each camera is placed from its own vehicle fix and calibration, with the same steps as
        // in ImageXYZ2MapXYZ.
        _Nbc.CalCameraPos(LVehiclePos_para, pLCCDPosCali, lReal_para, 1);
        lVehiclePosCalib = LVehiclePos_para.value;
        lReal = lReal_para.value;
        _Nbc.CalCameraPos(RVehiclePos_para, pRCCDPosCali, rReal_para, 1);
        rVehiclePosCalib = RVehiclePos_para.value;
        rReal = rReal_para.value;
        // Any LorR other than 1 selects the left-image line; for example, 0 and 2 both leave L2R =
        // 2.
        int L2R = 2; // 为1时输出右图对极线，否则输出左图对极线
        if (LorR == 1)
        {
            L2R = 1;
        }
        List<PIXEL_POINT_T> LineL = new ArrayList<>();
        List<PIXEL_POINT_T> LineR = new ArrayList<>();
        Parameters<List<PIXEL_POINT_T>> LineL_para = new Parameters<>();
        Parameters<List<PIXEL_POINT_T>> LineR_para = new Parameters<>();
        // The converter returns a list for each image, and only the list for the requested image
        // is kept.
        boolean bRet1 = _Nbc.CalEpipolarline(lReal, rReal, pLCCDPara, pRCCDPara, pPixel,
                                             L2R, LineL_para, LineR_para, LineBuffSize);
        LineL = LineL_para.value;
        LineR = LineR_para.value;
        if (bRet1    )
        {
            // The chosen list object itself becomes the output, so the list the caller passed in
            // no longer holds the result.
            if (L2R == 1)
            {
                pEpipolarline_para.value = LineR;
            }
            else
            {
                pEpipolarline_para.value = LineL;
            }
        }
        else
        {
            return false;
        }

        return true;
    }
}
