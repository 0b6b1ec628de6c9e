/*
 * Computes a 3D point from a pair of matching image points seen by a left and a right camera,
 * given each camera's position, yaw/pitch/roll angles and interior parameters. run_frontinter
 * copies the inputs into member fields and swaps X and Y of both camera positions. front_intersect
 * then corrects each image point for lens distortion, turns it into an image-space vector, rotates
 * it into object space and intersects the two rays that start at the camera positions. The result
 * and its distance to the line between the cameras stay in member fields until the next run, and
 * are read through get_point_result and get_dist.
 */
package Dravidor;

import model.CCD_PARA_T;
import model.CCD_POS_T;
import model.Parameters;
import model._POINT;

public class FrontIntersect {
	/**
	 * m_dpL and m_dpR first hold the input pixel coordinates, then init_coor rewrites them in
	 * place as image-space coordinates; m_dpT holds the last intersection in the swapped X/Y
	 * frame.
	 */
	_POINT m_dpT, m_dpR, m_dpL;
	CCD_PARA_T m_paraR, m_paraL;           //相机内部方位元素
	CCD_POS_T m_posR, m_posL;            //相机外部方位元素
	double m_dDist2Baseline;        //交会点距基线距离
	/**
	 * Every member is allocated here because initialize writes into their fields rather than
	 * replacing them.
	 */
	public FrontIntersect(){
		m_dpT = new _POINT();
		m_dDist2Baseline = 0;
		m_dpR = new _POINT();
		m_dpL = new _POINT();
		m_paraR = new CCD_PARA_T();
		m_paraL = new CCD_PARA_T();
		m_posL = new CCD_POS_T();
		m_posR = new CCD_POS_T();
	}
	
	public boolean run_frontinter(_POINT dpL, _POINT dpR, CCD_POS_T posL, CCD_POS_T posR, CCD_PARA_T paraL, CCD_PARA_T paraR){
		try{
			initialize(dpL, dpR, posL, posR, paraL, paraR);
            // X and Y are swapped on the copies, so the caller's posL and posR stay as given.
            double temp; //交换坐标轴！
            temp = m_posL.X;m_posL.X=m_posL.Y;m_posL.Y = temp;
            temp = m_posR.X;m_posR.X=m_posR.Y;m_posR.Y = temp;
			front_intersect();
            return true;
		}
		catch(Exception e){
            return false;
		}
	}
	
	public _POINT get_point_result(){
        // The result with X and Y swapped, as a new point, so every call returns the same.
        _POINT swapped = new _POINT();
        swapped.X = m_dpT.Y; swapped.Y = m_dpT.X; swapped.Z = m_dpT.Z;
        return swapped;
	}
	
	/**
	 * Measured in the XY plane of the swapped frame; swapping X and Y leaves a Euclidean distance
	 * unchanged, so no swap back is needed.
	 */
	public double get_dist(){
		return m_dDist2Baseline;
	}
	
	double dist_of_point_and_line(_POINT dp, _POINT dpA, _POINT dpB)
	{
		//函数功能：分别求解点到直线的距离d(当AB共x时，d=|x1-x|)(当AB共y时，d=|y1-y|)
		double dDist, dA, dB, dC, dD, dX, dY;
		// Double.MIN_VALUE is the smallest positive double, so this test only catches exactly
		// equal coordinates.
		if (Math.abs(dpA.X-dpB.X)<Double.MIN_VALUE)
		{
			dDist = Math.abs(dp.X-dpA.X);
		}
		else if (Math.abs(dpA.Y-dpB.Y)<Double.MIN_VALUE)
		{
			dDist = Math.abs(dp.Y-dpA.Y);
		}
		else
		{
			// Example: A(0,0), B(2,2) and point (0,2) give slope 1, intercept 0, perpendicular
			// slope -1 with intercept 2, foot (1,1) and distance √2.
			dA = (dpA.Y-dpB.Y)/(dpA.X-dpB.X);
			dB = dpA.Y-dpA.X*dA;
			_POINT dpI;
			dpI = new _POINT();
			dC = -1/dA;
			dD = dp.Y-dp.X*dC;

			dpI.X = (dD-dB)/(dA-dC);
			dpI.Y = dpI.X*dC+dD;
			dX = dpI.X-dp.X;
			dY = dpI.Y-dp.Y;
			dDist = Math.sqrt(dX*dX+dY*dY);	
		}
		return dDist;
	}
	

