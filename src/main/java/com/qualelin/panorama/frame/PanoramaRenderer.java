package com.qualelin.panorama.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.qualelin.R;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.PanoramaUtil;
import com.qualelin.entity.PanoramaMarker;
import com.qualelin.panorama.model.PLArrows;
import com.qualelin.panorama.model.PLCubeDataModel;
import com.qualelin.panorama.model.PLMarker;
import com.qualelin.panorama.model.PLRoute;
import com.qualelin.panorama.model.PLTexture;
import com.qualelin.panorama.model.ScreenLocation;
import com.qualelin.panorama.opengl.PanoramaImageKey;
import com.qualelin.panorama.opengl.TextureCache;
import com.qualelin.panorama.structs.PlRoutePointModel;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a station's panorama with the eye at the centre of a textured cube: the six faces from the
 * thumbnail, the hi-res tiles over them, then the route, the arrows, the marker labels and the
 * panorama markers. It gives Projector the matrices of each frame, so the arrows and markers can
 * be hit and placed on the screen.
 * <p>
 * All GL work happens in the GLSurfaceView callbacks: what the surface hands over (textures,
 * arrows, route, labels) is kept and applied at the start of the next frame.
 */
public class PanoramaRenderer implements GLSurfaceView.Renderer {
    /** 100 panorama (全景态), 101 fisheye (鱼眼态). */
    public static int mMode = 100;

    /** Half extent of the frustum at the near plane, the "camera radius" a dolly shrinks. */
    private static final float DEFAULT_EXTENT = 0.3793f;
    private static final float NEAR = 0.5f;
    private static final float FAR = 2000f;
    /** Zoom scale per step and the number of zoom levels (1 .. MAX_ZOOM). */
    private static final float ZOOM_STEP = 1.25f;
    private static final int MAX_ZOOM = 4;

    public PLCamera currentCamera = new PLCamera();
    /** Frustum half width and height at the near plane (width times the aspect ratio). */
    public float left = DEFAULT_EXTENT;
    public float top = DEFAULT_EXTENT;

    private Context mContext;
    private Handler mHandler;
    private GL10 mGl;
    private TextureCache mTextureCache;
    private Projector mProjector = new Projector();
    private PLArrows mArrows = new PLArrows();
    private PLRoute mRoute = new PLRoute();
    private PLMarker mMarker = new PLMarker();
    private PLMarker mPanoramaMarker = new PLMarker();
    private StationInfoEx mStation;
    private int mWidth = 1;
    private int mHeight = 1;
    private float mZoomScale = 1f;

    /** Work handed over by the surface, run on the GL thread before the next frame is drawn. */
    private final List<Runnable> mPending = new ArrayList<Runnable>();
    /** Which faces and tiles have a texture: [face][0] the face, [face][1 + quadrant] a tile. */
    private final boolean[][] mLoaded = new boolean[6][5];

    public interface GLSurfaceViewListener {
        void onCreateComplete();
    }

    private GLSurfaceViewListener mGLSurfaceViewListener;

    /** Told at the end of every onSurfaceCreated. */
    public void setGLSurfaceViewListener(GLSurfaceViewListener listener) {
        mGLSurfaceViewListener = listener;
    }

    public PanoramaRenderer(Context context) {
        mContext = context;
        mArrows.setBitmap(decode(R.drawable.qualelin_streetview_arrow));
        mArrows.setFocusBitmap(decode(R.drawable.qualelin_streetview_arrow_focus));
        mRoute.setBitmap(decode(R.drawable.qualelin_streetview_long_arrow));
        mMarker.setBitmap(decode(R.drawable.qualelin_streetview_pin_bkg));
        mPanoramaMarker.setBitmap(decode(R.drawable.qualelin_streetview_pin_bkg));
    }

    private Bitmap decode(int id) {
        return BitmapFactory.decodeResource(mContext.getResources(), id);
    }

    private void runOnDraw(Runnable r) {
        synchronized (mPending) {
            mPending.add(r);
        }
    }

