/*
 * Maps points between object space and window coordinates using projection and model-view matrices
 * read from GL by a MatrixGrabber. project multiplies the point by a cached projection times
 * model-view product, which getCurrentProjection and getCurrentModelView mark stale so it is
 * rebuilt on the next call. unProject turns a screen point into two points at different depths,
 * moves them into eye space and intersects the line through them with the plane y = 0.
 * setCurrentView and both matrix reads must come before project; unProject needs only the
 * matrices.
 */
package com.qualelin.panorama.frame;

import android.opengl.GLU;
import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL 世界坐标转换窗口坐标类
 * 
 */
public class Projector {
	private int mX;
	private int mY;
	private int mViewWidth;
	private int mViewHeight;
	private final int[] mView = new int[4];
	private float[] mMVP = new float[16];
	/**
	 * False after either matrix is read; project then rebuilds mMVP once and reuses it.
	 */
	private boolean mMVPComputed;
	private float[] mV = new float[4];
	private MatrixGrabber mGrabber;
	/**
	 * Holds the last result of unProject, which is null when the ray runs parallel to the plane.
	 */
	float[] P0;

	public Projector() {
		mGrabber = new MatrixGrabber();
	}

	public void setCurrentView(int x, int y, int width, int height) {
		mX = x;
		mY = y;
		mViewWidth = width;
		mViewHeight = height;
		mView[0] = x;
		mView[1] = y;
		mView[2] = width;
		mView[3] = height;
	}

	/**
	 * 用于投影
	 */
	public void project(float[] obj, int objOffset, float[] win, int winOffset) {
		if (!mMVPComputed) {
			android.opengl.Matrix.multiplyMM(mMVP, 0, mGrabber.mProjection, 0, mGrabber.mModelView, 0);
			mMVPComputed = true;
		}
		android.opengl.Matrix.multiplyMV(mV, 0, mMVP, 0, obj, objOffset);
		// Perspective divide: clip coordinates over w give normalised values in -1..1.
		float rw = 1.0f / mV[3];
		// Maps -1..1 onto the viewport, e.g. width 800 and a value of 0 give mX + 400; depth goes
		// to 0..1.
		win[winOffset] = mX + mViewWidth * (mV[0] * rw + 1.0f) * 0.5f;
		win[winOffset + 1] = mY + mViewHeight * (mV[1] * rw + 1.0f) * 0.5f;
		win[winOffset + 2] = (mV[2] * rw + 1.0f) * 0.5f;
	}

