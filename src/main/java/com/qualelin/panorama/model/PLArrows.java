/*
 * Builds and draws ground quads on an OpenGL ES 1.x panorama, one set per navigation direction: a
 * translucent panel strip, a narrower strip textured with the road name, and an arrow quad
 * textured with a compass label over an arrow image. It also answers which arrow a screen point or
 * rectangle falls on. setArrows takes parallel lists of yaws, road names and north-relative yaws,
 * spreads near-equal yaws apart, rotates fixed model quads to each yaw, and loads label textures
 * into the shared TextureCache; initialize must run first or no textures are loaded. When road
 * textures exist, draw renders three passes per frame and refills arrListArrowsDraw, the list that
 * every hit test and findMinMax read, so hit tests see only what the latest draw produced.
 * clearArrow empties the lists and evicts cached labels before another setArrows, and
 * addFocusTexture and addNormalTexture swap one arrow's texture under a lock.
 */
package com.qualelin.panorama.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.qualelin.panorama.frame.PanoramaRenderer;
import com.qualelin.panorama.frame.Projector;
import com.qualelin.panorama.opengl.PanoramaImageKey;
import com.qualelin.panorama.opengl.TextureCache;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 绘制箭头
 */
public class PLArrows {

	public String tag = "PLArrows";

	// 以 0 为中心的扇形索引
	private short[] _indicesArrayNxt = {
			0,1,2, 
			0,2,3,
			0,3,4,
			0,4,5,
			0,5,6
			};

	/**
	 * Bounds of one arrow in world units, written by findMinMax and read by findMid; the large
	 * opposite sentinels make the first vertex win both comparisons.
	 */
	private float minX = 9999999;
	private float maxX = -9999999;
	private float minY = 9999999;
	private float maxY = -9999999;
	private float minZ = 9999999;
	private float maxZ = -9999999;

	private final float nxtMove = 0.05f; // 下一处箭头离当前点距离
	/**
	 * setArrows puts the arrow's long edges at x = ±arrowWidth/2, that is ±0.39 before rotation.
	 */
	private final float arrowWidth = 0.78f; // 方向箭头宽度
	/**
	 * Height of every arrow vertex; the road strips use the same -0.4 written out as a literal.
	 */
	private static final float arrowBottom = -0.4f; // 方向箭头底部离地面距离
	private final float arrowHeight = 3.80f; // 方向箭头长度
	/**
	 * Must run before setArrows: addTexture and addRoadTexture skip loading when the cache is
	 * null, which leaves draw with no road textures, so it returns without drawing.
	 */
	public void initialize(TextureCache cache) {
		mTextureCache = cache;
	}

    /**
     * Sets both the current and the normal image, so setNormal later returns to this bitmap; the
     * image is drawn unscaled at the top-left of each 128x128 label.
     */
    public void setBitmap(Bitmap bitmap) {
    	mArrowBitmap = bitmap;
    	mArrowNormalBitmap = bitmap;
    }
    
    /**
     * Read by setFocus and by the focused labels that addFocusTexture builds, so it must be set
     * before either is used.
     */
    public void setFocusBitmap(Bitmap bitmap) {
    	mArrowFocusBitmap = bitmap;
    }
    
    /**
     * Only labels built after this call are affected; textures already in the cache keep the image
     * they were made with.
     */
    public void setFocus() {
    	mArrowBitmap = mArrowFocusBitmap;
    }
    
    public void setNormal() {
    	mArrowBitmap = mArrowNormalBitmap;
    }
	
	private Bitmap mArrowBitmap;
	private Bitmap mArrowNormalBitmap;
	private Bitmap mArrowFocusBitmap;
	private TextureCache mTextureCache;
	/**
	 * Read only by clearArrow, which does nothing until initGL has been called.
	 */
	private GL10 mGl;
	private int teid;

	public void initGL(GL10 gl) {
		mGl = gl;
	}

	private List<Double> mYawList;

	/**
	 * Road names, one per arrow index; draw binds road texture i to arrow i, so this list must be
	 * at least as long as the yaw list.
	 */
	private List<String> mRoadNameList;

	/**
	 * North-relative yaws that pick each arrow's compass label, indexed in step with the yaws and
	 * road names.
	 */
	private List<Double> mNorthYawList;