	void front_intersect(){
		double []dAL = new double[9];
		double []dAR = new double[9];
		_POINT dpPL, dpPR, dpSL, dpSR;
		dpPL = new _POINT();
        dpPR = new _POINT();
        dpSL = new _POINT();
        dpSR = new _POINT();
		dpSL.X = m_posL.X; dpSL.Y = m_posL.Y; dpSL.Z = m_posL.Z;
		dpSR.X = m_posR.X; dpSR.Y = m_posR.Y; dpSR.Z = m_posR.Z;	
		rotate_matrix(dAL, m_posL);
		rotate_matrix(dAR, m_posR);	//生成旋转矩阵
		Parameters<Double> ppr = new Parameters<Double>();
		init_coor(m_dpL, m_paraL);
		ppr = new Parameters<Double>();
		init_coor(m_dpR, m_paraR);
		// Each image-space vector (x, y, -f) is multiplied by its camera's row-major matrix to
		// give the ray direction in object space; dpSL and dpSR are the ray origins.
		dpPL.X = dAL[0] * m_dpL.X + dAL[1] * m_dpL.Y + dAL[2] * m_dpL.Z;
		dpPL.Y = dAL[3] * m_dpL.X + dAL[4] * m_dpL.Y + dAL[5] * m_dpL.Z;
		dpPL.Z = dAL[6] * m_dpL.X + dAL[7] * m_dpL.Y + dAL[8] * m_dpL.Z;
		dpPR.X = dAR[0] * m_dpR.X + dAR[1] * m_dpR.Y + dAR[2] * m_dpR.Z;
		dpPR.Y = dAR[3] * m_dpR.X + dAR[4] * m_dpR.Y + dAR[5] * m_dpR.Z;
		dpPR.Z = dAR[6] * m_dpR.X + dAR[7] * m_dpR.Y + dAR[8] * m_dpR.Z;
		m_dpT = intersect_point(dpSL, dpPL, dpSR, dpPR);
		m_dDist2Baseline = dist_of_point_and_line(m_dpT, dpSL, dpSR);

	}

	/**
	 * Fills a row-major 3x3 matrix from angles in radians; the array needs at least nine entries,
	 * and all angles zero give the identity matrix.
	 */
	void rotate_matrix(double []pdRotateMatrix, CCD_POS_T para){
		//函数功能： 由旋转角度生成旋转矩阵
		double dYaw, dPitch, dRoll;
		dYaw   = para.Yaw;
		dPitch = para.Pitch;
		dRoll  = para.Roll;
		pdRotateMatrix[0] = Math.cos(dYaw)*Math.cos(dRoll)-Math.sin(dYaw)*Math.sin(dPitch)*Math.sin(dRoll);
		pdRotateMatrix[1] = -Math.cos(dYaw)*Math.sin(dRoll)-Math.sin(dYaw)*Math.sin(dPitch)*Math.cos(dRoll);
		pdRotateMatrix[2] = -Math.sin(dYaw)*Math.cos(dPitch);
		pdRotateMatrix[3] = Math.cos(dPitch)*Math.sin(dRoll);
		pdRotateMatrix[4] = Math.cos(dPitch)*Math.cos(dRoll);
		pdRotateMatrix[5] = -Math.sin(dPitch);
		pdRotateMatrix[6] = Math.sin(dYaw)*Math.cos(dRoll)+Math.cos(dYaw)*Math.sin(dPitch)*Math.sin(dRoll);
		pdRotateMatrix[7] = -Math.sin(dYaw)*Math.sin(dRoll)+Math.cos(dYaw)*Math.sin(dPitch)*Math.cos(dRoll);
		pdRotateMatrix[8] = Math.cos(dYaw)*Math.cos(dPitch);
	}

	void init_coor(_POINT dpI, CCD_PARA_T para)
	{
		double k1, k2, k3, p1, p2, p3, p4;
		double x0, y0;
		double rr, dx, dy;
		double zz1, zz2, zz3, deltx, delty, d, d1, d2;
		k1 = para.k1; k2 = para.k2; k3 = para.k3;
		p1 = para.p1; p2 = para.p2; p3 = para.p3; p4 = para.p4;
		x0 = para.col/2;
		y0 = para.row/2;

		//1.像平面坐标系转换到像平面原点坐标系
		//2.像平面原点坐标系转换到主点坐标系

		//主点 -> 像主点坐标系
		dx = dpI.X-x0; dy = dpI.Y-y0;
		// rr is the squared distance from the image center, and deltx and delty add radial terms
		// in rr, rr² and rr³ to terms weighted by p1 to p4; a point at the center of a 640×480
		// image gives dx = dy = 0, so both corrections are zero.
		rr = dx*dx+ dy*dy;
		zz1 = k1*rr; zz2 = k2*rr*rr; zz3 = k3*rr*rr*rr;
		d = dx*(zz1+zz2+zz3);
		d1 = p1*(2*dx*dx+rr);
		d2 = 2*p2*(dx)*(dy)+(dy*dy-2*rr/3)*p3;
		deltx = (k1*rr+k2*rr*rr+ k3*rr*rr*rr)*dx+(2*dx*dx+rr)*p1+2*p2*dx*dy+(dy*dy-2*rr/3)*p3;
		delty = (k1*rr+k2*rr*rr+ k3*rr*rr*rr)*dy+2*p1*dx*dy+(2*dy*dy+rr)*p2+(dx*dx-2*rr/3)*p4;

		dpI.X = dpI.X - deltx;
		dpI.Y = dpI.Y - delty;	

		//像主点 -> 像平面原点坐标系
		x0 = para.x0;
		y0 = para.y0;
		// initialize sets dx and dy to 1, so coordinates stay in pixel units; Y is measured from
		// row so it grows upward.
		dpI.X = dpI.X * para.dx - x0;
		dpI.Y = (para.row-dpI.Y) * para.dy - y0;
		dpI.Z = -para.f;
	}