	/**
	 * 关键，用来获取视角方向射线和水平面的交点 x,y为屏幕坐标 width，Height作用是屏幕的宽和高
	 * 0.9 ，0 作用就是控制视角方向的 求出屏幕点两个个坐标，（x,y，0.0），(x,y,0.9)可以确定一条线段，和水平面计算即可获得水平面上的点
	 */
	public float[] unProject(float xTouch, float yTouch, int width, int height) {
		float[] nearCoOrds = new float[3];
		float[] farCoOrds = new float[3];
		float[] temp = new float[4];
		float[] temp2 = new float[4];
		float winx = xTouch;
		float winy = yTouch;
		int[] viewport = new int[4];
		// The viewport origin stays 0,0 because new int arrays start at zero.
		viewport[2] = width;
		viewport[3] = height;
		int result = GLU.gluUnProject(winx, winy, 0.9f, mGrabber.mModelView, 0, mGrabber.mProjection, 0, viewport, 0, temp, 0);
		// The unprojected point is multiplied by the model-view matrix again, so the line and the
		// intersection are in eye space.
		Matrix.multiplyMV(temp2, 0, mGrabber.mModelView, 0, temp, 0);
		// If unprojection fails, this point stays at 0,0,0.
		if (result == 1) {
			nearCoOrds[0] = temp2[0] / temp2[3];
			nearCoOrds[1] = temp2[1] / temp2[3];
			nearCoOrds[2] = temp2[2] / temp2[3];
		}
		result = GLU.gluUnProject(winx, winy, 0,
				mGrabber.mModelView, 0, mGrabber.mProjection, 0, viewport, 0, temp, 0);
		Matrix.multiplyMV(temp2, 0, mGrabber.mModelView, 0, temp, 0);
		if (result == 1) {
			farCoOrds[0] = temp2[0] / temp2[3];
			farCoOrds[1] = temp2[1] / temp2[3];
			farCoOrds[2] = temp2[2] / temp2[3];
		}
		P0 = farCoOrds;
		float y = 0.02f / (nearCoOrds[1] - farCoOrds[1]);
		// 世界坐标系中作一个平面（求平面与视角方向的交点）
		float[] planeVector = new float[3];// 赤道的法线，就是设定的水平面
		planeVector[0] = 0;
		planeVector[1] = 1;
		planeVector[2] = 0;
		float[] planePoint = new float[3];
		planePoint[0] = 0;
		planePoint[1] = 0;
		planePoint[2] = 0;
		float[] lineVector = new float[3];
		lineVector[0] = nearCoOrds[0] - farCoOrds[0];
		lineVector[1] = nearCoOrds[1] - farCoOrds[1];
		lineVector[2] = nearCoOrds[2] - farCoOrds[2];
		float distance = (float) Math.sqrt((Math.pow(nearCoOrds[0] - farCoOrds[0], 2) + Math.pow(nearCoOrds[1] - farCoOrds[1], 2) + Math.pow(
				nearCoOrds[2] - farCoOrds[2], 2)));
		// Normalised to unit length; the intersection point does not depend on the length.
		lineVector[0] = lineVector[0] / distance;
		lineVector[1] = lineVector[1] / distance;
		lineVector[2] = lineVector[2] / distance;
		float[] linePoint = new float[3];
		linePoint[0] = nearCoOrds[0];
		linePoint[1] = nearCoOrds[1];
		linePoint[2] = nearCoOrds[2];
		P0 = CalPlaneLineIntersectPoint(planeVector, planePoint, lineVector, linePoint);
		return P0;
	}

	/**
	 * for OpenGL|ES
	 */
	public void getCurrentProjection(GL10 gl) {
		mGrabber.getCurrentProjection(gl);
		mMVPComputed = false;
	}

	/**
	 * for OpenGL|ES
	 */

	public void getCurrentModelView(GL10 gl) {
		mGrabber.getCurrentModelView(gl);
		mMVPComputed = false;
	}

	/**
	 * 求线面相交
	 * 
	 * @param planeVector
	 * @param planePoint
	 * @param lineVector
	 * @param linePoint
	 * @return
	 */
	private float[] CalPlaneLineIntersectPoint(float[] planeVector, float[] planePoint, float[] lineVector, float[] linePoint) {
		// Solves (m + t·v − n)·vp = 0, so t = ((n − m)·vp)/(v·vp); e.g. plane normal (0,1,0)
		// through the origin, m = (0,2,0) and v = (0,−1,0) give t = 2 and the point (0,0,0).
		float[] returnResult = new float[3];
		float vp1, vp2, vp3, n1, n2, n3, v1, v2, v3, m1, m2, m3;
		// 平面方程系数，点方向式直线的方向向量
		// 平面的法向量vp,平面上的一点n,直线的方向向量v，直线经过的一个点的坐标m
		vp1 = planeVector[0];
		vp2 = planeVector[1];
		vp3 = planeVector[2];
		n1 = planePoint[0];
		n2 = planePoint[1];
		n3 = planePoint[2];
		v1 = lineVector[0];
		v2 = lineVector[1];
		v3 = lineVector[2];
		m1 = linePoint[0];
		m2 = linePoint[1];
		m3 = linePoint[2];
		float vpt = v1 * vp1 + v2 * vp2 + v3 * vp3;
		if (vpt == 0) {
			// 如果为0的话，则平行，直线在平面上或者与平面没有交点
			returnResult = null;
		} else {
			float t = ((n1 - m1) * vp1 + (n2 - m2) * vp2 + (n3 - m3) * vp3) / vpt;
			returnResult[0] = m1 + v1 * t;
			returnResult[1] = m2 + v2 * t;
			returnResult[2] = m3 + v3 * t;
		}
		return returnResult;
	}
}
