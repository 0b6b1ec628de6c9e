/*
 * Turns a list of route points into flat, textured quads and draws them with OpenGL ES 1.x in the
 * panorama scene. setRoute walks each pair of consecutive points and builds three kinds of quad. A
 * road quad is rotated to the segment's heading minus the car angle. An arrow quad sits on the
 * road quad. A joint quad fills the wedge left open at a turn. setRoute also writes each quad's
 * far corners back onto the point models, so the next segment can be pinned to them. The vertex
 * buffer lists are shared: setRoute fills them, draw reads them every frame, and clearRoute
 * empties them under lock. initialize must supply the TextureCache before setRoute, and initGL
 * must supply the context before clearRoute or clearTexture do anything.
 */
package com.qualelin.panorama.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import com.qualelin.TV.Utils.PanoramaUtil;
import com.qualelin.panorama.frame.PanoramaRenderer;
import com.qualelin.panorama.opengl.PanoramaImageKey;
import com.qualelin.panorama.opengl.TextureCache;
import com.qualelin.panorama.structs.PlRoutePointModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PLRoute {
	private static final float arrowBottom = (float) -0.4;
	public String tag = "PLArrows";
	private short[] _indicesArrayNxt = {
			0, 1, 2, 0, 2, 3, 0,
			3, 4, 0, 4, 5, 0, 5,
			6
	};
	private GL10 mGl;
	private float minX = 9999999, maxX = -9999999, minY = 9999999, maxY = -9999999, minZ = 9999999, maxZ = -9999999;
	private final float nxtMove = (float) 0.05, arrowWidth = (float) 0.78,
			arrowHeight = (float) 3.8;

	private List<String> mRoadNameList;
	private List<Double> mYawList;
	private List<Double> mNorthYawList;
	
	int one = (1 << 16);
	
	float red = 1.0f, gre = 0.9529f, blu = 0.5921f;
	
	/**
	 * A zero-length array used only as the monitor for clearRoute's synchronized block.
	 */
	protected byte[] lock = new byte[0];
	float colorBuffer[] = { 1f, 1f, 1f, 1f,
							1f, 1f, 1f, 1f,
							1f, 1f, 1f, 1f,
							1f, 1f, 1f, 1f,
							1f, 1f, 1f, 1f,
							1f, 1f, 1f, 1f,
							1f, 1f, 1f, 1f,
							};
	float colorBuffer1[] = { 0f, 0f, 0f, 0f,
			 				0f, 0f, 0f, 0f,
			 				0f, 0f, 0f, 0f,
			 				};
	float colorBuffer2[] = { 1f, 1f, 1f, 1e-09f,
			 				1f, 1f, 1f, 1e-09f,
			 				1f, 1f, 1f, 1e-09f,
			 				1f, 1f, 1f, 1e-09f,
			 				};
	
	private TextureCache mTextureCache;
	
	private List<float[]> arrListArrowsDraw;
	private List<Integer> arrListRouteRoadBackgroundTexture;
	private List<Integer> arrListArrowsRoadBackgroundTexture;
	private List<Integer> arrListArrowsRoadTexture;
	private List<float[]> arrListArrowsRoadModel;
	private List<float[]> arrListArrowsRoadBottomModel;
	private List<float[]> arrListArrowsModel;
	
	private Bitmap mArrowBitmap;
	private Bitmap mArrowNormalBitmap;
	private Bitmap mArrowFocusBitmap;
	
	private List<PlRoutePointModel> mPlRoutePointModelList = new ArrayList<PlRoutePointModel>();
	
	/**
	 * One road quad per kept segment, each holding four xyz vertices.
	 * mPlRoutePointArrowModeFloatBufferList grows in step with it, and draw reads both lists with
	 * the same index.
	 */
	private List<FloatBuffer> mPlRoutePointModeFloatBufferList = new ArrayList<FloatBuffer>();
	/**
	 * Joint quads, added only for segments whose turn angle passes the 0.5 degree test in
	 * setRoute, so this list can be shorter than the road list.
	 */
	private List<FloatBuffer> mPlRoutePointBlankModeFloatBufferList = new ArrayList<FloatBuffer>();
	
	/**
	 * Matches the span of the quads, whose x runs from -1.495 to 1.495 before rotation.
	 */
	private final float width = (float) 2.99;

	private int teid;

	private List<Integer> arrListArrowsOrientationTexture;

	private OnRouteDirectListener mOnRouteDirectListener;

	/**
	 * -1 means the texture has not been fetched from the cache yet; addRouteTexture loads it only
	 * while the id is negative.
	 */
	private int arrowTextureId = -1;
	private int mBackgroundTextureId = -1;
	
	private List<FloatBuffer> mPlRoutePointArrowModeFloatBufferList = new ArrayList<FloatBuffer>();
	/**
	 * Length of the arrow quad on segments longer than 15 units, in the same units as the point
	 * coordinates.
	 */
	private final double mStaticMaxArrowLength = 10.0;
	/**
	 * Z of the near edge of each quad before rotation; the far edge is at radius minus the segment
	 * length.
	 */
	private final double radius = 0;
	private final double movrange = 0;
	private List<ShortBuffer> _indexBufferArr;
	private List<FloatBuffer> _vertexBufferArr;
	
	public PLRoute(){
		_vertexBufferArr = new ArrayList<FloatBuffer>();
		_indexBufferArr = new ArrayList<ShortBuffer>();
		arrListArrowsRoadBackgroundTexture = new ArrayList<Integer>();
		arrListArrowsRoadBottomModel = new ArrayList<float[]>();
		arrListArrowsRoadModel = new ArrayList<float[]>();
		arrListRouteRoadBackgroundTexture = new ArrayList<Integer>();
		arrListArrowsModel = new ArrayList<float[]>();
		arrListArrowsDraw = new ArrayList<float[]>();
		arrListArrowsRoadTexture = new ArrayList<Integer>();
		arrListArrowsOrientationTexture = new ArrayList<Integer>();
	}
	
	/**
	 * Stores the bitmap as both the current arrow image and the one setNormal returns to.
	 */
	public void setBitmap(Bitmap arrowBitmap) {
		this.mArrowBitmap = arrowBitmap;
		mArrowNormalBitmap = arrowBitmap;
	}
	
	public void setFocusBitmap(Bitmap arrowFocusBitmap) {
		this.mArrowFocusBitmap = arrowFocusBitmap;
	}
	
	/**
	 * Swaps only the field. The arrow texture follows the new bitmap only after clearTexture
	 * resets arrowTextureId and addRouteTexture runs again.
	 */
	public void setFocus() {
		mArrowBitmap = mArrowFocusBitmap;
	}
	
	public void setNormal() {
		mArrowBitmap = mArrowNormalBitmap;
	}
	
	/**
	 * clearRoute and clearTexture both do nothing until this has stored a non-null context.
	 */
	public void initGL(GL10 gl) {
		this.mGl = gl;
	}
	
	/**
	 * addRouteTexture and clearTexture go through this cache, so it must be set before the first
	 * setRoute.
	 */
	public void initialize(TextureCache textureCache) {
		this.mTextureCache = textureCache;
	}
	
	public void setOnRouteDirectListener(OnRouteDirectListener onRouteDirectListener) {
		this.mOnRouteDirectListener = onRouteDirectListener;
	}
	
	
	/**
	 * Rebuilds all geometry from the points. Fewer than two points yield no segments, and draw
	 * then returns early. The point models in the list are modified in place, and a point that
	 * repeats the one before it is removed. initialize must have been called before this, since
	 * addRouteTexture uses the cache.
	 */
	public void setRoute(List<PlRoutePointModel> plRoutePointModelList, double carAngle) {
		// Deletes the previous route's textures and buffers, but only when initGL has run.
		clearRoute();
		
		// Cleared here as well, so a rebuild starts empty even when clearRoute skipped its work
		// because mGl is still null.
		this.mPlRoutePointModeFloatBufferList.clear();
		this.mPlRoutePointBlankModeFloatBufferList.clear();
		this.mPlRoutePointArrowModeFloatBufferList.clear();
		
		int len = plRoutePointModelList.size();
		
		double minDisdance = 9999999;
		
		// Uses len rather than size() because the loop removes points and keeps len in step by
		// hand. The i-- undoes the loop's i++, so the same start point is then paired with the
		// next remaining point.
		for (int i = 0; i < len - 1; i++) {
			PlRoutePointModel startPointModel = plRoutePointModelList.get(i);
			PlRoutePointModel endPointModel = plRoutePointModelList.get(i + 1);
			
			float startPointX = startPointModel.getX();
			float startPointY = startPointModel.getY();
			float startPointZ = startPointModel.getZ();
			float endPointX = endPointModel.getX();
			float endPointY = endPointModel.getY();
			float endPointZ = endPointModel.getZ();
			
			double startPointLongitude = startPointModel.getLongitude();
			double startPointLatitude = startPointModel.getLatitude();
			double endPointLongitude = endPointModel.getLongitude();
			double endPointLatitude = endPointModel.getLatitude();
			
			// An end point closer than 0.00001 in both longitude and latitude to its start is
			// dropped from the list, so the next segment runs from this start point.
			if (Math.abs(startPointLongitude - endPointLongitude) < 0.00001 && Math.abs(startPointLatitude - endPointLatitude) < 0.00001) {
				plRoutePointModelList.remove(i + 1);
				len--;
				i--;
				continue;
			}
			
			// Horizontal length in the x–z plane; y is ignored. For example, a start at (0,0) and
			// an end at (3,4) give a length of 5.
			double roadLength = Math.sqrt(Math.pow((startPointX - endPointX), 2) + Math.pow((startPointZ - endPointZ), 2));
			
			// Vertices are ordered near-left, far-left, near-right, far-right, so a four-vertex
			// triangle strip covers the quad with triangles v0-v1-v2 and v1-v2-v3. The quad is
			// built pointing down -z at the origin and placed later.
			float[] temRoutePoint = {
					-1.495f, startPointY, (float) radius,                //v0
					-1.495f, startPointY, (float) (radius - roadLength), //v1
					1.495f, startPointY, (float) radius,                 //v2
					1.495f, startPointY, (float) (radius - roadLength)   //v3
			};
			
			float[] _verticesArray1 = {
					0.0f, 0.0f, 0.0f, //v0
					0.0f, 0.0f, 0.0f, //v1
					0.0f, 0.0f, 0.0f, //v2
					0.0f, 0.0f, 0.0f  //v3
			};
			
			// The arrow quad starts as a copy of the road quad. It is replaced only for long
			// segments.
			float[] temArrowRoutePoint = {
					-1.495f, startPointY, (float) radius,                //v0
					-1.495f, startPointY, (float) (radius - roadLength), //v1
					1.495f, startPointY, (float) radius,                 //v2
					1.495f, startPointY, (float) (radius - roadLength)   //v3
			};
			
			// Heading of this segment, from its geographic coordinates. For the first segment the
			// previous heading stays 0.
			double endPointYaw = PanoramaUtil.getYawByPoints(startPointLongitude, startPointLatitude, endPointLongitude, endPointLatitude);
			double startPointYaw = 0;
			
			if (i > 0) {
				startPointYaw = PanoramaUtil.getYawByPoints(plRoutePointModelList.get(i - 1).getLongitude(), plRoutePointModelList.get(i - 1).getLatitude(), startPointLongitude, startPointLatitude);
			}
			
			// The turn from the previous heading to this one. It is taken before carAngle is
			// subtracted, so the car angle never changes which side a turn goes to.
			double correctStartPointYaw = endPointYaw - startPointYaw;
			
			// 道路模型绕中心点旋转
			endPointYaw = endPointYaw - carAngle;
			// A single step of 360 only brings values that are less than one turn outside the
			// range back into 0..360. For example, a previous heading of 350 and a new one of 10
			// give -340, which becomes 20.
			if (correctStartPointYaw < 0) {
				correctStartPointYaw += 360;
			} else if (correctStartPointYaw > 360) {
				correctStartPointYaw -= 360;
			}
			
			if (endPointYaw < 0) {
				endPointYaw += 360;
			} else if (endPointYaw > 360) {
				endPointYaw -= 360;
			}
			
			
			if (endPointModel.getDistance() < minDisdance) {
				minDisdance = endPointModel.getDistance();
			}
			
			// 长路段只在起点之后画一段固定长度的箭头
			if (roadLength > 15) {
				float arrowCofe = (float) ((roadLength - mStaticMaxArrowLength) / 15);
				// For example, a 40-unit segment keeps its road quad from z 0 to -40, while its
				// arrow runs only from z -5 to -15 before rotation.
				float startZ = 5.0f;
				temArrowRoutePoint = new float[]{
						-1.495f, startPointY, -startZ,                                   //v0
						-1.495f, startPointY, (float) (-startZ - mStaticMaxArrowLength), //v1
						1.495f, startPointY, -startZ,                                    //v2
						1.495f, startPointY, (float) (-startZ - mStaticMaxArrowLength)   //v3
				};
			}
			
			// Each corner of both quads is turned as a homogeneous point about the y axis by the
			// heading in radians. Only the first three values of the result are kept.
			for (int j = 0; j < temRoutePoint.length / 3; j++) {
				double[] startPoints = new double[]{
						temRoutePoint[j * 3 + 0],
						temRoutePoint[j * 3 + 1],
						temRoutePoint[j * 3 + 2],
						1};
				double temx = startPoints[0];
				double[] positionMy = RotateUtil.yRotate(Math.toRadians(endPointYaw), startPoints);//绕y轴旋转
				
				temRoutePoint[j * 3 + 0] = (float) positionMy[0];
				temRoutePoint[j * 3 + 1] = (float) positionMy[1];
				temRoutePoint[j * 3 + 2] = (float) positionMy[2];
				
				startPoints = new double[]{
						temArrowRoutePoint[j * 3 + 0],
						temArrowRoutePoint[j * 3 + 1],
						temArrowRoutePoint[j * 3 + 2],
						1};
				temx = startPoints[0];
				positionMy = RotateUtil.yRotate(Math.toRadians(endPointYaw), startPoints);//绕y轴旋转
				
				temArrowRoutePoint[j * 3 + 0] = (float) positionMy[0];
				temArrowRoutePoint[j * 3 + 1] = (float) positionMy[1];
				temArrowRoutePoint[j * 3 + 2] = (float) positionMy[2];
			}
			
			
			float roadXCof = 0, roadZCof = 0;
			
			// For turns strictly between 180 and 360 the near-left corner is the pinned one;
			// otherwise the near-right corner is. The +startPointX here cancels the one added in
			// the next loop.
			if (correctStartPointYaw > 180 && correctStartPointYaw < 360) {
				roadXCof = temRoutePoint[0] - startPointModel.getLeftX() + startPointX;
				roadZCof = temRoutePoint[2] - startPointModel.getLeftZ() + startPointZ;
			} else {
				roadXCof = temRoutePoint[6] - startPointModel.getRightX() + startPointX;
				roadZCof = temRoutePoint[8] - startPointModel.getRightZ() + startPointZ;
			}
			
			// For later segments the net shift is (stored corner − rotated corner), so the chosen
			// near corner lands exactly on the previous segment's far corner on that side. Both
			// quads move by the same amount, which keeps the arrow on the road.
			for (int j = 0; j < temRoutePoint.length / 3; j++) {
				if (i > 0) {
					
					
					if (correctStartPointYaw > 180 && correctStartPointYaw < 360) {
						temRoutePoint[j * 3 + 0] -= roadXCof;
						temRoutePoint[j * 3 + 2] -= roadZCof;
						temRoutePoint[j * 3 + 0] += startPointX;
						temRoutePoint[j * 3 + 2] += startPointZ;
						
						temArrowRoutePoint[j * 3 + 0] -= roadXCof;
						temArrowRoutePoint[j * 3 + 2] -= roadZCof;
						temArrowRoutePoint[j * 3 + 0] += startPointX;
						temArrowRoutePoint[j * 3 + 2] += startPointZ;
					} else {
						temRoutePoint[j * 3 + 0] -= roadXCof;
						temRoutePoint[j * 3 + 2] -= roadZCof;
						temRoutePoint[j * 3 + 0] += startPointX;
						temRoutePoint[j * 3 + 2] += startPointZ;
						
						temArrowRoutePoint[j * 3 + 0] -= roadXCof;
						temArrowRoutePoint[j * 3 + 2] -= roadZCof;
						temArrowRoutePoint[j * 3 + 0] += startPointX;
						temArrowRoutePoint[j * 3 + 2] += startPointZ;
					}
					
				} else {
					
					// The first segment has no previous corners, so its quad, rotated about the
					// origin, is simply moved to the start point.
					temRoutePoint[j * 3 + 0] += startPointX;
					temRoutePoint[j * 3 + 2] += startPointZ;
					
					temArrowRoutePoint[j * 3 + 0] += startPointX;
					temArrowRoutePoint[j * 3 + 2] += startPointZ;
				}
			}
			
			// The joint quad fills the gap on the side not pinned. Its four points are the new
			// quad's near corner on that side, the pinned near corner, the point where the new
			// quad's edge meets the previous segment's edge, and the previous segment's far corner
			// on that side.
			if (i > 0) {
				if (correctStartPointYaw > 180 && correctStartPointYaw < 360) {
					// The first line is the new quad's right edge (v2 to v3) and the second is the
					// previous segment's right edge, from its stored corners at points i-1 and i.
					// Parallel edges make the intersection infinite or NaN.
					double[] points = getIntersection(temRoutePoint[6], temRoutePoint[8], temRoutePoint[9], temRoutePoint[11], startPointModel.getRightX(), startPointModel.getRightZ(), plRoutePointModelList.get(i - 1).getRightX(), plRoutePointModelList.get(i - 1).getRightZ());
					
					_verticesArray1[0] = (temRoutePoint[6]);
					_verticesArray1[1] = (temRoutePoint[7]);
					_verticesArray1[2] = (temRoutePoint[8]);
					
					_verticesArray1[3] = (temRoutePoint[0]);
					_verticesArray1[4] = (temRoutePoint[1]);
					_verticesArray1[5] = (temRoutePoint[2]);
					
					_verticesArray1[6] = ((float) points[0]);
					_verticesArray1[7] = (temRoutePoint[7]);
					_verticesArray1[8] = ((float) points[1]);
					
					_verticesArray1[9] = (plRoutePointModelList.get(i).getRightX());
					_verticesArray1[10] = (startPointModel.getY());
					_verticesArray1[11] = (plRoutePointModelList.get(i).getRightZ());
				} else {
					// Mirror of the branch above, using the left edges and the left corners.
					double[] points = getIntersection(temRoutePoint[0], temRoutePoint[2], temRoutePoint[3], temRoutePoint[5], startPointModel.getLeftX(), startPointModel.getLeftZ(), plRoutePointModelList.get(i - 1).getLeftX(), plRoutePointModelList.get(i - 1).getLeftZ());
					
					_verticesArray1[3] = (temRoutePoint[6]);
					_verticesArray1[4] = (temRoutePoint[7]);
					_verticesArray1[5] = (temRoutePoint[8]);
					
					_verticesArray1[0] = (temRoutePoint[0]);
					_verticesArray1[1] = (temRoutePoint[1]);
					_verticesArray1[2] = (temRoutePoint[2]);
					
					_verticesArray1[6] = ((float) points[0]);
					_verticesArray1[7] = (temRoutePoint[7]);
					_verticesArray1[8] = ((float) points[1]);
					
					_verticesArray1[9] = (plRoutePointModelList.get(i).getLeftX());
					_verticesArray1[10] = (startPointModel.getY());
					_verticesArray1[11] = (plRoutePointModelList.get(i).getLeftZ());
				}
			}
			
			// Only the first segment writes the start point's corners; later start points already
			// carry corners written as the end of the previous segment. The next iteration pins to
			// and intersects with these values, so they must be written before moving on.
			if (i == 0) {
				startPointModel.setLeftX(temRoutePoint[0]);
				startPointModel.setLeftY(temRoutePoint[1]);
				startPointModel.setLeftZ(temRoutePoint[2]);
				
				startPointModel.setRightX(temRoutePoint[6]);
				startPointModel.setRightY(temRoutePoint[7]);
				startPointModel.setRightZ(temRoutePoint[8]);
			} 
			endPointModel.setLeftX(temRoutePoint[3]);
			endPointModel.setLeftY(temRoutePoint[4]);
			endPointModel.setLeftZ(temRoutePoint[5]);
			
			endPointModel.setRightX(temRoutePoint[9]);
			endPointModel.setRightY(temRoutePoint[10]);
			endPointModel.setRightZ(temRoutePoint[11]);
			
			// Direct buffers in native byte order, with 4 bytes per float, as GL needs for
			// client-side arrays. position(0) makes GL read from the first vertex.
			ByteBuffer vbbNxt = ByteBuffer.allocateDirect(temRoutePoint.length * 4);
			vbbNxt.order(ByteOrder.nativeOrder());
			FloatBuffer _vertexBuffertmp = vbbNxt.asFloatBuffer();
			_vertexBuffertmp.put(temRoutePoint);
			_vertexBuffertmp.position(0);
			mPlRoutePointModeFloatBufferList.add(_vertexBuffertmp);
			
			ByteBuffer vbbArrowNxt = ByteBuffer.allocateDirect(temArrowRoutePoint.length * 4);
			vbbArrowNxt.order(ByteOrder.nativeOrder());
			FloatBuffer _vertexBufferArrowtmp = vbbArrowNxt.asFloatBuffer();
			_vertexBufferArrowtmp.put(temArrowRoutePoint);
			_vertexBufferArrowtmp.position(0);
			mPlRoutePointArrowModeFloatBufferList.add(_vertexBufferArrowtmp);
			
			// For the first segment the turn angle is the segment's own heading and
			// _verticesArray1 is still all zeros. In that case a quad with every vertex at the
			// origin is added unless the heading is within 0.5 of 0.
			if (Math.abs(correctStartPointYaw - 0) > 0.5) {
				ByteBuffer vbbNxt1 = ByteBuffer.allocateDirect(_verticesArray1.length * 4);
				vbbNxt1.order(ByteOrder.nativeOrder());
				FloatBuffer _vertexBuffertmp1 = vbbNxt1.asFloatBuffer();
				_vertexBuffertmp1.put(_verticesArray1);
				_vertexBuffertmp1.position(0);
				mPlRoutePointBlankModeFloatBufferList.add(_vertexBuffertmp1);
			}
			
		}
		
		// Runs even when no segment was built, so an empty route still loads the textures on its
		// first call.
		addRouteTexture();
	}
	
	
	private void addRouteTexture() {
		// The key is looked up before inserting, so a texture already in the cache is reused, and
		// only the id is read back.
		if (mBackgroundTextureId < 0) {
			String key = "streetview_route_bkg";
			Bitmap pic = getRouteBkgBmp();
			PanoramaImageKey imageKey = new PanoramaImageKey(key);
			if (mTextureCache.get(imageKey) == null) {
				mTextureCache.insertImage(imageKey, pic);
			}
			mBackgroundTextureId = mTextureCache.getTextureId(imageKey);
		}
		
		
		// The arrow texture is built from whichever bitmap is current on the first load. Until the
		// id is reset, later setFocus or setNormal calls have no effect on it.
		if (arrowTextureId < 0) {
			String key = "streetview_route_arrow";
			Bitmap pic = this.mArrowBitmap;
			PanoramaImageKey imageKey = new PanoramaImageKey(key);
			if (mTextureCache.get(imageKey) == null) {
				mTextureCache.insertImage(imageKey, pic);
			}
			arrowTextureId = mTextureCache.getTextureId(imageKey);
		}
		
	}
	
	/**
	 * Removes both textures from the cache and resets the ids to -1, so the next setRoute loads
	 * them again from the bitmaps current at that time.
	 */
	public void clearTexture(){
		if(mGl != null){
			String key = "streetview_route_bkg";
			PanoramaImageKey imageKey = new PanoramaImageKey(key);
			mTextureCache.remove(imageKey);
			key = "streetview_route_arrow";
			imageKey = new PanoramaImageKey(key);
			mTextureCache.remove(imageKey);
			mBackgroundTextureId = -1;
			arrowTextureId = -1;
		}
	}
	
	/**
	 * The same corner order as texRoadCoords, with u mirrored left to right.
	 */
	float texCoords[][] = { 
			{
					1.0f, 1.0f, 
					1.0f, 0.0f,
					0.0f, 1.0f,
					0.0f, 0.0f
				}
			};
	/**
	 * Matches the quad vertex order: u runs 0 to 1 across the width and v runs from 1 at the near
	 * edge to 0 at the far edge, so each image is stretched once over the whole quad.
	 */
	float texRoadCoords[][] = { 
			{
					0.0f, 1.0f, 
					0.0f, 0.0f,
					1.0f, 1.0f,
					1.0f, 0.0f
				}
			};
	
	
	public void clearRoute() {
		
		// Each id is deleted through the context saved by initGL, one name per glDeleteTextures
		// call, before its list is cleared.
		synchronized (lock) {
			if(mGl != null){
				arrListRouteRoadBackgroundTexture.clear();
				mPlRoutePointModelList.clear();
				mPlRoutePointBlankModeFloatBufferList.clear();
				arrListArrowsModel.clear();
				arrListArrowsRoadBottomModel.clear();
				arrListArrowsRoadModel.clear();
				this.mPlRoutePointArrowModeFloatBufferList.clear();
				this.mPlRoutePointBlankModeFloatBufferList.clear();
				this.mPlRoutePointModeFloatBufferList.clear();
				int[] tem;
				for(int i = 0; i < arrListArrowsOrientationTexture.size(); i ++) {
					tem = new int[1];
					tem[0] = arrListArrowsOrientationTexture.get(i);
					this.mGl.glDeleteTextures(1, tem , 0);
				}
				arrListArrowsOrientationTexture.clear();
				for(int i = 0; i < arrListArrowsRoadTexture.size(); i ++) {
					tem = new int[1];
					tem[0] = arrListArrowsRoadTexture.get(i);
					this.mGl.glDeleteTextures(1, tem , 0);
				}
				arrListArrowsRoadTexture.clear();
				for(int i = 0; i < arrListArrowsRoadBackgroundTexture.size(); i ++) {
					tem = new int[1];
					tem[0] = arrListArrowsRoadBackgroundTexture.get(i);
					this.mGl.glDeleteTextures(1, tem , 0);
				}
				arrListArrowsRoadBackgroundTexture.clear();
			}
		}
		
		
	}
	
	/**
	 * Callback that receives an angle in directChange.
	 */
	public interface OnRouteDirectListener {
		void directChange(double angle);
	}
	
	/**
	 * Draws in two passes, each inside its own push/pop pair. The first pass draws every road quad
	 * and then its arrow; the second draws the joint quads.
	 */
	public void draw(GL10 gl) {
		int mMode = PanoramaRenderer.mMode;
		gl.glPushMatrix();
		
		// Pops before returning so the matrix stack stays balanced. If there are no road quads,
		// the joint pass is skipped too.
		if(mPlRoutePointModeFloatBufferList.size() == 0) {
			gl.glPopMatrix();
			return;
		}
		
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// With the depth test off, draw order alone decides what is visible, so each arrow lands
		// over its road and the later joint pass lands over both.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// One texture-coordinate buffer serves every quad in the pass, because all quads share the
		// same four-corner order.
		FloatBuffer texRoadBuff = PLCubeDataModel.makeFloatBuffer(texRoadCoords[0]);
		
		for (int i = 0; i < mPlRoutePointModeFloatBufferList.size(); i ++) {
			FloatBuffer _vertexBuffertmp = mPlRoutePointModeFloatBufferList.get(i);
			_vertexBuffertmp.position(0);
			
			ByteBuffer bytColorBuf = ByteBuffer.allocateDirect(4*4*4);
			bytColorBuf.order(ByteOrder.nativeOrder());
			FloatBuffer _colorBuffertmp = bytColorBuf.asFloatBuffer();
			_colorBuffertmp.put(colorBuffer1);
			_colorBuffertmp.position(0);
			gl.glColorPointer(4, GL10.GL_FIXED, 0, _colorBuffertmp);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mBackgroundTextureId);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _vertexBuffertmp);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0,texRoadBuff);
			// Four vertices from position 0 form the two triangles of the quad.
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			
			
			// Same index as the road quad. This relies on setRoute adding to both lists together.
			FloatBuffer _vertexBufferArrowtmp = mPlRoutePointArrowModeFloatBufferList.get(i);
			_vertexBufferArrowtmp.position(0);
			gl.glColorPointer(4, GL10.GL_FIXED, 0, _colorBuffertmp);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, arrowTextureId);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _vertexBufferArrowtmp);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0,texRoadBuff);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			
		}
		
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);
		// Both passes finish with depth testing on and blending and texturing off, whatever the
		// state was before draw.
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		
		// Like the first pass, pops before returning when no segment needed a joint.
		if(mPlRoutePointBlankModeFloatBufferList.size() == 0) {
			gl.glPopMatrix();
			return;
		}
		
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		texRoadBuff = PLCubeDataModel.makeFloatBuffer(texRoadCoords[0]);
		
		for (int i = 0; i < mPlRoutePointBlankModeFloatBufferList.size(); i ++) {
			FloatBuffer _vertexBuffertmp = mPlRoutePointBlankModeFloatBufferList.get(i);
			_vertexBuffertmp.position(0);
			
			ByteBuffer bytColorBuf = ByteBuffer.allocateDirect(4*4*4);
			bytColorBuf.order(ByteOrder.nativeOrder());
			FloatBuffer _colorBuffertmp = bytColorBuf.asFloatBuffer();
			_colorBuffertmp.put(colorBuffer1);
			_colorBuffertmp.position(0);
			gl.glColorPointer(4, GL10.GL_FIXED, 0, _colorBuffertmp);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mBackgroundTextureId);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _vertexBuffertmp);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0,texRoadBuff);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
		
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glPopMatrix();
	}
	
	public int getArrowSize() {
		return arrListArrowsDraw.size();
	}
	
	/**
	 * ArrayList.get throws IndexOutOfBoundsException for an idx outside 0 to getArrowSize()-1.
	 */
	public float[] getArrowDraw(int idx) {
		return this.arrListArrowsDraw.get(idx);
	}
	
	/**
	 * A 32x32 bitmap filled with one ARGB colour whose alpha is 191 of 255, about 75% opaque, so
	 * blending lets the panorama show through the road.
	 */
	private Bitmap getRouteBkgBmp() {
		Bitmap bmp = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bmp);
		canvasTemp.drawARGB(191, 99, 184, 255);
		canvasTemp.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvasTemp.restore();
		return bmp;
	}
	
	/**
	 * Makes one texture with linear filtering and edge clamping and uploads the bitmap as mip
	 * level 0 of the currently bound texture.
	 */
	int[] textureWithBmp(GL10 gl, Bitmap bmp){
		//generate one texture pointer
        int[] textureId = new int[1];
        if(gl != null){
        	gl.glGenTextures(1, textureId, 0);
            //...and bind it to our array
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
            //linear filtering
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            //clamp to edge in both directions
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
         	GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
        }
        // When gl is null, the array still holds its default 0, which is not a name that
        // glGenTextures made.
        return textureId;
	}
	
	/**
	 * x & (x - 1) clears the lowest set bit, so the result is zero only when a single bit is set.
	 * For example, 8 gives 1000 & 0111 = 0, so true; 6 gives 110 & 101 = 100, so false. The x != 0
	 * test is needed because 0 & -1 is also 0.
	 */
	private boolean isPowerOfTwo(int x)
	{
	    return x != 0 && (x & (x - 1))==0;
	}
	
	/**
	 * Intersects the infinite line through (x1,y1) and (x2,y2) with the line through (x3,y3) and
	 * (x4,y4). setRoute passes x and z coordinates here. The result is {x, y}.
	 */
	private double[] getIntersection(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		double[] ints = new double[2];
		double line1a = (y1 - y2) / (x1 - x2);
		double line1b = (x1 * y2 - x2 * y1) / (x1 - x2);
		double line2a = (y3 - y4) / (x3 - x4);
		double line2b = (x3 * y4 - x4 * y3) / (x3 - x4);
		
		// Determinant form of the line intersection, computed in float. A zero denominator, when
		// the lines are parallel, gives Infinity or NaN rather than an exception. For example,
		// lines (0,0)-(2,2) and (0,2)-(2,0) give 8/8 for both x and y, so the result is (1,1).
		double x = ((x1 - x2) * (x3 * y4 - x4 * y3) - (x3 - x4) * (x1 * y2 - x2 * y1)) / ((x3 - x4) * (y1 - y2) - (x1 - x2) * (y3 - y4));
		double y = ((y1 - y2) * (x3 * y4 - x4 * y3) - (x1 * y2 - x2 * y1) * (y3 - y4)) / ((y1 - y2) * (x3 - x4) - (x1 - x2) * (y3 - y4));
		ints[0] = x;
		ints[1] = y;
		return ints;
	}

}
