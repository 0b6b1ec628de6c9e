/*
 * Places label markers around a panorama viewer as textured quads drawn with OpenGL ES 1.x, and
 * maps screen taps back to them. setLabel takes parallel angle and radius lists and asks
 * PlMarkerModel and PlMarkerIndicateModel for quad extents at each radius. It passes every corner
 * through RotateUtil.yRotate and keeps the results in two lists indexed by label. It then uploads
 * one texture per label from the bitmap given to setBitmap and one per name, drawn as text into a
 * bitmap; both uploads need the GL10 stored by initGL first. draw rebuilds vertex buffers from the
 * lists each frame, and getMarkerScreenLocation and getClkArrowIndex project the same corners
 * through a Projector.
 */
package com.qualelin.panorama.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.text.TextPaint;

import com.qualelin.panorama.frame.Projector;
import com.qualelin.panorama.structs.PlMarkerIndicateModel;
import com.qualelin.panorama.structs.PlMarkerModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PLMarker {

	private ArrayList<Double> testList;
	/**
	 * Vertex buffer for a label quad; setLabelData refills it from position 0 for each label, so
	 * it ends holding the last label's corners, doubled.
	 */
	private FloatBuffer mFVertexBuffer;

	private FloatBuffer mFTexBuffer;

	private Bitmap mBitmap;

	/**
	 * Corner count of every quad; corners are stored as x, y, z triples, so each quad is 12 floats
	 * and 4 short indices.
	 */
	private final int VERTS = 4;

	private byte[] lock = new byte[0];

	private ShortBuffer mIndexBuffer;

	/**
	 * Holds the last texture name generated by addLabelTexture; every generated name is also
	 * appended to labelImageModeTextureList.
	 */
	private int mTextureID;

	/**
	 * Buffers and texture for a fixed background quad, filled by setLabelBackgroundData and
	 * addBgTexture.
	 */
	private FloatBuffer mFBgVertexBuffer;
	private FloatBuffer mFBgTexBuffer;
	private ShortBuffer mBgIndexBuffer;
	private int mBgTextureID;

	/**
	 * Indicate-quad buffers; setLabelData reallocates them for every label, so afterwards they
	 * hold the last label's quad.
	 */
	private FloatBuffer mFNameVertexBuffer;
	private FloatBuffer mFNameTexBuffer;
	private ShortBuffer mNameIndexBuffer;
	private int mNameTextureID;

	/**
	 * GL handle stored by initGL; while it is null, setLabel computes geometry but creates no
	 * textures, and clearLabels does nothing.
	 */
	private GL10 mGL;

	/**
	 * Size models queried after setDistance(r) for the extents of the marker image quad and its
	 * indicate quad.
	 */
	private PlMarkerModel mPlMarkerModel;
	private PlMarkerIndicateModel mPlMarkerIndicateModel;

	/**
	 * Texture coordinates in the same corner order as the quads (left-bottom, left-top,
	 * right-bottom, right-top): bottom corners get t = 1 and top corners t = 0, left corners s = 0
	 * and right corners s = 1.
	 */
	private float[] texCoord = { 0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f };

	// 每个标注的顶点坐标及对应纹理
	private ArrayList<float[]> labelImageModelList = new ArrayList<float[]>();
	/**
	 * Rotated, unscaled indicate-quad corners per label, 12 floats each, at the same index as
	 * labelImageModelList.
	 */
	private ArrayList<float[]> labelNameModelList = new ArrayList<float[]>();
	/**
	 * GL texture names for the marker images, one per entry of labelImageModelList; draw reads
	 * them by the same index.
	 */
	private ArrayList<Integer> labelImageModeTextureList = new ArrayList<Integer>();

	/**
	 * GL texture names of the rendered name bitmaps, in the order of the names list; draw pairs
	 * entry i with labelNameModelList entry i.
	 */
	private ArrayList<Integer> labelIndicateTextureList = new ArrayList<Integer>();

	public PLMarker() {

	}

	/**
	 * Replaces all markers. The lists are read by index, so the radius list must be at least as
	 * long as the angle list, which sets the label count. Call initGL and setBitmap first, since
	 * textures are only made when the GL handle is set, and every marker texture is uploaded from
	 * the current bitmap.
	 */
	public void setLabel(List<Double> labelAngleList,
			List<Double> labelRadiusList, List<String> plMarkerLabelNameList) {
		// Deletes the previous textures before new ones are generated, so old names do not stay
		// attached to reused indices.
		clearLabels();

		mPlMarkerModel = new PlMarkerModel();
		mPlMarkerIndicateModel = new PlMarkerIndicateModel();

		this.setLabelData(labelAngleList, labelRadiusList, plMarkerLabelNameList);

		// Runs after setLabelData because it makes one texture per entry that setLabelData put in
		// labelImageModelList.
		this.addLabelTexture();

		// Without names or GL, labelIndicateTextureList stays empty and draw skips every indicate
		// quad through its Math.min bound.
		if (mGL != null && plMarkerLabelNameList != null) {
			this.addLabelNameTexture(plMarkerLabelNameList);
		}
	}

	/**
	 * Only stores the handle for later texture work; no GL state is changed here.
	 */
	public void initGL(GL10 gl) {
		mGL = gl;

	}

	/**
	 * Releases each marker and name texture with glDeleteTextures and empties the lists; with no
	 * GL handle stored it leaves everything as it is.
	 */
	public void clearLabels() {

		if (mGL != null) {

			labelImageModelList.clear();
			labelNameModelList.clear();

			for (int i = 0; i < labelImageModeTextureList.size(); i++) {
				int[] tem = { labelImageModeTextureList.get(i).intValue() };
				mGL.glDeleteTextures(1, tem, 0);
			}
			labelImageModeTextureList.clear();

			for (int i = 0; i < labelIndicateTextureList.size(); i++) {
				int[] tem = { labelIndicateTextureList.get(i).intValue() };
				mGL.glDeleteTextures(1, tem, 0);
			}

			labelIndicateTextureList.clear();
		}

	}

	/**
	 * Computes the corners of both quads for each label and appends them to labelImageModelList
	 * and labelNameModelList. An empty angle list adds nothing and leaves the image buffers
	 * allocated but unfilled.
	 */
	private void setLabelData(List<Double> labelAngleList,
			List<Double> labelRadiusList, List<String> plMarkerLabelNameList) {

		// Buffers to be passed to gl*Pointer() functions
		// must be direct, i.e., they must be placed on the
		// native heap where the garbage collector cannot
		// move them.
		//
		// Buffers with multi-byte datatypes (e.g., short, int, float)
		// must have their byte order set to native order

		ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();

		ByteBuffer tbb = ByteBuffer.allocateDirect(texCoord.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		mFTexBuffer = tbb.asFloatBuffer();

		// Texture coordinates are written once here; the loop below only rewrites the vertex and
		// index buffers.
		mFTexBuffer.put(texCoord);

		ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();

		// The angle list decides how many labels are built; the radius list is indexed with the
		// same i.
		int labelSize = labelAngleList.size();
		{
			labelImageModelList.clear();

			for (int i = 0; i < labelSize; i++) {
				double r = labelRadiusList.get(i).doubleValue();

				double angle = labelAngleList.get(i).doubleValue();

				float tempR = 0;
				float left = 0;
				float top = 0;
				float right = 0;
				float bottom = 0;
				// The model derives its extents from the distance, so setDistance must precede the
				// getters below; the quad spans x from -right to +right and y from bottom to top,
				// at z = -distance.
				mPlMarkerModel.setDistance(r);
				tempR = mPlMarkerModel.getRight();
				left = -tempR;
				top = mPlMarkerModel.getTop();
				right = tempR;
				bottom = mPlMarkerModel.getBottom();

				float coords[] = {
						// X, Y, Z
						left, // 左下
						bottom, -(float) mPlMarkerModel.getDistance(),

						left, // 左上
						top, -(float) mPlMarkerModel.getDistance(),

						right, // 右下
						bottom, -(float) mPlMarkerModel.getDistance(),

						right, // 右上
						top, -(float) mPlMarkerModel.getDistance() };

				// Rotates each corner as a homogeneous point (w = 1) by the label angle, given in
				// degrees and converted to radians; all four corners share the angle, so the quad
				// moves as a whole.
				for (int qq = 0; qq < coords.length / 3; qq++) {
					double[] beforeN = { coords[qq * 3 + 0],
							coords[qq * 3 + 1], coords[qq * 3 + 2], 1 };

					double testlen = beforeN[0];

					double[] afterN = RotateUtil.yRotate(Math.toRadians(angle),
							beforeN);

					coords[qq * 3 + 0] = (float) afterN[0];
					coords[qq * 3 + 1] = (float) afterN[1];
					coords[qq * 3 + 2] = (float) afterN[2];
				}

				// The list keeps the unscaled corners; the GL buffers and draw double every
				// coordinate.
				labelImageModelList.add(coords);

				// With three labels this fills the 12-float buffer three times, each time from
				// position 0 because of the rewind below, so only the last label's quad remains.
				for (int j = 0; j < VERTS; j++) {

					for (int a = 0; a < 3; a++) {

						mFVertexBuffer.put(coords[j * 3 + a] * 2);
					}
				}

				// Indices 0, 1, 2, 3 make the four corners one triangle strip: triangles (0,1,2)
				// and (1,2,3) cover the quad.
				for (int j = 0; j < VERTS; j++) {
					mIndexBuffer.put((short) j);
				}

				// Rewinds all three buffers so a gl*Pointer call reads from the first element.
				mFVertexBuffer.position(0);
				mFTexBuffer.position(0);
				mIndexBuffer.position(0);

				// The indicate-quad buffers are allocated afresh on each pass, unlike the image
				// buffers above.
				ByteBuffer vbb2 = ByteBuffer.allocateDirect(VERTS * 3 * 4);
				vbb2.order(ByteOrder.nativeOrder());
				mFNameVertexBuffer = vbb2.asFloatBuffer();

				ByteBuffer tbb2 = ByteBuffer.allocateDirect(texCoord.length * 4);
				tbb2.order(ByteOrder.nativeOrder());
				mFNameTexBuffer = tbb2.asFloatBuffer();

				mFNameTexBuffer.put(texCoord);

				ByteBuffer ibb2 = ByteBuffer.allocateDirect(VERTS * 2);
				ibb2.order(ByteOrder.nativeOrder());
				mNameIndexBuffer = ibb2.asShortBuffer();

				// Same distance as the image quad, but the extents come from the indicate model.
				mPlMarkerIndicateModel.setDistance(r);

				float left2 = -mPlMarkerIndicateModel.getRight();
				float top2 = mPlMarkerIndicateModel.getTop();
				float right2 = mPlMarkerIndicateModel.getRight();
				float bottom2 = mPlMarkerIndicateModel.getBottom();

				// The z of these corners is taken from the image model's distance, so both quads
				// of a label sit at the same depth before rotation.
				float coords2[] = {

				left2, // 左下
						bottom2, -(float) mPlMarkerModel.getDistance(),

						left2, // 左上
						top2, -(float) mPlMarkerModel.getDistance(),

						right2, // 右下
						bottom2, -(float) mPlMarkerModel.getDistance(),

						right2, // 右上
						top2, -(float) mPlMarkerModel.getDistance() };

				for (int qq = 0; qq < coords2.length / 3; qq++) {
					double[] beforeN = { coords2[qq * 3 + 0],
							coords2[qq * 3 + 1], coords2[qq * 3 + 2], 1 };

					double testlen = beforeN[0];

					double[] afterN = RotateUtil.yRotate(Math.toRadians(angle),
							beforeN);

					coords2[qq * 3 + 0] = (float) afterN[0];
					coords2[qq * 3 + 1] = (float) afterN[1];
					coords2[qq * 3 + 2] = (float) afterN[2];
				}

				// Same index as the image quad just added, which lets getClkArrowIndex return one
				// index for either quad.
				labelNameModelList.add(coords2);

				for (int j = 0; j < VERTS; j++) {

					for (int a = 0; a < 3; a++) {

						mFNameVertexBuffer.put(coords2[j * 3 + a] * 2);
					}
				}

				for (int j = 0; j < VERTS; j++) {
					mNameIndexBuffer.put((short) j);
				}

				mFNameVertexBuffer.position(0);
				mNameIndexBuffer.position(0);
				mFNameTexBuffer.position(0);
			}
		}
	}

	/**
	 * Builds a fixed quad spanning x ±1.49 and y 4.0 to 5.2 at z -10.55; doubling on upload gives
	 * ±2.98, 8.0 to 10.4 and -21.1.
	 */
	private void setLabelBackgroundData() {

		// Buffers to be passed to gl*Pointer() functions
		// must be direct, i.e., they must be placed on the
		// native heap where the garbage collector cannot
		// move them.
		//
		// Buffers with multi-byte datatypes (e.g., short, int, float)
		// must have their byte order set to native order

		ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mFBgVertexBuffer = vbb.asFloatBuffer();

		ByteBuffer tbb = ByteBuffer.allocateDirect(texCoord.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		mFBgTexBuffer = tbb.asFloatBuffer();

		mFBgTexBuffer.put(texCoord);

		ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
		ibb.order(ByteOrder.nativeOrder());
		mBgIndexBuffer = ibb.asShortBuffer();

		float left = -1.49f;
		float right = 1.49f;
		float top = 5.2f;
		float bottom = 4.0f;

		float coords[] = {
				// X, Y, Z
				left, bottom, -10.55f, left, top, -10.55f, right, bottom,
				-10.55f, right, top, -10.55f };

		for (int j = 0; j < VERTS; j++) {

			for (int a = 0; a < 3; a++) {

				mFBgVertexBuffer.put(coords[j * 3 + a] * 2);
			}
		}

		for (int j = 0; j < VERTS; j++) {
			mBgIndexBuffer.put((short) j);
		}

		mFBgVertexBuffer.position(0);
		mBgIndexBuffer.position(0);

		mFBgTexBuffer.position(0);

	}

	/**
	 * Builds one fixed quad, x ±0.39 and y -1.2 to -0.4 at z -4.05, into the indicate buffers;
	 * doubling gives ±0.78, -2.4 to -0.8 and -8.1.
	 */
	private void setLabelNameData() {

		// Buffers to be passed to gl*Pointer() functions
		// must be direct, i.e., they must be placed on the
		// native heap where the garbage collector cannot
		// move them.
		//
		// Buffers with multi-byte datatypes (e.g., short, int, float)
		// must have their byte order set to native order

		ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mFNameVertexBuffer = vbb.asFloatBuffer();

		ByteBuffer tbb = ByteBuffer.allocateDirect(texCoord.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		mFNameTexBuffer = tbb.asFloatBuffer();

		mFNameTexBuffer.put(texCoord);

		ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
		ibb.order(ByteOrder.nativeOrder());
		mNameIndexBuffer = ibb.asShortBuffer();

		float left = -0.39f;
		float right = 0.39f;
		float top = -0.4f;
		float bottom = -1.2f;

		float coords[] = {
				// X, Y, Z
				left, bottom, -4.05f, left, top, -4.05f, right, bottom, -4.05f,
				right, top, -4.05f };

		for (int j = 0; j < VERTS; j++) {

			for (int a = 0; a < 3; a++) {

				mFNameVertexBuffer.put(coords[j * 3 + a] * 2);
			}
		}

		for (int j = 0; j < VERTS; j++) {
			mNameIndexBuffer.put((short) j);
		}

		mFNameVertexBuffer.position(0);
		mNameIndexBuffer.position(0);

		mFNameTexBuffer.position(0);

	}

	/**
	 * Generates one texture per label, each uploaded from mBitmap, so all markers show the same
	 * image but own separate texture names.
	 */
	private void addLabelTexture() {

		if (mGL != null) {

			for (int i = 0; i < labelImageModelList.size(); i++) {
				mGL.glDisable(GL10.GL_DITHER);

				mGL.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

				mGL.glClearColor(0.5f, 0.5f, 0.5f, 1);
				mGL.glShadeModel(GL10.GL_SMOOTH);
				mGL.glEnable(GL10.GL_DEPTH_TEST);

				mGL.glEnable(GL10.GL_TEXTURE_2D);
				int[] textures = new int[1];
				mGL.glGenTextures(1, textures, 0);
				mTextureID = textures[0];

				// Recorded as soon as it is generated so clearLabels can delete it later.
				labelImageModeTextureList.add(mTextureID);

				mGL.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
				// No mipmaps are uploaded, so the minifying filter must be a non-mipmap mode such
				// as GL_NEAREST for the texture to be complete.
				mGL.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				mGL.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
						GL10.GL_CLAMP_TO_EDGE);
				mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
						GL10.GL_CLAMP_TO_EDGE);

				// GL_REPLACE makes each fragment take the texel colour and alpha outright,
				// ignoring the current colour.
				mGL.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
						GL10.GL_REPLACE);

				// Uploads the bitmap as mip level 0 of the texture bound above; GLUtils takes the
				// format from the bitmap.
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
			}

		}

	}

	/**
	 * Creates the background texture from getBgBitmap; it needs the GL handle set, as it does not
	 * check for null.
	 */
	private void addBgTexture() {
		mGL.glDisable(GL10.GL_DITHER);

		mGL.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

		mGL.glClearColor(0.5f, 0.5f, 0.5f, 1);
		mGL.glShadeModel(GL10.GL_SMOOTH);
		mGL.glEnableClientState(GL10.GL_DEPTH_TEST);

		mGL.glEnableClientState(GL10.GL_TEXTURE_2D);
		int[] textures = new int[1];
		mGL.glGenTextures(1, textures, 0);
		mBgTextureID = textures[0];
		mGL.glBindTexture(GL10.GL_TEXTURE_2D, mBgTextureID);
		mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);
		mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);

		mGL.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_REPLACE);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, getBgBitmap(), 0);

	}

	/**
	 * Makes one texture per name, in list order, from a bitmap drawn by getNameBitmap; null
	 * entries are drawn as a single space. The caller checks mGL and the list for null.
	 */
	private void addLabelNameTexture(List<String> plMarkerLabelNameList) {

		for (int i = 0; i < plMarkerLabelNameList.size(); i++) {

			mGL.glDisable(GL10.GL_DITHER);

			mGL.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

			mGL.glClearColor(0.5f, 0.5f, 0.5f, 1);
			mGL.glShadeModel(GL10.GL_SMOOTH);
			mGL.glEnable(GL10.GL_DEPTH_TEST);

			mGL.glEnable(GL10.GL_TEXTURE_2D);
			int[] textures = new int[1];
			mGL.glGenTextures(1, textures, 0);

			mNameTextureID = textures[0];
			mGL.glBindTexture(GL10.GL_TEXTURE_2D, mNameTextureID);
			mGL.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			mGL.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_CLAMP_TO_EDGE);
			mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_CLAMP_TO_EDGE);

			mGL.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
					GL10.GL_REPLACE);

			GLUtils.texImage2D(
					GL10.GL_TEXTURE_2D,
					0,
					getNameBitmap((String) plMarkerLabelNameList.get(i)), 0);

			// Appended after the upload; its index matches the name's position and thus the
			// label's indicate quad.
			labelIndicateTextureList.add(mNameTextureID);
		}

	}

	/**
	 * The bitmap must be set before setLabel, since addLabelTexture reads it once per label.
	 */
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;

	}

	/**
	 * Draws every marker quad, then every indicate quad, each pass inside its own matrix push and
	 * pop. Depth testing is off and blending on while drawing, so quads are painted in list order
	 * whatever their depth; afterwards depth testing is switched back on and blending off.
	 */
	public void draw(GL10 gl) {

		if (true) {

			gl.glPushMatrix();

			gl.glShadeModel(GL10.GL_SMOOTH);

			gl.glEnable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_DEPTH_TEST);

			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			gl.glFrontFace(GL10.GL_CCW);

			gl.glActiveTexture(GL10.GL_TEXTURE0);

			// Expects one texture name per marker quad; setLabel provides that only when initGL
			// ran before it.
			for (int i = 0; i < labelImageModelList.size(); i++) {

				// Fresh direct buffers are built per quad on every frame from the stored corners,
				// doubled as in setLabelData.
				ByteBuffer vbb2 = ByteBuffer.allocateDirect(VERTS * 3 * 4);
				vbb2.order(ByteOrder.nativeOrder());
				FloatBuffer _FVertexBuffer = vbb2.asFloatBuffer();

				ByteBuffer tbb2 = ByteBuffer.allocateDirect(texCoord.length * 4);
				tbb2.order(ByteOrder.nativeOrder());
				FloatBuffer _FTexBuffer = tbb2.asFloatBuffer();

				_FTexBuffer.put(texCoord);

				ByteBuffer ibb2 = ByteBuffer.allocateDirect(VERTS * 2);
				ibb2.order(ByteOrder.nativeOrder());
				ShortBuffer _IndexBuffer = ibb2.asShortBuffer();

				for (int j = 0; j < VERTS; j++) {

					for (int a = 0; a < 3; a++) {

						_FVertexBuffer.put(labelImageModelList.get(i)[j * 3 + a] * 2);
					}
				}

				for (int j = 0; j < VERTS; j++) {
					_IndexBuffer.put((short) j);
				}

				_FVertexBuffer.position(0);
				_FTexBuffer.position(0);
				_IndexBuffer.position(0);

				gl.glBindTexture(GL10.GL_TEXTURE_2D,
						labelImageModeTextureList.get(i).intValue());

				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _FVertexBuffer);

				gl.glEnable(GL10.GL_TEXTURE_2D);

				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _FTexBuffer);

				// Four indices as a strip draw the quad as two triangles.
				gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, VERTS,
						GL10.GL_UNSIGNED_SHORT, _IndexBuffer);
			}

			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);

			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisable(GL10.GL_BLEND);
			gl.glEnable(GL10.GL_DEPTH_TEST);

			gl.glPopMatrix();

			/** ===================== Indicate ===================== **/
			gl.glPushMatrix();

			gl.glShadeModel(GL10.GL_SMOOTH);

			gl.glEnable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_DEPTH_TEST);

			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			gl.glFrontFace(GL10.GL_CCW);

			// Bounded by the shorter list, so quads without a name texture, or the reverse, are
			// skipped rather than read past the end.
			for (int i = 0; i < Math.min(labelNameModelList.size(),
					labelIndicateTextureList.size()); i++) {

				ByteBuffer vbb3 = ByteBuffer.allocateDirect(VERTS * 3 * 4);
				vbb3.order(ByteOrder.nativeOrder());
				FloatBuffer _FNameVertexBuffer = vbb3.asFloatBuffer();

				ByteBuffer tbb3 = ByteBuffer.allocateDirect(texCoord.length * 4);
				tbb3.order(ByteOrder.nativeOrder());
				FloatBuffer _FNameTexBuffer = tbb3.asFloatBuffer();

				_FNameTexBuffer.put(texCoord);

				ByteBuffer ibb3 = ByteBuffer.allocateDirect(VERTS * 2);
				ibb3.order(ByteOrder.nativeOrder());
				ShortBuffer _NameIndexBuffer = ibb3.asShortBuffer();

				for (int j = 0; j < VERTS; j++) {

					for (int a = 0; a < 3; a++) {

						_FNameVertexBuffer.put(labelNameModelList.get(i)[j * 3 + a] * 2);
					}
				}

				for (int j = 0; j < VERTS; j++) {
					_NameIndexBuffer.put((short) j);
				}

				_FNameVertexBuffer.position(0);
				_FNameTexBuffer.position(0);
				_NameIndexBuffer.position(0);

				gl.glActiveTexture(GL10.GL_TEXTURE0);
				gl.glBindTexture(GL10.GL_TEXTURE_2D,
						labelIndicateTextureList.get(i).intValue());

				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _FNameVertexBuffer);

				gl.glEnable(GL10.GL_TEXTURE_2D);

				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _FNameTexBuffer);

				gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, VERTS,
						GL10.GL_UNSIGNED_SHORT, _NameIndexBuffer);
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
	 * A 32 by 32 bitmap filled with one translucent colour, alpha 89 of 255, used for the
	 * background texture.
	 */
	private Bitmap getBgBitmap() {

		Bitmap bmp = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bmp);
		canvasTemp.drawARGB(89, 245, 255, 250);
		canvasTemp.save(Canvas.ALL_SAVE_FLAG);
		canvasTemp.restore();
		return bmp;
	}

	/**
	 * Renders the text in white at 64 pixels onto a translucent dark bitmap whose sides are powers
	 * of two; the width is estimated as 64 pixels per character.
	 */
	private Bitmap getNameBitmap(String text) {

		// A null name becomes one space, so its bitmap is still 64 pixels wide.
		if (text == null) {
			text = " ";
		}

		int size = text.length();

		int textSize = 64;

		TextPaint textPaint = new TextPaint();
		Typeface font = Typeface.create("\ufffd\ufffd\ufffd\ufffd", Typeface.BOLD);
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(font);
		textPaint.setTextSize(textSize);
		// 透明度
		textPaint.setAlpha(234);
		// 抗锯齿
		textPaint.setAntiAlias(true);

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int h = (int) Math.ceil(fm.descent - fm.top);
		// For "abc", wordWidth = 64 * 3 = 192, widened below to 256; the height of 64 is already a
		// power of two and stays 64.
		int wordWidth = textSize * size;
		int wordHeigth = textSize;

		int powerTwowidth = nextPowerOfTwo(wordWidth);
		int powerTwoheight = nextPowerOfTwo(wordHeigth);

		Bitmap bmp = Bitmap.createBitmap(powerTwowidth, powerTwoheight,
				Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bmp);
		canvasTemp.drawARGB(144, 48, 48, 48);

		// Centres the estimated text width: (256 - 192) / 2 = 32 for three characters.
		int offsetX = (powerTwowidth - wordWidth) / 2;

		// The text baseline sits at y = 52 in the 64-pixel-high bitmap.
		canvasTemp.drawText(text, offsetX, 52, textPaint);
		canvasTemp.save(Canvas.ALL_SAVE_FLAG);
		canvasTemp.restore();

		return bmp;
	}

	/**
	 * Returns the smallest power of two not below minimum: 192 gives 256, 64 stays 64. For 0,
	 * which isPowerOfTwo rejects, the loop stops at i = 1 and returns 2, so an empty name still
	 * gets a 2-pixel-wide bitmap.
	 */
	private int nextPowerOfTwo(int minimum) {
		// 如果不是2的幂次方,那么需要对纹理POT(power of two)
		if (!isPowerOfTwo(minimum)) {
			// Starts at 2^1, so results on this path are never below 2.
			int i = 0;
			do {
				i++;
			} while (!(Math.pow(2, i) >= minimum));
			minimum = (int) Math.pow(2, i);
		}

		return minimum;
	}

	/**
	 * A power of two has one set bit; x - 1 clears it and sets the bits below, so the AND is zero:
	 * 8 & 7 = 0, while 6 & 5 = 4. Zero is excluded explicitly.
	 */
	private boolean isPowerOfTwo(int x) {
		return x != 0 && ((x - 1) & x) == 0;
	}

	/**
	 * Returns the screen centre of each marker quad in list order: the midpoint of the projected
	 * corners' bounding box, with y flipped by subtracting it from surfaceViewHeight, and z taken
	 * from the last corner. Returns null if any stored quad is null.
	 */
	public List<ScreenLocation> getMarkerScreenLocation(Projector prj,
			int surfaceViewHeight) {
		List<ScreenLocation> screenLocations = new ArrayList<ScreenLocation>();
		// The input point goes in slots 0 to 3 and the projected output is written to slots 4 to 7
		// of the same array.
		float[] mScratch = new float[8];
		for (int j = 0; j < labelImageModelList.size(); j++) {
			float[] arrow = labelImageModelList.get(j);
			if (arrow == null) {
				screenLocations = null;
				break;
			}
			float minX = 999999;
			float maxX = -99999;
			float minY = 999999;
			float maxY = -99999;
			float sz = 0;
			for (int k = 0; k < arrow.length / 3; k++) {
				mScratch[0] = arrow[k * 3 + 0];
				mScratch[1] = arrow[k * 3 + 1];
				mScratch[2] = arrow[k * 3 + 2];
				mScratch[3] = 1;
				// 将点的位置通过投影矩阵，转化为屏幕坐标
				prj.project(mScratch, 0, mScratch, 4);
				float sx = (float) mScratch[4];
				float sy = (float) mScratch[5];
				sz = (float) mScratch[6];

				if (sx < minX) {
					minX = sx;
				}
				if (sx > maxX) {
					maxX = sx;
				}
				if (sy < minY) {
					minY = sy;
				}
				if (sy > maxY) {
					maxY = sy;
				}
			}
			// Corners projected to x 100..140 and y 300..340 give centre (120, 320); with
			// surfaceViewHeight 800 the stored y is 480.
			float midX = (minX + maxX) / 2;
			float midY = (minY + maxY) / 2;
			ScreenLocation screenLocation = new ScreenLocation();
			screenLocation.setX(midX);
			screenLocation.setY(surfaceViewHeight - midY);
			screenLocation.setZ(sz);
			screenLocations.add(screenLocation);
		}
		return screenLocations;
	}

	/**
	 * Returns the index of the label whose projected quad, image or indicate, contains the point
	 * and whose box centre is nearest to it, or -1 if none. The point is compared with the raw
	 * projected y, without the flip used by getMarkerScreenLocation, so y must be in the
	 * projector's convention.
	 */
	public int getClkArrowIndex(float x, float y, Projector prj) {
		float[] mScratch = new float[8];// 用来存储标记位置
		int clkIndex = -1;
		// Start value far larger than any on-screen distance, so the first hit always replaces it.
		int disToTap = 999999;
		float minX = 999999;
		float maxX = -99999;
		float minY = 999999;
		float maxY = -99999;
		float midX = 0;
		float midY = 0;
		for (int j = 0; j < labelImageModelList.size(); j++) {
			float[] arrow = labelImageModelList.get(j);
			minX = 999999;
			maxX = -99999;
			minY = 999999;
			maxY = -99999;
			// The flag is reassigned per corner: a corner with projected z below 1 sets it, and a
			// corner with negative x or y clears it, so the last corner meeting either test
			// decides.
			boolean isNeedCheck = false;
			for (int k = 0; k < arrow.length / 3; k++) {
				mScratch[0] = arrow[k * 3 + 0];
				mScratch[1] = arrow[k * 3 + 1];
				mScratch[2] = arrow[k * 3 + 2];
				mScratch[3] = 1;
				// 将点的位置通过投影矩阵，转化为屏幕坐标
				prj.project(mScratch, 0, mScratch, 4);
				float sx = (float) mScratch[4];
				float sy = (float) mScratch[5];
				float sz = (float) mScratch[6];
				if (sz < 1.0f) {
					isNeedCheck = true;
				}
				if (sx < 0 || sy < 0) {
					isNeedCheck = false;
				}
				if (sx < minX) {
					minX = sx;
				}
				if (sx > maxX) {
					maxX = sx;
				}
				if (sy < minY) {
					minY = sy;
				}
				if (sy > maxY) {
					maxY = sy;
				}
			}
			if (isNeedCheck) {
				// Strict bounds: a tap exactly on an edge of the box is not a hit.
				if (x > minX && x < maxX && y > minY && y < maxY) {
					midX = (int) ((minX + maxX) / 2);
					midY = (int) ((minY + maxY) / 2);
					// The centre is truncated to int before the distance, which is truncated too;
					// a tap at (10, 10) against centre (13, 14) gives 5.
					int tempDisToTap = (int) Math.sqrt((x - midX)
							* (x - midX) + (y - midY) * (y - midY));
					// Strict less-than keeps the earlier label on a tie; the second loop shares
					// disToTap, so an indicate quad wins only when strictly closer than the best
					// image quad.
					if (tempDisToTap < disToTap) {
						disToTap = tempDisToTap;
						clkIndex = j;
					}
				}
			}
		}

		// Same test on the indicate quads; an index from either list names the same label.
		for (int j = 0; j < labelNameModelList.size(); j++) {
			float[] arrow = labelNameModelList.get(j);
			minX = 999999;
			maxX = -99999;
			minY = 999999;
			maxY = -99999;
			boolean isNeedCheck = false;
			for (int k = 0; k < arrow.length / 3; k++) {
				mScratch[0] = arrow[k * 3 + 0];
				mScratch[1] = arrow[k * 3 + 1];
				mScratch[2] = arrow[k * 3 + 2];
				mScratch[3] = 1;
				// 将点的位置通过投影矩阵，转化为屏幕坐标
				prj.project(mScratch, 0, mScratch, 4);
				float sx = (float) mScratch[4];
				float sy = (float) mScratch[5];
				float sz = (float) mScratch[6];
				if (sz < 1.0f) {
					isNeedCheck = true;
				}
				if (sx < 0 || sy < 0) {
					isNeedCheck = false;
				}
				if (sx < minX) {
					minX = sx;
				}
				if (sx > maxX) {
					maxX = sx;
				}
				if (sy < minY) {
					minY = sy;
				}
				if (sy > maxY) {
					maxY = sy;
				}
			}
			if (isNeedCheck) {
				if (x > minX && x < maxX && y > minY && y < maxY) {
					midX = (int) ((minX + maxX) / 2);
					midY = (int) ((minY + maxY) / 2);
					int tempDisToTap = (int) Math.sqrt((x - midX)
							* (x - midX) + (y - midY) * (y - midY));
					if (tempDisToTap < disToTap) {
						disToTap = tempDisToTap;
						clkIndex = j;
					}
				}
			}
		}
		return clkIndex;
	}

}