	_POINT intersect_point(_POINT  dp1,_POINT  dp2,_POINT  dp3,_POINT  dp4)
	{
		//函数功能： 交会点计算
		//在XY平面内求两条光线的交点，Z取两条光线在该点高度的平均值
		double a, b, c, d;
		_POINT  m_dpT;	//返回后赋给实例变量，通过get_point_result接口返回
		// Each ray becomes a line X = a·Y + b through its origin, with a taken from its
		// direction's X/Z ratio; equal a and c make (d - b)/(a - c) Infinity or NaN.
		a = dp2.X/dp2.Z;    b = dp1.X -dp1.Y*a;
		c = dp4.X/dp4.Z;    d = dp3.X -dp3.Y*c;
		m_dpT = new _POINT();
		m_dpT.Y = (d-b) / (a-c);
		m_dpT.X = m_dpT.Y*a+b;
		// Each ray's Z at the found X is its origin Z plus the X offset scaled by the direction's
		// Y/X ratio, and the two heights are averaged.
		b = (m_dpT.X-dp1.X)*dp2.Y/dp2.X + dp1.Z;
		d = (m_dpT.X-dp3.X)*dp4.Y/dp4.X + dp3.Z;
        m_dpT.Z = (b+d)/2;
        return m_dpT;
	}
	
	void initialize(_POINT dpL, _POINT dpR, CCD_POS_T posL, CCD_POS_T posR, CCD_PARA_T paraL, CCD_PARA_T paraR){
		//函数功能： 保存输入的像点坐标及左右相机参数
		m_posL.X     = posL.X;    m_posL.Y     = posL.Y;    m_posL.Z     = posL.Z;
		m_posL.Yaw   = posL.Yaw;  m_posL.Pitch = posL.Pitch;  m_posL.Roll  = posL.Roll;
		m_paraL.f    = paraL.f;   m_paraL.ky    = paraL.ky;
		m_paraL.x0   = paraL.x0;  m_paraL.y0    = paraL.y0;
		m_paraL.k1   = paraL.k1;  m_paraL.k2    = paraL.k2;   m_paraL.k3  = paraL.k3;
		m_paraL.p1   = paraL.p1;  m_paraL.p2    = paraL.p2;   m_paraL.p3  = paraL.p3;  m_paraL.p4 = paraL.p4;
		// Pixel sizes are set to 1 rather than copied, and only X and Y of the image points are
		// copied because init_coor sets Z to -f.
		m_paraL.dx   = m_paraL.dy = 1;
		m_paraL.col  = paraL.col;
		m_paraL.row  = paraL.row;
		m_posR.X     = posR.X;    m_posR.Y     = posR.Y;    m_posR.Z  = posR.Z;
		m_posR.Yaw   = posR.Yaw;  m_posR.Pitch = posR.Pitch; m_posR.Roll  = posR.Roll;
		m_paraR.f    = paraR.f;   m_paraR.ky    = paraR.ky;
		m_paraR.x0   = paraR.x0;  m_paraR.y0    = paraR.y0;
		m_paraR.k1   = paraR.k1;  m_paraR.k2    = paraR.k2;   m_paraR.k3  = paraR.k3;
		m_paraR.p1   = paraR.p1;  m_paraR.p2    = paraR.p2;   m_paraR.p3  = paraR.p3;  m_paraR.p4 = paraR.p4;
		m_paraR.dx   = m_paraR.dy = 1;
		m_paraR.col  = paraR.col;
		m_paraR.row  = paraR.row;
		m_dpL.X      = dpL.X;     m_dpL.Y      = dpL.Y;
		m_dpR.X      = dpR.X;     m_dpR.Y      = dpR.Y;
	}

}
