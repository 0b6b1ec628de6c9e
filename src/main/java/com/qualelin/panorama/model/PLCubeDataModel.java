package com.qualelin.panorama.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The panorama cube seen from its centre, and the buffer helper the overlays use.
 * <p>
 * The six faces come in the order OnLDViewManager.cutBitmap cuts the thumbnail (3 x 2 from the top
 * left): 0 front, 1 right, 2 back, 3 left, 4 up, 5 down, front being the station heading (-Z).
 * A face point is centre + s * right + t * up with s, t in [-1, 1]; the face image runs left to
 * right along s and top to bottom from t = 1 to t = -1. A face's hi-res tiles are its four
 * quadrants: quadrant q is image row q / 2 (0 top) and column q % 2 (0 left).
 */
public class PLCubeDataModel {
    /** Half the cube edge, in scene units. */
    public static final float CUBE_SIZE = 10f;

    /** Per face: centre, right and up axes. */
    public static final float[][][] FACES = {
            {{0, 0, -1}, {1, 0, 0}, {0, 1, 0}},
            {{1, 0, 0}, {0, 0, 1}, {0, 1, 0}},
            {{0, 0, 1}, {-1, 0, 0}, {0, 1, 0}},
            {{-1, 0, 0}, {0, 0, -1}, {0, 1, 0}},
            {{0, 1, 0}, {1, 0, 0}, {0, 0, 1}},
            {{0, -1, 0}, {1, 0, 0}, {0, 0, -1}},
    };

    /** Texture coordinates of a quad, in the vertex order of {@link #quad}. */
    public static final float[] TEX_COORDS = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    /**
     * Vertices of the part [s0, s1] x [t0, t1] of a face, for a 4-vertex triangle strip:
     * bottom-left, top-left, bottom-right, top-right.
     */
    public static float[] quad(int face, float s0, float s1, float t0, float t1) {
        float[][] f = FACES[face];
        float[] st = {s0, t0, s0, t1, s1, t0, s1, t1};
        float[] v = new float[12];
        for (int i = 0; i < 4; i++) {
            float s = st[i * 2];
            float t = st[i * 2 + 1];
            for (int a = 0; a < 3; a++) {
                v[i * 3 + a] = (f[0][a] + s * f[1][a] + t * f[2][a]) * CUBE_SIZE;
            }
        }
        return v;
    }

    /** Vertices of a whole face. */
    public static float[] faceVertices(int face) {
        return quad(face, -1f, 1f, -1f, 1f);
    }

    /** Vertices of one quadrant (0..3) of a face. */
    public static float[] tileVertices(int face, int quadrant) {
        float s0 = quadrant % 2 == 0 ? -1f : 0f;
        float t1 = quadrant / 2 == 0 ? 1f : 0f;
        return quad(face, s0, s0 + 1f, t1 - 1f, t1);
    }

    /**
     * The face a scene direction (x, y, z) looks at and where: {face, s, t}.
     */
    public static float[] locate(double x, double y, double z) {
        int face;
        if (Math.abs(x) >= Math.abs(y) && Math.abs(x) >= Math.abs(z)) {
            face = x > 0 ? 1 : 3;
        } else if (Math.abs(y) >= Math.abs(z)) {
            face = y > 0 ? 4 : 5;
        } else {
            face = z > 0 ? 2 : 0;
        }
        float[][] f = FACES[face];
        double d = x * f[0][0] + y * f[0][1] + z * f[0][2];
        double s = (x * f[1][0] + y * f[1][1] + z * f[1][2]) / d;
        double t = (x * f[2][0] + y * f[2][1] + z * f[2][2]) / d;
        return new float[]{face, (float) s, (float) t};
    }

    public static FloatBuffer makeFloatBuffer(float[] arr) {
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr);
        fb.position(0);
        return fb;
    }
}