	/**
	 * 设置箭头yaw值和箭头指向道路名
	 * @param yawlist
	 * @param roadNameList
	 */
	public void setArrows(List<Double> yawlist,
			List<String> roadNameList,
			List<Double> northYawlist,
			List<Double> dis2BtwnLst) {
		// The lists are kept by reference; clearArrow reads the name and north-yaw lists again to
		// find the cache keys to evict, so changing them in between leaves other keys in the
		// cache.
		mYawList = yawlist;
		mRoadNameList = roadNameList;
		mNorthYawList = northYawlist;
		// resetYawLst gets one entry per input yaw: the first is copied, and each later one is
		// pushed away from its reference yaw when the two are within 10 degrees.
		List<Double> resetYawLst = new ArrayList<Double>();
		resetYawLst.clear();
		if(yawlist.size() > 0) {
			resetYawLst.add(yawlist.get(0));
		}
		for(int k = 1; k < yawlist.size(); k++) {
			double yaw1 = 0;
			double yaw2 = 0;
			// Each yaw is compared with the one before it, except the last, which is compared with
			// the first so that the pair wrapping around the circle is also checked; comparisons
			// always use input values, not adjusted ones.
			if(k < yawlist.size() -1) {
				yaw1 = yawlist.get(k - 1).doubleValue();
				yaw2 = yawlist.get(k).doubleValue();
			} else if(k == yawlist.size() -1) {
				yaw1 = yawlist.get(0).doubleValue();
				yaw2 = yawlist.get(k).doubleValue();
			}
			double diForce = yaw2 - yaw1;
			double cutValue = 10;
			double nRe = yawlist.get(k).doubleValue();
			// Any difference below cutValue, including a negative one, raises the yaw to cutValue
			// above the reference: for inputs 0, 5, 90 the middle yaw becomes 5 + 10 - 5 = 10, and
			// the last, compared with 0, stays 90.
			if(diForce < cutValue) {
				nRe = (yawlist.get(k).doubleValue() + cutValue - diForce);
			} else if(diForce > (360 - cutValue)) {
				// A difference above 350 means the pair is close across 0/360, so the yaw is
				// lowered: reference 0 and yaw 355 give 355 - (10 - 5) = 350.
				nRe = (yawlist.get(k).doubleValue() - (cutValue - (360 - diForce)));
			}
			if(k > 0) {
				resetYawLst.add(nRe);
			}
	        
		}
		// Only the model lists and the draw list are reset here; the texture id lists keep growing
		// with every call and are emptied by clearArrow, so a reload goes through clearArrow first
		// to keep texture i matched with quad i.
		arrListArrowsDraw.clear();
		arrListArrowsModel.clear();
		arrListArrowsRoadModel.clear();
		arrListArrowsRoadBottomModel.clear();
		for (int i = 0; i < resetYawLst.size(); i++) {
			// Arrow quad in model space, lying flat at arrowBottom and running along -z from 1.55
			// to 5.35 units; the order near-left, far-left, near-right, far-right is what draw's
			// four-vertex triangle strip needs to cover the rectangle.
			float[] coordModel1 = { // 上下左右
					-arrowWidth/2, arrowBottom, -1.55f,
					-arrowWidth/2, arrowBottom, -5.3500004f,
					arrowWidth/2, arrowBottom, -1.55f,
					arrowWidth/2, arrowBottom, -5.3500004f,
			};
			// 道路
			float[] coordRoadBottom1 = { 
					-0.07f, -0.4f,  -0.65000004f ,
					-0.07f, -0.4f,  -2.35f ,
					0.07f, -0.4f,  -0.65000004f ,
					0.07f, -0.4f,  -2.35f ,
			};
			// Long 0.14-wide strip from 0.26 to 9.99 units ahead, drawn with the translucent panel
			// texture; the shorter coordRoadBottom1 strip above carries the road-name texture.
			float[] coordRoad1 = {
					-0.07f, -0.4f,  -0.26f ,
					-0.07f, -0.4f,  -9.99f ,
					0.07f, -0.4f,  -0.26f ,
					0.07f, -0.4f,  -9.99f ,
			};
			double deltaZ = 0;
			double dd = 0; // 远离球心
			// Negative yaws are shifted by one turn, so -30 is rotated as 330; only one turn is
			// added.
			double yawFore = resetYawLst.get(i).doubleValue();
			if (yawFore < 0) {
				yawFore += 360;
			}
// 整体		
			for(int j = 0; j < coordModel1.length/3; j++) {
				coordModel1[j*3+2] += (float)deltaZ;
				double modelV1[] = { 
						coordModel1[j*3+0], 
						coordModel1[j*3+1], 
						coordModel1[j*3+2],
						1.0f };
				double resultV1[];
				resultV1 = RotateUtil.yRotate(Math.toRadians(yawFore), modelV1);
				coordModel1[j*3+0] = (float)resultV1[0];
				coordModel1[j*3+1] = (float)resultV1[1];
				coordModel1[j*3+2] = (float)resultV1[2];
				coordModel1[j*3+2] -= (float)deltaZ;
				coordModel1[j*3+2] -= dd;
			}
			
			arrListArrowsModel.add(coordModel1);
			
			
			for(int j = 0; j < coordRoadBottom1.length/3; j++) {
				coordRoadBottom1[j*3+2] += (float)deltaZ;
				double modelV1[] = { 
						coordRoadBottom1[j*3+0], 
						coordRoadBottom1[j*3+1], 
						coordRoadBottom1[j*3+2],
						1.0f };
				double resultV1[];
				resultV1 = RotateUtil.yRotate(Math.toRadians(yawFore), modelV1);
				coordRoadBottom1[j*3+0] = (float)resultV1[0];
				coordRoadBottom1[j*3+1] = (float)resultV1[1];
				coordRoadBottom1[j*3+2] = (float)resultV1[2];
				coordRoadBottom1[j*3+2] -= (float)deltaZ;
				coordRoadBottom1[j*3+2] -= dd;
			}
			arrListArrowsRoadBottomModel.add(coordRoadBottom1);
			
			
			for(int j = 0; j < coordRoad1.length/3; j++) {
				coordRoad1[j*3+2] += (float)deltaZ;
				double modelV1[] = { 
						coordRoad1[j*3+0], 
						coordRoad1[j*3+1], 
						coordRoad1[j*3+2],
						1.0f };
				double resultV1[];
				resultV1 = RotateUtil.yRotate(Math.toRadians(yawFore), modelV1);
				coordRoad1[j*3+0] = (float)resultV1[0];
				coordRoad1[j*3+1] = (float)resultV1[1];
				coordRoad1[j*3+2] = (float)resultV1[2];
				coordRoad1[j*3+2] -= (float)deltaZ;
				coordRoad1[j*3+2] -= dd;
			}
			arrListArrowsRoadModel.add(coordRoad1);
		}
		
		// This runs after arrListArrowsDraw was cleared above, so here it leaves _vertexBuffer and
		// _indexBuffer empty; the draw list is refilled by the next draw call.
		setArrowData();
		// Road-name and panel textures follow mRoadNameList, and compass textures follow
		// mNorthYawList, one id per entry in list order.
		addRoadTexture();
		addTexture();
	}

	private List<float[]> arrListArrowsModel = new ArrayList<float[]>();
	private List<float[]> arrListArrowsDraw = new ArrayList<float[]>();
	
	/**
	 * Wraps each entry of arrListArrowsDraw in a native-order direct float buffer and pairs it
	 * with its own copy of the fan indices; positions are rewound to 0 so OpenGL reads from the
	 * start.
	 */
	private void setArrowData() {
		_vertexBuffer.clear();
		_indexBuffer.clear();
		for (int i = 0; i < arrListArrowsDraw.size(); i++) {

			ByteBuffer vbbNxt = ByteBuffer
					.allocateDirect(arrListArrowsDraw.get(i).length * 4);
			vbbNxt.order(ByteOrder.nativeOrder());
			FloatBuffer _vertexBuffertmp = vbbNxt.asFloatBuffer();
			ByteBuffer ibbNxt = ByteBuffer
					.allocateDirect(_indicesArrayNxt.length * 2);
			ibbNxt.order(ByteOrder.nativeOrder());
			ShortBuffer _indexBuffertmp = ibbNxt.asShortBuffer();
			_vertexBuffertmp.put(arrListArrowsDraw.get(i));
			_indexBuffertmp.put(_indicesArrayNxt);
			_vertexBuffertmp.position(0);
			_indexBuffertmp.position(0);
			_vertexBuffer.add(_vertexBuffertmp);
			_indexBuffer.add(_indexBuffertmp);
		}
	}

	/**
	 * Monitor for the texture swaps in addFocusTexture and addNormalTexture; a zero-length array
	 * is enough to synchronize on.
	 */
	protected byte[] lock = new byte[0];
	/**
	 * Texture id displaced by the latest addFocusTexture; there is one slot, so addNormalTexture
	 * restores correctly only the index that was focused most recently.
	 */
	private int mTemArrowTex;