    /** Receives one message after every frame, so the host can move its marker views. */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mGl = gl;
        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glClearColor(0f, 0f, 0f, 1f);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // A new surface has a new context: the old texture ids mean nothing any more.
        mTextureCache = new TextureCache(gl);
        for (boolean[] face : mLoaded) {
            java.util.Arrays.fill(face, false);
        }
        mArrows.initGL(gl);
        mArrows.initialize(mTextureCache);
        mRoute.initGL(gl);
        mRoute.initialize(mTextureCache);
        mRoute.clearTexture();
        mMarker.initGL(gl);
        mPanoramaMarker.initGL(gl);
        if (mGLSurfaceViewListener != null) {
            mGLSurfaceViewListener.onCreateComplete();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        gl.glViewport(0, 0, width, height);
        mProjector.setCurrentView(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        List<Runnable> pending;
        synchronized (mPending) {
            pending = new ArrayList<Runnable>(mPending);
            mPending.clear();
        }
        for (Runnable r : pending) {
            r.run();
        }

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        float aspect = (float) mWidth / mHeight;
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glFrustumf(-left * aspect, left * aspect, -top, top, NEAR * mZoomScale, FAR);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glRotatef(-currentCamera.getPitch(), 1, 0, 0);
        gl.glRotatef(currentCamera.getyawRaw(), 0, 1, 0);
        mProjector.getCurrentProjection(gl);
        mProjector.getCurrentModelView(gl);

        drawCube(gl);
        mRoute.draw(gl);
        mArrows.draw(gl, currentCamera.getYaw(), currentCamera.getPitch());
        mMarker.draw(gl);
        mPanoramaMarker.draw(gl);

        if (mHandler != null) {
            mHandler.sendEmptyMessage(1);
        }
    }

    /** The faces, then the tiles over them; nothing here writes depth, the overlays come on top. */
    private void drawCube(GL10 gl) {
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.TEX_COORDS));
        for (int face = 0; face < 6; face++) {
            for (int part = 0; part < 5; part++) {
                if (!mLoaded[face][part]) {
                    continue;
                }
                float[] vertices = part == 0 ? PLCubeDataModel.faceVertices(face)
                        : PLCubeDataModel.tileVertices(face, part - 1);
                gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureCache.getTextureId(textureKey(face, part)));
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, PLCubeDataModel.makeFloatBuffer(vertices));
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            }
        }
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnable(GL10.GL_DEPTH_TEST);
    }

    private static PanoramaImageKey textureKey(int face, int part) {
        return new PanoramaImageKey("panorama_cube_" + face + "_" + part);
    }

    private void loadTexture(int face, int part, Bitmap bitmap) {
        mTextureCache.insertImage(textureKey(face, part), bitmap);
        mLoaded[face][part] = true;
    }

    /**
     * The six faces of a new station, in cutBitmap order; null (an image that did not decode)
     * keeps the faces shown.
     */
    public void setZeroLevTexture(final Bitmap[] bitmaps) {
        if (bitmaps == null) {
            return;
        }
        runOnDraw(new Runnable() {
            public void run() {
                for (int face = 0; face < 6; face++) {
                    if (bitmaps[face] != null) {
                        loadTexture(face, 0, bitmaps[face]);
                    }
                }
            }
        });
    }

    /**
     * A hi-res tile: row is the face, col the quadrant. Whole DMI images (row -1) are not tiles.
     */
    public void addTileBmp(final Bitmap bitmap, final int row, final int col) {
        if (bitmap == null || row < 0 || row > 5 || col < 0 || col > 3) {
            return;
        }
        runOnDraw(new Runnable() {
            public void run() {
                loadTexture(row, col + 1, bitmap);
            }
        });
    }

    /** Drops the hi-res tiles; the faces stay. */
    public void clearTile() {
        runOnDraw(new Runnable() {
            public void run() {
                for (int face = 0; face < 6; face++) {
                    for (int part = 1; part < 5; part++) {
                        if (mLoaded[face][part]) {
                            mTextureCache.remove(textureKey(face, part));
                            mLoaded[face][part] = false;
                        }
                    }
                }
            }
        });
    }

    /** Releases every texture. */
    public void finishTextureCache() {
        runOnDraw(new Runnable() {
            public void run() {
                mTextureCache.clear();
                for (boolean[] face : mLoaded) {
                    java.util.Arrays.fill(face, false);
                }
            }
        });
    }

    /**
     * The arrows of a station, in the order of the surface's station ids: yaw relative to the
     * heading, road name, compass yaw and distance.
     */
    public void setArrows(final List<Double> yawList, final List<String> roadNameList,
                          final List<Double> northYawList, final List<Double> radiusList) {
        runOnDraw(new Runnable() {
            public void run() {
                mArrows.clearArrow();
                mArrows.setArrows(yawList, roadNameList, northYawList, radiusList);
            }
        });
    }

    public void clearArrows() {
        runOnDraw(new Runnable() {
            public void run() {
                mArrows.clearArrow();
            }
        });
    }

    public void setArrowFocus(final int index) {
        runOnDraw(new Runnable() {
            public void run() {
                mArrows.addFocusTexture(index);
            }
        });
    }

    public void setArrowNormal(final int index) {
        runOnDraw(new Runnable() {
            public void run() {
                mArrows.addNormalTexture(index);
            }
        });
    }

    /**
     * The arrow under a tap at (x, y) in window coordinates (y up from the bottom), -1 for none.
     * Uses the matrices of the last frame.
     */
    public int isClickArrow(float x, float y) {
        return mArrows.getClkArrowIndex(x, y, mProjector);
    }

    /**
     * The arrow ahead of the camera that shows in the rectangle, nearest its centre; -1 for none.
     */
    public int getForwardArrow(int left, int up, int right, int down) {
        return mArrows.getForwardArrowIndex(left, up, right, down, mProjector);
    }

    /**
     * The arrow behind the camera whose screen box lies in the rectangle, nearest its centre; -1
     * for none.
     */
    public int getBackwardArrow(int left, int up, int right, int down) {
        return mArrows.getBackwardArrowIndex(left, up, right, down, mProjector);
    }

    public void setPlRoutePointModelList(final List<PlRoutePointModel> list, final double stationYaw) {
        runOnDraw(new Runnable() {
            public void run() {
                mRoute.setRoute(list, stationYaw);
            }
        });
    }

    /**
     * Marker labels: yaw relative to the heading, distance in degrees and name, nearest first.
     */
    public void setLabels(final ArrayList<Double> yawList, final List<Double> radiusList,
                          final List<String> names) {
        runOnDraw(new Runnable() {
            public void run() {
                mMarker.setLabel(yawList, radiusList, names);
            }
        });
    }

    /** Where the marker labels are on the screen (view pixels, y down), in label order. */
    public List<ScreenLocation> getMarkerScreenLocation() {
        return mMarker.getMarkerScreenLocation(mProjector, mHeight);
    }

    /** The station the panorama markers are placed around. */
    public void setCurrentStation(StationInfoEx station) {
        mStation = station;
    }

    /**
     * Markers drawn into the panorama at their yaw relative to the station heading and their
     * distance from the station; null clears them.
     */
    public void setPanoramaMarkers(List<PanoramaMarker> markers) {
        final ArrayList<Double> yawList = new ArrayList<Double>();
        final List<Double> radiusList = new ArrayList<Double>();
        final List<String> names = new ArrayList<String>();
        if (markers != null) {
            for (PanoramaMarker marker : markers) {
                double dLon = marker.getLongitude() - mStation.getLon();
                double dLat = marker.getLatitude() - mStation.getLat();
                yawList.add(PanoramaUtil.getYawByPoints(mStation.getLon(), mStation.getLat(),
                        marker.getLongitude(), marker.getLatitude()) - mStation.getYaw());
                radiusList.add(Math.sqrt(dLon * dLon + dLat * dLat));
                names.add(marker.getName());
            }
        }
        runOnDraw(new Runnable() {
            public void run() {
                mPanoramaMarker.setLabel(yawList, radiusList, names);
            }
        });
    }

    /** Yaw in degrees from the station heading, 0 to 360. */
    public float getCurYaw() {
        return currentCamera.getYaw();
    }

    public float getCurPitch() {
        return currentCamera.getPitch();
    }

    /** {yaw, pitch, horizontal field of view, vertical field of view} in degrees. */
    public float[] getLookAtAngle() {
        float near = NEAR * mZoomScale;
        float aspect = (float) mWidth / mHeight;
        float vFov = (float) Math.toDegrees(2 * Math.atan(top / near));
        float hFov = (float) Math.toDegrees(2 * Math.atan(left * aspect / near));
        return new float[]{currentCamera.getYaw(), currentCamera.getPitch(), hFov, vFov};
    }

    /** Textures of the fisheye grid; the panorama mode loads none. */
    public List<PLTexture> getCurveTextures() {
        return new ArrayList<PLTexture>();
    }

    /** How far the view is magnified; dragging turns the view that much less. */
    public float getNearRatio() {
        return mZoomScale;
    }

    /** One step larger, up to zoom level 4. */
    public void zoomOut() {
        mZoomScale = Math.min(mZoomScale * ZOOM_STEP, maxScale());
    }

    /** One step smaller, down to zoom level 1. */
    public void zoomIn() {
        mZoomScale = Math.max(mZoomScale / ZOOM_STEP, 1f);
    }

    public float getCurZoomScale() {
        return mZoomScale;
    }

    /** Levels 1 to 4; other values do nothing. */
    public void setZoom(int zoom) {
        if (zoom >= 1 && zoom <= MAX_ZOOM) {
            mZoomScale = (float) Math.pow(ZOOM_STEP, zoom - 1);
        }
    }

    /** The level nearest the scale, 1 to 4. */
    public int getZoom() {
        return (int) Math.round(Math.log(mZoomScale) / Math.log(ZOOM_STEP)) + 1;
    }

    private float maxScale() {
        return (float) Math.pow(ZOOM_STEP, MAX_ZOOM - 1);
    }

    /**
     * One step of the walk animation to the next station: the frustum narrows by step, so the
     * picture seems to come nearer.
     */
    public void dollyZoom(float step, int index) {
        left -= step;
        top -= step;
    }

    /** Ends the walk animation. */
    public void resetCameraRadius() {
        left = DEFAULT_EXTENT;
        top = DEFAULT_EXTENT;
    }

    /** Reads a part of the frame (x, y from the bottom left) on the calling thread. */
    public Bitmap savePixels(int x, int y, int w, int h) {
        if (mGl == null) {
            return null;
        }
        int[] pixels = new int[w * h];
        IntBuffer buffer = IntBuffer.wrap(pixels);
        buffer.position(0);
        mGl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
        // GL rows run bottom up and hold R, G, B, A bytes: flip the rows, swap R and B.
        int[] argb = new int[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int p = pixels[row * w + col];
                int b = (p >> 16) & 0xff;
                int r = (p << 16) & 0x00ff0000;
                argb[(h - row - 1) * w + col] = (p & 0xff00ff00) | r | b;
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    /** As savePixels, on the GL thread; the name is not used. */
    public Bitmap savePNG(int x, int y, int w, int h, String name) {
        return savePixels(x, y, w, h);
    }
}
