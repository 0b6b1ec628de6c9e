package com.qualelin.panorama.frame;

import javax.microedition.khronos.opengles.GL10;

/**
 * Copies the current projection and modelview matrices (16 floats, column-major) out of a
 * MatrixTrackingGL for Projector.
 */
public class MatrixGrabber {
    public float[] mModelView;
    public float[] mProjection;

    public MatrixGrabber() {
        mModelView = new float[16];
        mProjection = new float[16];
    }

    /**
     * Record the current modelView matrix state. Has the side effect of setting the current
     * matrix state to GL_MODELVIEW.
     */
    public void getCurrentModelView(GL10 gl) {
        getMatrix(gl, GL10.GL_MODELVIEW, mModelView);
    }

    /**
     * Record the current projection matrix state. Has the side effect of setting the current
     * matrix state to GL_MODELVIEW.
     */
    public void getCurrentProjection(GL10 gl) {
        getMatrix(gl, GL10.GL_PROJECTION, mProjection);
    }

    private void getMatrix(GL10 gl, int mode, float[] mat) {
        MatrixTrackingGL gl2 = (MatrixTrackingGL) gl;
        gl2.glMatrixMode(mode);
        gl2.getMatrix(mat, 0);
        gl2.glMatrixMode(GL10.GL_MODELVIEW);
    }
}