	/**
	 * Evicts the keys that addRoadTexture and addTexture inserted: each road name, each compass
	 * label and the shared panel key. It returns without clearing anything until both initGL and
	 * setArrows have run.
	 */
	public void clearArrow() {
		if (mGl == null || mRoadNameList == null)
			return;

		// 动态加载（移除，清空后加入）
		arrListArrowsModel.clear();
		arrListArrowsRoadBottomModel.clear();
		arrListArrowsRoadModel.clear();
		arrListArrowsOrientationTexture.clear();
		arrListArrowsDraw.clear();
		for (int i = 0; i < mRoadNameList.size(); i++) {
			String text =  mRoadNameList.get( i );
			PanoramaImageKey panoramaImageKey = new PanoramaImageKey( text );
			mTextureCache.remove(panoramaImageKey);
		}
		
		// The loop bound is the road-name count, but the loop reads mNorthYawList, so that list
		// must be at least as long.
		for (int i = 0; i < mRoadNameList.size(); i++) {
			String text =  getOrientation(mNorthYawList.get( i ));
			PanoramaImageKey panoramaImageKey = new PanoramaImageKey( text );
			mTextureCache.remove(panoramaImageKey);
			text =  "streetview_arrow_bank";
			PanoramaImageKey panoramaImageKey2 = new PanoramaImageKey( text );
			mTextureCache.remove(panoramaImageKey2);
		}
		arrListArrowsRoadTexture.clear();
		arrListArrowsRoadBackgroundTexture.clear();
	}

	/**
	 * Labels with the same compass text share one cache key, so two arrows both pointing
	 * north-east get the same texture id, and that texture keeps the arrow image that was current
	 * when the key was first inserted.
	 */
	private void addTexture() { 
		// 箭头朝向load	
		if(mNorthYawList != null && mTextureCache != null) {
			for (int i = 0; i < mNorthYawList.size(); i++) {
				String text = getOrientation(mNorthYawList.get(i));
				Bitmap bitmap = getBitmapFromText1(text);
				PanoramaImageKey panoramaImageKey = new PanoramaImageKey( text );
				if( mTextureCache.get(panoramaImageKey) == null ) {
					mTextureCache.insertImage(panoramaImageKey, bitmap);
				}
				arrListArrowsOrientationTexture.add(mTextureCache.getTextureId(panoramaImageKey));
			}
		}
	}

	/**
	 * 动态切换箭头纹理
	 * @param index
	 */
	public void addFocusTexture(int index) { 
		// Indexes past the loaded textures are ignored. The focused label is cached under the
		// label text plus "_f", so it never replaces the normal label's entry.
		if(index < arrListArrowsOrientationTexture.size()) {

			synchronized (lock) {
				String text = getOrientation(mNorthYawList.get(index));
				Bitmap bitmap = getBitmapFromText1(text, true);
				PanoramaImageKey panoramaImageKey = new PanoramaImageKey(
						text + "_f");
				if (mTextureCache.get(panoramaImageKey) == null) {
					mTextureCache.insertImage(panoramaImageKey, bitmap);
				}

				// The current id is saved before it is replaced; remove followed by add at the
				// same index keeps the list length and the order that draw relies on.
				mTemArrowTex = arrListArrowsOrientationTexture.get(index);
				arrListArrowsOrientationTexture.remove(index);
				arrListArrowsOrientationTexture.add(index,
						mTextureCache.getTextureId(panoramaImageKey));
			}

		}
	}
	
	/**
	 * Puts mTemArrowTex back at index; without a preceding addFocusTexture, that is the field's
	 * initial 0.
	 */
	public void addNormalTexture(int index) { 
		if(index<arrListArrowsOrientationTexture.size()){
			synchronized (lock) {

				arrListArrowsOrientationTexture.remove(index);
				arrListArrowsOrientationTexture.add(index, mTemArrowTex);

			}

		}
	}
	
	/**
	 * Two loops fill arrListArrowsRoadTexture and arrListArrowsRoadBackgroundTexture with one id
	 * per road name. The panel key is the same for every arrow, so the 32x32 panel is inserted
	 * once and every entry gets the same id.
	 */
	private void addRoadTexture() { 
		// 箭头道路名load	
		if(mRoadNameList != null && mTextureCache != null) {
			for (int i = 0; i < mRoadNameList.size(); i++) {
				String text = mRoadNameList.get( i );
				
				Bitmap bitmap = getBitmapFromText2(text);
				
				PanoramaImageKey panoramaImageKey = new PanoramaImageKey( text );
				if( mTextureCache.get(panoramaImageKey) == null ) {
					mTextureCache.insertImage(panoramaImageKey, bitmap);
				}
				arrListArrowsRoadTexture.add(mTextureCache.getTextureId(panoramaImageKey));
			}
			// 箭头数据底色load
			for (int i = 0; i < mRoadNameList.size(); i++) {
				String text = "streetview_arrow_bank";
				Bitmap bitmap = getBitmapFromText3();
				PanoramaImageKey panoramaImageKey = new PanoramaImageKey( text );
				if( mTextureCache.get(panoramaImageKey) == null ) {
					mTextureCache.insertImage(panoramaImageKey, bitmap);
				}
				arrListArrowsRoadBackgroundTexture.add(mTextureCache.getTextureId(panoramaImageKey));
			}
		}
		
	}
	
	/**
	 * Filled by setArrowData from arrListArrowsDraw, one vertex buffer and one index buffer per
	 * arrow.
	 */
	private List<FloatBuffer> _vertexBuffer = new ArrayList<FloatBuffer>();
	private List<ShortBuffer> _indexBuffer = new ArrayList<ShortBuffer>();
	int one = 0x10000;
	float red = 1.0f;
	float gre = 0.9529f;
	float blu = 0.5921f;
	float colorBuffer[] = { 
			1f,1f,1f,1f, 
			1f,1f,1f,1f, 
			1f,1f,1f,1f,
			1f,1f,1f,1f,
			1f,1f,1f,1f,
			1f,1f,1f,1f,
			1f,1f,1f,1f, 
		};
	float colorBuffer1[] = {
			0f,0f,0f,0f,
			0f,0f,0f,0f,
			0f,0f,0f,0f,
	};
	float colorBuffer2[] = {
			1f,1f,1f,1e-9f,
			1f,1f,1f,1e-9f,
			1f,1f,1f,1e-9f,
			1f,1f,1f,1e-9f,
	};
	/**
	 * Distance of the drawing centre from the viewer as used by draw; at 0, every offset that draw
	 * computes is zero.
	 */
	private final double radius = 0;
	private final double movrange = 0;

	/**
	 * 绘制道路底板、道路名和方向箭头
	 * @param gl
	 */
	public void draw(GL10 gl, double yaw, double pitch) {
		int mMode = PanoramaRenderer.mMode;
		double design_radius = radius;
		
		double radians = 2*Math.PI*yaw/ 360;
		double radians1 = 2*Math.PI*pitch/ 360;
		
		double x = 0;
		double y = 0;
		double z = 0;
		// z follows the pitch and is added to each vertex's height (index 1), while y is added to
		// depth (index 2).
		z = design_radius *Math.sin(radians1);
		
		// All four branches reduce to x = r·sin(yaw) and y = -r·cos(yaw); yaw 30 gives x = 0.5r
		// and y = -0.866r. A yaw outside -180..180 matches no branch and leaves x and y at 0.
		if(yaw < -90 && yaw >= -180){
			y = -design_radius*Math.sin(-radians+Math.PI/2);
			x = design_radius*Math.cos(-radians+Math.PI/2);
			
		}else if(yaw < 0 && yaw >= -90){
			x = (-design_radius*Math.sin(-radians));
			 y = (-design_radius*Math.cos(-radians));
		}else if(yaw < 90 && yaw >= 0) {

			x = (design_radius*Math.sin(radians));
		 	y = (-design_radius*Math.cos(radians));
		}else if(yaw <= 180 && yaw >= 90){
			y = design_radius*Math.sin(radians-Math.PI/2);
			x = design_radius*Math.cos(radians-Math.PI/2);
		}
		
		// After this shift y = r·(1 - cos yaw), which is 0 at yaw 0 and 2r at yaw ±180.
		y += design_radius;
		// Returning here also skips the arrow pass, so arrListArrowsDraw is not rebuilt; after
		// clearArrow it stays empty and hit tests find no arrow.
		if(arrListArrowsRoadTexture.size() == 0)
			return;
// 底板
		gl.glPushMatrix();
		// Panel pass: blending is on and the depth test off, so the translucent strips draw over
		// the panorama in list order; the state is restored before glPopMatrix.
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
// 纹理buffer
		FloatBuffer texRoadBuff = PLCubeDataModel
				.makeFloatBuffer(texRoadCoords[0]);
		// Index i selects both the long strip's model and its panel texture, so the texture list
		// must be at least as long as the model list.
		for (int i = 0; i < arrListArrowsRoadModel.size(); i++) {
			float drawArrow[] = { 0, 0, 0, 
					0, 0, 0, 
					0, 0, 0,
					0, 0, 0, 
			};
			float drawRoad[] = {};
			drawArrow = new float[12];
			drawRoad = new float[12];
			
			float arrow1[] = arrListArrowsRoadModel.get(i);

			// Offsets are written into a fresh array, so the rotated models built by setArrows are
			// never changed by drawing.
			for (int j = 0; j < drawArrow.length / 3; j++) {
				drawArrow[j*3+0] = arrow1[j*3+0]+(float)x;
				drawArrow[j*3+1] = arrow1[j*3+1]+(float)z;
				drawArrow[j*3+2] = arrow1[j*3+2]+(float)y;
			}
			
			ByteBuffer vbbNxt = ByteBuffer.allocateDirect(drawArrow.length*4);
			vbbNxt.order(ByteOrder.nativeOrder());
			FloatBuffer _vertexBuffertmp = vbbNxt.asFloatBuffer();
			_vertexBuffertmp.put(drawArrow);
			_vertexBuffertmp.position(0);
			ByteBuffer bytColorBuf = ByteBuffer.allocateDirect(16*4);
			bytColorBuf.order(ByteOrder.nativeOrder());
			FloatBuffer _colorBuffertmp = bytColorBuf.asFloatBuffer();
			_colorBuffertmp.put(colorBuffer1);
			_colorBuffertmp.position(0);
			// 颜色
			gl.glColorPointer(4, GL10.GL_FIXED, 0,_colorBuffertmp);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, arrListArrowsRoadBackgroundTexture.get(i));
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _vertexBuffertmp);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texRoadBuff);
			// Four vertices as a triangle strip form triangles 0-1-2 and 1-2-3, which together
			// cover the quad.
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glPopMatrix();
		
// 道路名
		if (arrListArrowsRoadTexture.size() != 0) {
			gl.glPushMatrix();
			gl.glShadeModel(GL10.GL_SMOOTH);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			FloatBuffer texRoadBuff1 = PLCubeDataModel
					.makeFloatBuffer(texRoadCoords[0]);
			// Road-name pass: the shorter strip from 0.65 to 2.35 units ahead carries each name
			// texture and is drawn after the panel so it blends on top.
			for (int i = 0; i < arrListArrowsRoadBottomModel.size(); i++) {
				float drawArrow[] = { 0, 0, 0, 
						0, 0, 0, 
						0, 0, 0,
						0, 0, 0, 
				};
				float drawRoad[] = {};
					drawArrow = new float[12];
					drawRoad = new float[12];
					float arrow1[] = arrListArrowsRoadBottomModel.get(i);

					for (int j = 0; j < drawArrow.length / 3; j++) {
		// 整体
						drawArrow[j*3+0] = arrow1[j*3+0] + (float)x;
						drawArrow[j*3+1] = arrow1[j*3+1] + (float)z;
						drawArrow[j*3+2] = arrow1[j*3+2] + (float)y;
					}
				
				ByteBuffer vbbNxt = ByteBuffer.allocateDirect(drawArrow.length*4); // 由float转换为字节，故加倍
				vbbNxt.order(ByteOrder.nativeOrder());
				FloatBuffer _vertexBuffertmp = vbbNxt.asFloatBuffer();
				_vertexBuffertmp.put(drawArrow);
				_vertexBuffertmp.position(0);
				
				ByteBuffer bytColorBuf = ByteBuffer.allocateDirect(16*4);
				bytColorBuf.order(ByteOrder.nativeOrder());
				FloatBuffer _colorBuffertmp = bytColorBuf.asFloatBuffer();
				_colorBuffertmp.put(colorBuffer1);
				_colorBuffertmp.position(0);
				
				gl.glBindTexture(GL10.GL_TEXTURE_2D, arrListArrowsRoadTexture.get(i));
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _vertexBuffertmp);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texRoadBuff1);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}

			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisable(GL10.GL_BLEND);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glPopMatrix();
		
// 箭头
			gl.glPushMatrix();
			// Arrow pass, drawn last so the compass arrows sit on top of both strips.
			gl.glShadeModel(GL10.GL_SMOOTH);
			gl.glEnable(GL10.GL_TEXTURE_2D);		
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			
			FloatBuffer texBuff = PLCubeDataModel.makeFloatBuffer(texRoadCoords[0]);
			// The draw list is rebuilt every frame from the models plus the current offsets; the
			// hit tests, getArrowDraw and findMinMax read exactly these arrays.
			arrListArrowsDraw.clear();
			
			for (int i = 0; i < arrListArrowsModel.size(); i++) {
				float drawArrow[] = { 0, 0, 0, 
						0, 0, 0, 
						0, 0, 0,
						0, 0, 0 
				};
				float drawRoad[] = {};
					drawArrow = new float[12];
					drawRoad = new float[12];
					float arrow1[] = arrListArrowsModel.get(i);

					for (int j = 0; j < drawArrow.length / 3; j++) {
						drawArrow[j*3+0] = arrow1[j*3+0]+(float)x;
						drawArrow[j*3+1] = arrow1[j*3+1]+(float)z;
						drawArrow[j*3+2] = arrow1[j*3+2]+(float)y;
					}
				arrListArrowsDraw.add(drawArrow);
					ByteBuffer vbbNxt = ByteBuffer
							.allocateDirect(drawArrow.length*4);
					vbbNxt.order(ByteOrder.nativeOrder());
					FloatBuffer _vertexBuffertmp = vbbNxt.asFloatBuffer();
					_vertexBuffertmp.put(drawArrow);
					_vertexBuffertmp.position(0);
				
				// Orientation textures are indexed like the models, so the north-yaw list needs at
				// least one entry per yaw; a swap made by addFocusTexture shows from the next
				// frame.
				gl.glBindTexture(GL10.GL_TEXTURE_2D, arrListArrowsOrientationTexture.get(i));
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _vertexBuffertmp);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuff);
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
	}

	/**
	 * Counts the arrows of the latest draw rather than of setArrows, so it is 0 until the first
	 * draw after setArrows and again after clearArrow.
	 */
	public int getArrowSize() {
		return arrListArrowsDraw.size();
	}

	/**
	 * Returns the array of the latest draw; a later draw puts a new array in the list and leaves
	 * this one unchanged.
	 */
	public float[] getArrowDraw(int idx) {
		return arrListArrowsDraw.get(idx);
	}

	/**返回所点击箭头的索引**/

	public int getClkArrowIndex(float x, float y, Projector prj) {
		
		// Projects the four corners of each drawn arrow to the screen and takes their bounding
		// box; among arrows whose box strictly contains (x, y), the one with the nearest box
		// centre wins, and -1 means none matched or nothing has been drawn.
		int clickIndex = -1;
		int minDistance = 999999;
		for(int j = 0; j < arrListArrowsDraw.size(); j++) {

			float drawArrow[] = arrListArrowsDraw.get(j);
			
				float _minX = 999999;
				float _maxX = -99999;
				float _minY = 999999;
				float _maxY = -99999;

				// The flag is updated per corner: a third projected component below 1 sets it and
				// a negative screen x or y clears it, so it ends as left by the last corner that
				// changed it; a last corner with x = -3 leaves it false.
				boolean isNeedCheck = false;
				for (int k = 0; k < drawArrow.length/3; k++) {
					// Slots 0-3 hold the homogeneous input point, and slots 4-7 receive the
					// projected result, as the offsets passed to project show.
					float mScratch[] = new float[8];
					mScratch[0] = drawArrow[k*3+0];
					mScratch[1] = drawArrow[k*3+1];
					mScratch[2] = drawArrow[k*3+2];
					mScratch[3] = 1f;
					prj.project(mScratch, 0, mScratch, 4);

					float xp = mScratch[4];
					float yp = mScratch[5];
// 位于可视面前				
					if(mScratch[6] < 1) {
						isNeedCheck = true;
					}
// 可能无对象，但屏幕坐标却离中心位置很近
					if(xp < 0 || yp < 0) {
						isNeedCheck = false;
					}
					
					if (xp < _minX) {
						_minX = xp;
					}

					if (xp > _maxX) {
						_maxX = xp;
					}

					if (yp < _minY) {
						_minY = yp;
					}

					if (yp > _maxY) {
						_maxY = yp;
					}
					
				}
				
				if(isNeedCheck
						&& x > _minX
						&& x < _maxX	
						&& y > _minY
						&& y < _maxY) {
					// The distance runs from the integer-truncated box centre and is truncated
					// too: a box 100..200 by 300..400 clicked at (150, 320) gives centre (150,
					// 350) and distance 30.
					int midx = (int) ((_minX + _maxX)/2) ;
					int midy = (int)((_minY + _maxY)/2);
					int nDistance = (int)Math.sqrt((x - midx)*(x - midx)+(y - midy)*(y - midy));
					// The strict comparison keeps the earlier arrow when distances are equal.
					if(nDistance < minDistance) {
						minDistance = nDistance;
						clickIndex = j;
					}
				}
			}
		 return clickIndex;
	}
	/**
	 * Same search as getClkArrowIndex with integer coordinates, except that the box test is
	 * inclusive.
	 */
	public int getForwardArrowIndex(int x, int y, Projector prj) {
		
		int clickIndex = -1;
		int minDistance = 999999;
		for(int j = 0; j < arrListArrowsDraw.size(); j++) {

			float drawArrow[] = arrListArrowsDraw.get(j); // % 3 == 0
			
				float _minX = 999999;
				float _maxX = -99999;
				float _minY = 999999;
				float _maxY = -99999;

				boolean isNeedCheck = false;
				for (int k = 0; k < drawArrow.length/3; k++) {
					float mScratch[] = new float[8];
					mScratch[0] = drawArrow[k*3+0];
					mScratch[1] = drawArrow[k*3+1];
					mScratch[2] = drawArrow[k*3+2];
					mScratch[3] = 1f;
					prj.project(mScratch, 0, mScratch, 4);

					float xp = mScratch[4];
					float yp = mScratch[5];
// 位于可视面前				
					if(mScratch[6] < 1) {
						isNeedCheck = true;
					}
// 可能无对象，但屏幕坐标却离中心位置很近
					if(xp < 0 || yp < 0) {
						isNeedCheck = false;
					}
					
					if (xp < _minX) {
						_minX = xp;
					}

					if (xp > _maxX) {
						_maxX = xp;
					}

					if (yp < _minY) {
						_minY = yp;
					}

					if (yp > _maxY) {
						_maxY = yp;
					}
					
				}
				
				// A point exactly on a box edge passes, unlike the strict test in
				// getClkArrowIndex.
				if(x > _maxX
						|| x < _minX	
						|| y > _maxY
						|| y < _minY) {
					isNeedCheck = false;
				}
				
				if(isNeedCheck) {
					
					int midx = (int) ((_minX + _maxX)/2) ;
					int midy = (int)((_minY + _maxY)/2);
					int nDistance = (int)Math.sqrt((x - midx)*(x - midx)+(y - midy)*(y - midy));
					if(nDistance < minDistance) {
						minDistance = nDistance;
						clickIndex = j;
					}
				}
			}
		 return clickIndex;
	}

	/**
	 * 返回所点击(可以响应的区域)箭头的索引
	 * @param dxWorldLeft
	 * @param dyWorldUp
	 * @param dxWorldRight
	 * @param dyWorldDown
	 * @param prj
	 * @return
	 */
	public int getForwardArrowIndex(float dxWorldLeft, float dyWorldUp, float dxWorldRight,float dyWorldDown, Projector prj) {
		
		int clickIndex = -1;
		int minDistance = 999999;
		// Arrows that qualify are ranked by distance from the rectangle's centre.
		float x = (dxWorldLeft + dxWorldRight) / 2;
		float y = (dyWorldUp + dyWorldDown) / 2;
		for(int j = 0; j < arrListArrowsDraw.size(); j++) {

			float drawArrow[] = arrListArrowsDraw.get(j); // % 3 == 0
			
				float _minX = 999999;
				float _maxX = -99999;
				float _minY = 999999;
				float _maxY = -99999;

				boolean isNeedCheck = false;
				for (int k = 0; k < drawArrow.length/3; k++) {
					float mScratch[] = new float[8];
					mScratch[0] = drawArrow[k*3+0];
					mScratch[1] = drawArrow[k*3+1];
					mScratch[2] = drawArrow[k*3+2];
					mScratch[3] = 1f;
					prj.project(mScratch, 0, mScratch, 4);

					float xp = mScratch[4];
					float yp = mScratch[5];
					
// 位于可视面前				
					if(mScratch[6] < 1) {
						isNeedCheck = true;
					}
// 可能无对象，但屏幕坐标却离中心位置很近
					if(xp < 0 || yp < 0) {
						isNeedCheck = false;
					}
					
					if (xp < _minX) {
						_minX = xp;
					}

					if (xp > _maxX) {
						_maxX = xp;
					}

					if (yp < _minY) {
						_minY = yp;
					}

					if (yp > _maxY) {
						_maxY = yp;
					}
					
				}
				
				// Only boxes lying entirely to one side of the rectangle are rejected, so any
				// overlap counts: a box 100..200 wide against a rectangle 190..300 overlaps by 10
				// and passes.
				if(_minX > dxWorldRight
						|| _maxX < dxWorldLeft	
						|| _minY > dyWorldDown
						|| _maxY < dyWorldUp) {
					isNeedCheck = false;
				}
				
				if(isNeedCheck) {
					
					int midx = (int) ((_minX + _maxX)/2) ;
					int midy = (int)((_minY + _maxY)/2);
					int nDistance = (int)Math.sqrt((x - midx)*(x - midx)+(y - midy)*(y - midy));
					if(nDistance < minDistance) {
						minDistance = nDistance;
						clickIndex = j;
					}
				}
			}
		 return clickIndex;
	}
	
	/**
	 * Works like the forward rectangle test, but for corners whose third projected component is at
	 * least 1, and the arrow's box must lie wholly inside the rectangle rather than merely overlap
	 * it.
	 */
	public int getBackwardArrowIndex(float dxWorldLeft, float dyWorldUp, float dxWorldRight,float dyWorldDown, Projector prj) {
		
		int clickIndex = -1;
		int minDistance = 999999;
		float x = (dxWorldLeft + dxWorldRight) / 2;
		float y = (dyWorldUp + dyWorldDown) / 2;
		for(int j = 0; j < arrListArrowsDraw.size(); j++) {

			float drawArrow[] = arrListArrowsDraw.get(j); // % 3 == 0
			
				float _minX = 999999;
				float _maxX = -99999;
				float _minY = 999999;
				float _maxY = -99999;

				boolean isNeedCheck = false;
				for (int k = 0; k < drawArrow.length/3; k++) {
					float mScratch[] = new float[8];
					mScratch[0] = drawArrow[k*3+0];
					mScratch[1] = drawArrow[k*3+1];
					mScratch[2] = drawArrow[k*3+2];
					mScratch[3] = 1f;
					prj.project(mScratch, 0, mScratch, 4);

					float xp = mScratch[4];
					float yp = mScratch[5];
// 位于可视面后				
					if(mScratch[6] >= 1) {
						isNeedCheck = true;
					}
// 可能无对象，但屏幕坐标却离中心位置很近
					if(xp < 0 || yp < 0) {
						isNeedCheck = false;
					}
					
					if (xp < _minX) {
						_minX = xp;
					}

					if (xp > _maxX) {
						_maxX = xp;
					}

					if (yp < _minY) {
						_minY = yp;
					}

					if (yp > _maxY) {
						_maxY = yp;
					}
					
				}
				
				// Any edge past the rectangle rejects the arrow: a box 100..200 inside a rectangle
				// 90..300 passes, but one spanning 80..200 does not.
				if(_maxX > dxWorldRight
						|| _minX < dxWorldLeft	
						|| _maxY > dyWorldDown
						|| _minY < dyWorldUp) {
					isNeedCheck = false;
				}
				
				if(isNeedCheck) {
					
					int midx = (int) ((_minX + _maxX)/2) ;
					int midy = (int)((_minY + _maxY)/2);
					int nDistance = (int)Math.sqrt((x - midx)*(x - midx)+(y - midy)*(y - midy));
					if(nDistance < minDistance) {
						minDistance = nDistance;
						clickIndex = j;
					}
				}
			}
		 return clickIndex;
	}
	
	/**
	 * This test has no box check: every flagged arrow is ranked by distance from (x, y), so the
	 * nearest one is returned however far away it is.
	 */
	public int getBackwardArrowIndex(int x, int y, Projector prj) {
		
		int clickIndex = -1;
		int minDistance = 999999;
		for(int j = 0; j < arrListArrowsDraw.size(); j++) {

			float drawArrow[] = arrListArrowsDraw.get(j);
			
				float _minX = 999999;
				float _maxX = -99999;
				float _minY = 999999;
				float _maxY = -99999;

				boolean isNeedCheck = false;
				for (int k = 0; k < drawArrow.length/3; k++) {
					float mScratch[] = new float[8];
					mScratch[0] = drawArrow[k*3+0];
					mScratch[1] = drawArrow[k*3+1];
					mScratch[2] = drawArrow[k*3+2];
					mScratch[3] = 1f;
					prj.project(mScratch, 0, mScratch, 4);

					float xp = mScratch[4];
					float yp = mScratch[5];
// 位于可视面后				
					if(mScratch[6] >= 1) {
						isNeedCheck = true;
					}
// 可能无对象，但屏幕坐标却离中心位置很近
					if(xp < 0 || yp < 0) {
						isNeedCheck = false;
					}
					
					if (xp < _minX) {
						_minX = xp;
					}

					if (xp > _maxX) {
						_maxX = xp;
					}

					if (yp < _minY) {
						_minY = yp;
					}

					if (yp > _maxY) {
						_maxY = yp;
					}
					
				}
				
				if(isNeedCheck) {
					
					int midx = (int) ((_minX + _maxX)/2) ;
					int midy = (int)((_minY + _maxY)/2);
					int nDistance = (int)Math.sqrt((x - midx)*(x - midx)+(y - midy)*(y - midy));
					if(nDistance < minDistance) {
						minDistance = nDistance;
						clickIndex = j;
					}
				}
			}
		 return clickIndex;
	}
	
	/**
	 * Computes the world-space bounding box of one drawn arrow, stores it in the min/max fields
	 * for findMid, and returns the extents in the order x, z, y.
	 */
	public float[] findMinMax(int idx) {
		minX = 9999999;
		maxX = -9999999;
		minY = 9999999;
		maxY = -9999999;
		minZ = 9999999;
		maxZ = -9999999;
		// An out-of-range index returns tiny non-zero extents and leaves the sentinel bounds in
		// place, so a following findMid gives (0, 0, 0).
		if (idx < 0 || idx >= arrListArrowsDraw.size()) {
			float[] ret = { 0.00001f, 0.00001f, 0.00001f };
			return ret;
		}
		float[] tempVerteicesNxt = arrListArrowsDraw.get(idx);

		for (int i = 0; i < tempVerteicesNxt.length / 3; i++) {
			if (tempVerteicesNxt[i * 3] < minX) {
				minX = tempVerteicesNxt[i * 3];
			}
			if (tempVerteicesNxt[i * 3] > maxX) {
				maxX = tempVerteicesNxt[i * 3];
			}
			if (tempVerteicesNxt[i * 3 + 1] < minY) {
				minY = tempVerteicesNxt[i * 3 + 1];
			}
			if (tempVerteicesNxt[i * 3 + 1] > maxY) {
				maxY = tempVerteicesNxt[i * 3 + 1];
			}
			if (tempVerteicesNxt[i * 3 + 2] < minZ) {
				minZ = tempVerteicesNxt[i * 3 + 2];
			}
			if (tempVerteicesNxt[i * 3 + 2] > maxZ) {
				maxZ = tempVerteicesNxt[i * 3 + 2];
			}

		}
		// A flat arrow has all its vertices at one height, so the y extent in the last slot is 0.
		float[] ret = { maxX - minX, maxZ - minZ, maxY - minY };
		return ret;
	}
		
	/**
	 * Midpoint of the bounds left by the latest findMinMax call; the result depends only on those
	 * stored bounds, so findMinMax must be called for the same arrow first.
	 */
	public float[] findMid(int idx) {
		float midX = (minX + maxX) / 2;
		float midY = (minY + maxY) / 2;
		float midZ = (minZ + maxZ) / 2;
		float[] mid = { midX, midY, midZ };
		return mid;
	}

	/**
	 * Per-arrow lists kept in step by index: the strip models from setArrows and the texture ids
	 * from addTexture and addRoadTexture.
	 */
	private List<float[]> arrListArrowsRoadModel = new ArrayList<float[]>();
	private List<float[]> arrListArrowsRoadBottomModel = new ArrayList<float[]>();
	private List<Integer> arrListArrowsOrientationTexture = new ArrayList<Integer>();
	private List<Integer> arrListArrowsRoadTexture = new ArrayList<Integer>();
	private List<Integer> arrListArrowsRoadBackgroundTexture = new ArrayList<Integer>();

	float texCoords[][] = {
			{
			   	1.00f, 1.00f, // 上下左右
			   	1.00f, 0.00f,
			   	0.00f, 1.00f,
			   	0.00f, 0.00f,
			},
	}; 
	
	/**
	 * UV pairs for the four strip vertices in their draw order; the panel, road-name and arrow
	 * passes all use this set.
	 */
	float texRoadCoords[][] = {
			{
			   	0.00f, 1.00f, // 上下左右
			   	0.00f, 0.00f,
			   	1.00f, 1.00f,
			   	1.00f, 0.00f,
			},
	}; 
	
	/**
	 * Maps a north-relative yaw in degrees to one of eight compass labels: within 5 degrees of 0,
	 * 90, 180, 270 or 360 gives a cardinal label, and the ranges between give the diagonal ones.
	 * Earlier checks win, so 85.05 lands in the north-east range before the east check, while 92
	 * gives east.
	 */
	private String getOrientation(double yaw) {
		
		// Only one turn is added or removed, so -400 becomes -40, matches no range, and keeps the
		// default north label.
		if ( yaw < 0 ) {
			yaw += 360;
		}else if (yaw > 360){
			yaw -= 360;
		}
		
		String orientation = "北";
		if (Math.abs(yaw - 0) < 5) {
			orientation = "北";
		} else if (yaw > 0 && yaw < 85.1) {
			orientation = "东北";
		} else if (Math.abs(yaw - 90) < 5) {
			orientation = "东";
		} else if (yaw > 90 && yaw < 175.1) {
			orientation = "东南";
		} else if (Math.abs(yaw - 180) < 5) {
			orientation = "南";
		} else if (yaw > 180 && yaw < 265.1) {
			orientation = "西南";
		} else if (Math.abs(yaw - 270) < 5) {
			orientation = "西";
		} else if (yaw > 270 && yaw < 355.1) {
			orientation = "西北";
		} else if (Math.abs(yaw - 360) < 5) {
			orientation = "北";
		}

		
		return orientation;
		
	}

	/**
	 * Draws the compass text over the focus or normal arrow image on a 128x128 bitmap.
	 * One-character labels use size 40 at (44, 84); two-character labels use (int)(20·1.7) = 34 at
	 * x = (128 - 68)/2 = 30 with baseline 34 + 47 = 81.
	 */
	private Bitmap getBitmapFromText1(String text, boolean focus) { // orientation
		int width = 50;
		int height = 50;
		int textSize = 20;
		int tranX = textSize;
		int tranY = textSize * 2;
		int size = text.length();
		if (size == 1) {
			width = textSize * 2;
			height = textSize * 2;
			textSize = textSize * 2;
			tranX = textSize + 4;
			tranY = textSize + 44;

		} else if (size == 2) {
			width = textSize * 2;
			height = textSize;
			textSize = (int) (textSize * 1.7f);
			tranX = (128 - textSize * 2) / 2;
			tranY = textSize + (128 - textSize) / 2;
		}
		width = nextPowerOfTwo(width);
		height = nextPowerOfTwo(height);

		// The bitmap is always 128x128, a power of two in both directions; the arrow image is
		// drawn unscaled at the origin, and any area it does not cover stays transparent.
		Bitmap bmp = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bmp);

		if (focus) {
			canvasTemp.drawBitmap(mArrowFocusBitmap, 0, 0, null);
		} else {
			canvasTemp.drawBitmap(mArrowNormalBitmap, 0, 0, null);
		}
		
		canvasTemp.drawARGB(0, 0, 0, 0);
        Paint p = new Paint();
        Typeface font = Typeface.create("宋体", Typeface.BOLD);
        p.setColor(Color.BLACK);
        p.setTypeface(font);
        p.setTextSize(textSize);

        // The y argument is the text baseline, which is why each tranY includes the text size.
        canvasTemp.drawText(text, tranX, tranY, p);
        
		canvasTemp.save(Canvas.ALL_SAVE_FLAG);
		canvasTemp.restore();
		return bmp;

	}

	/**
	 * Same layout as the two-argument version, but takes whichever image setBitmap, setFocus or
	 * setNormal left in mArrowBitmap.
	 */
	private Bitmap getBitmapFromText1(String text) { // orientation
		int width = 50;
		int height = 50;
		int textSize = 20;
		int tranX = textSize;
		int tranY = textSize * 2;
		int size = text.length();
		if (size == 1) {
			width = textSize * 2;
			height = textSize * 2;
			textSize = textSize * 2;
			tranX = textSize + 4;
			tranY = textSize + 44;

		} else if (size == 2) {
			width = textSize * 2;
			height = textSize;
			textSize = (int) (textSize * 1.7f);
			tranX = (128 - textSize * 2) / 2;
			tranY = textSize + (128 - textSize) / 2;
		}
		width = nextPowerOfTwo(width);
		height = nextPowerOfTwo(height);

		Bitmap bmp = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bmp);
		canvasTemp.drawBitmap(mArrowBitmap, 0, 0, null);

		canvasTemp.drawARGB(0, 0, 0, 0);
        Paint p = new Paint();
        Typeface font = Typeface.create("宋体", Typeface.BOLD);
        p.setColor(Color.BLACK);
        p.setTypeface(font);
        p.setTextSize(textSize);

        canvasTemp.drawText(text, tranX, tranY, p);
        
		canvasTemp.save(Canvas.ALL_SAVE_FLAG);
		canvasTemp.restore();
		return bmp;

	}

	/**
	 * Renders a road name as a column of white, slightly translucent characters on a transparent
	 * power-of-two bitmap; the height left over after rounding is split between line spacing and a
	 * top margin.
	 */
	private Bitmap getBitmapFromText2(String text) {
		// A null name becomes one space, so the sizing below still has one line.
		if (text == null) {
			text = " ";
		}
		int size = text.length();
		int width = 64;
		int textSize = width;
		TextPaint textPaint = new TextPaint();
		Typeface font = Typeface.create("宋体", Typeface.BOLD); 
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(font);
		textPaint.setTextSize(textSize);
		textPaint.setAlpha(234);
		textPaint.setAntiAlias(true);

		int i = (int) textPaint.measureText("大", 0, 1); // 一个字宽度
		Paint.FontMetrics fm = textPaint.getFontMetrics();

		// Line height runs from the top of the tallest glyph to the descent, plus 2 pixels of
		// padding.
		int textHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
		int height = width;
		// The height assumes one line per character, matching a layout that is only textSize
		// pixels wide.
		height = textHeight * size;
		int initHeight = height;
		// 64 is already a power of two, so only the height changes; an empty name gives height 0,
		// which becomes 2.
		width = nextPowerOfTwo(width);
		height = nextPowerOfTwo(height);

		// Padding added by rounding is spread per line as extra spacing, capped at 20% of a line:
		// with a line of 80 and five characters, 400 rounds to 512 and 112/5 = 22.4 gives 0.28,
		// capped to 0.2. For an empty name the float division yields infinity, which the cap also
		// turns into 0.2.
		float tap = height - initHeight;
		float wordTap = tap / size;
		float wordTapRatio = wordTap / textHeight;
		if (wordTapRatio > 0.20f) {
			wordTapRatio = 0.20f;
		}
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bmp);

		canvasTemp.drawARGB(0, 255, 255, 255);
		// The spacing multiplier 1 + wordTapRatio spreads the lines into the rounded height, and
		// the textSize width wraps wider text onto the following lines.
		StaticLayout layout = new StaticLayout(text, textPaint,
				textSize,
				Layout.Alignment.ALIGN_NORMAL, 1.0F + wordTapRatio, 0.0F, true);
		// Whatever height the spaced lines leave becomes the top offset, plus a fifth of itself
		// capped at 60: in the five-character case 512 - 400·1.2 = 32, plus 6, starts the text at
		// 38.
		int headTap = (int) (height - textHeight * size * (1.0F + wordTapRatio));
		int temTap = (int) (headTap * 0.2f);
		if (temTap > 60) {
			temTap = 60;
		}
		headTap = headTap + temTap;
		// The x offset is (64 - 64)/2 = 0 at these sizes.
		canvasTemp.translate((width - textSize) / 2, headTap);
		layout.draw(canvasTemp);

		canvasTemp.save(Canvas.ALL_SAVE_FLAG);
		canvasTemp.restore();
		return bmp;
	}

	/**
	 * Builds the 32x32 translucent panel shared by all road strips, filled with alpha 89 of 255.
	 */
	private Bitmap getBitmapFromText3() {
		Bitmap bmp = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bmp);

		canvasTemp.drawARGB(89, 245, 255, 250); 

		canvasTemp.save(Canvas.ALL_SAVE_FLAG);
		canvasTemp.restore();
		return bmp;
	}

	/**
	 * Clearing the lowest set bit leaves zero only when a single bit is set: 64 & 63 = 0, while 48
	 * & 47 = 32.
	 */
	private boolean isPowerOfTwo(int x) {
		return (x != 0) && ((x - 1) & x) == 0;
	}

	/**
	 * Returns the input if it is already a power of two, otherwise the smallest 2^i with i ≥ 1
	 * that is at least the input: 50 gives 64, 3 gives 4, and 0 gives 2.
	 */
	private int nextPowerOfTwo(int minimum) {

		if (!isPowerOfTwo(minimum)) {
			int i = 0;
			do {
				i++;
			} while (Math.pow(2, i) >= minimum ? false : true);
			minimum = (int) Math.pow(2, i);
		}
		return minimum;
	}

	/**
	 * z 除以 (90 + yaw) 度角的正切
	 */
	private float convert(double z, double x, double yaw) {
		// tan(90° + yaw) equals -1/tan(yaw), so the result is -z·tan(yaw) with yaw in degrees; yaw
		// 45 gives -z.
		float tem = (float) (z / Math.tan((90 + yaw) / 180 * Math.PI));
		return tem;
	}
}
