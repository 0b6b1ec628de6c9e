/*
 * Every GL10 call goes to the wrapped driver first; the float matrix calls (mode, load, multiply,
 * push, pop, frustum, ortho, rotate, scale, translate) are then replayed on one of three Java
 * stacks, chosen by the last glMatrixMode. Each stack starts as identity and its top is changed in
 * place, so getMatrix returns what those calls built for the current mode. A reader must set the
 * mode before getMatrix, as MatrixGrabber does, because getMatrix reads whichever stack that mode
 * selects.
 */
package com.qualelin.panorama.frame;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Wraps the GL handed to the panorama renderer (PLSurfaceView's GLWrapper) and passes every call
 * on. The matrix calls are also applied to Java copies of the modelview, projection and texture
 * stacks, so that MatrixGrabber can read the current matrices without asking the driver.
 */
public class MatrixTrackingGL implements GL10 {
    /**
     * The driver that receives every call; tracked calls reach it before the Java stack is
     * updated.
     */
    private GL10 mgl;
    /**
     * Mirrors the GL matrix mode, starting at GL_MODELVIEW as GL does, and is read by getStack on
     * each tracked call.
     */
    private int mMatrixMode = GL10.GL_MODELVIEW;
    /**
     * One stack per matrix mode, each independent, so a push in one mode leaves the other two at
     * their depth.
     */
    private MatrixStack mModelView = new MatrixStack();
    private MatrixStack mProjection = new MatrixStack();
    private MatrixStack mTexture = new MatrixStack();

    public MatrixTrackingGL(GL gl) {
        // A gl that does not implement GL10 fails here with ClassCastException rather than at a
        // later call.
        mgl = (GL10) gl;
    }

    /**
     * Copies the top of the current mode's stack (16 floats, column-major) into m at offset.
     */
    public void getMatrix(float[] m, int offset) {
        // m needs at least offset + 16 elements; the floats are copied, so later GL calls do not
        // change m.
        System.arraycopy(getStack().top(), 0, m, offset, 16);
    }

    /**
     * Any mode other than projection or texture, including an unknown value passed to
     * glMatrixMode, falls back to the modelview stack.
     */
    private MatrixStack getStack() {
        switch (mMatrixMode) {
            case GL10.GL_PROJECTION:
                return mProjection;
            case GL10.GL_TEXTURE:
                return mTexture;
            default:
                return mModelView;
        }
    }

    /**
     * Each element is a 16-float column-major matrix; the last element is the current one, and the
     * list is never empty.
     */
    private static class MatrixStack {
        private List<float[]> mStack = new ArrayList<float[]>();

        MatrixStack() {
            // Starts as identity, matching the initial GL matrix of each mode.
            float[] m = new float[16];
            android.opengl.Matrix.setIdentityM(m, 0);
            mStack.add(m);
        }

        float[] top() {
            return mStack.get(mStack.size() - 1);
        }

        void push() {
            // The clone gives the new top its own array, so editing it in place leaves the saved
            // level below intact.
            mStack.add(top().clone());
        }

        void pop() {
            // At depth 1 the only matrix is kept, so top never reads an empty list; GL itself
            // reports a stack underflow in that case.
            if (mStack.size() > 1) {
                mStack.remove(mStack.size() - 1);
            }
        }

        /** top = top x m, as GL post-multiplies the current matrix. */
        void multiply(float[] m, int offset) {
            // multiplyMM leaves the result undefined when it overlaps an input, so the product
            // goes to a scratch array and is then copied into the top. With top = translate(1,0,0)
            // and m = scale(2,2,2), the new top scales a vertex first and then moves it 1 along x.
            float[] result = new float[16];
            android.opengl.Matrix.multiplyMM(result, 0, top(), 0, m, offset);
            System.arraycopy(result, 0, top(), 0, 16);
        }
    }

    /**
     * Methods like this one only call mgl and leave the Java stacks untouched; only the float
     * matrix methods further down update them.
     */
    @Override
    public void glActiveTexture(int p0) {
        mgl.glActiveTexture(p0);
    }

    @Override
    public void glAlphaFunc(int p0, float p1) {
        mgl.glAlphaFunc(p0, p1);
    }

    @Override
    public void glAlphaFuncx(int p0, int p1) {
        mgl.glAlphaFuncx(p0, p1);
    }

    @Override
    public void glBindTexture(int p0, int p1) {
        mgl.glBindTexture(p0, p1);
    }

    @Override
    public void glBlendFunc(int p0, int p1) {
        mgl.glBlendFunc(p0, p1);
    }

    @Override
    public void glClear(int p0) {
        mgl.glClear(p0);
    }

    @Override
    public void glClearColor(float p0, float p1, float p2, float p3) {
        mgl.glClearColor(p0, p1, p2, p3);
    }

    @Override
    public void glClearColorx(int p0, int p1, int p2, int p3) {
        mgl.glClearColorx(p0, p1, p2, p3);
    }

    @Override
    public void glClearDepthf(float p0) {
        mgl.glClearDepthf(p0);
    }

    @Override
    public void glClearDepthx(int p0) {
        mgl.glClearDepthx(p0);
    }

    @Override
    public void glClearStencil(int p0) {
        mgl.glClearStencil(p0);
    }

    @Override
    public void glClientActiveTexture(int p0) {
        mgl.glClientActiveTexture(p0);
    }

    @Override
    public void glColor4f(float p0, float p1, float p2, float p3) {
        mgl.glColor4f(p0, p1, p2, p3);
    }

    @Override
    public void glColor4x(int p0, int p1, int p2, int p3) {
        mgl.glColor4x(p0, p1, p2, p3);
    }

    @Override
    public void glColorMask(boolean p0, boolean p1, boolean p2, boolean p3) {
        mgl.glColorMask(p0, p1, p2, p3);
    }

    @Override
    public void glColorPointer(int p0, int p1, int p2, Buffer p3) {
        mgl.glColorPointer(p0, p1, p2, p3);
    }

    @Override
    public void glCompressedTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, Buffer p7) {
        mgl.glCompressedTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    @Override
    public void glCompressedTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
        mgl.glCompressedTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    public void glCopyTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
        mgl.glCopyTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    @Override
    public void glCopyTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
        mgl.glCopyTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    @Override
    public void glCullFace(int p0) {
        mgl.glCullFace(p0);
    }

    @Override
    public void glDeleteTextures(int p0, int[] p1, int p2) {
        mgl.glDeleteTextures(p0, p1, p2);
    }

    @Override
    public void glDeleteTextures(int p0, IntBuffer p1) {
        mgl.glDeleteTextures(p0, p1);
    }

    @Override
    public void glDepthFunc(int p0) {
        mgl.glDepthFunc(p0);
    }

    @Override
    public void glDepthMask(boolean p0) {
        mgl.glDepthMask(p0);
    }

    @Override
    public void glDepthRangef(float p0, float p1) {
        mgl.glDepthRangef(p0, p1);
    }

    @Override
    public void glDepthRangex(int p0, int p1) {
        mgl.glDepthRangex(p0, p1);
    }

    @Override
    public void glDisable(int p0) {
        mgl.glDisable(p0);
    }

    @Override
    public void glDisableClientState(int p0) {
        mgl.glDisableClientState(p0);
    }

    @Override
    public void glDrawArrays(int p0, int p1, int p2) {
        mgl.glDrawArrays(p0, p1, p2);
    }

    @Override
    public void glDrawElements(int p0, int p1, int p2, Buffer p3) {
        mgl.glDrawElements(p0, p1, p2, p3);
    }

    @Override
    public void glEnable(int p0) {
        mgl.glEnable(p0);
    }

    @Override
    public void glEnableClientState(int p0) {
        mgl.glEnableClientState(p0);
    }

    @Override
    public void glFinish() {
        mgl.glFinish();
    }

    @Override
    public void glFlush() {
        mgl.glFlush();
    }

    @Override
    public void glFogf(int p0, float p1) {
        mgl.glFogf(p0, p1);
    }

    @Override
    public void glFogfv(int p0, float[] p1, int p2) {
        mgl.glFogfv(p0, p1, p2);
    }

    @Override
    public void glFogfv(int p0, FloatBuffer p1) {
        mgl.glFogfv(p0, p1);
    }

    @Override
    public void glFogx(int p0, int p1) {
        mgl.glFogx(p0, p1);
    }

    @Override
    public void glFogxv(int p0, int[] p1, int p2) {
        mgl.glFogxv(p0, p1, p2);
    }

    @Override
    public void glFogxv(int p0, IntBuffer p1) {
        mgl.glFogxv(p0, p1);
    }

    @Override
    public void glFrontFace(int p0) {
        mgl.glFrontFace(p0);
    }

    @Override
    public void glFrustumf(float p0, float p1, float p2, float p3, float p4, float p5) {
        // frustumM builds the same perspective matrix that glFrustumf builds from left, right,
        // bottom, top, near and far, and it is multiplied onto the current top, not loaded in its
        // place.
        mgl.glFrustumf(p0, p1, p2, p3, p4, p5);
        float[] m = new float[16];
        android.opengl.Matrix.frustumM(m, 0, p0, p1, p2, p3, p4, p5);
        getStack().multiply(m, 0);
    }

    @Override
    public void glFrustumx(int p0, int p1, int p2, int p3, int p4, int p5) {
        // The fixed-point form goes only to the driver and the Java copy keeps its previous value,
        // so getMatrix agrees with the driver only while the float forms are used.
        mgl.glFrustumx(p0, p1, p2, p3, p4, p5);
    }

    @Override
    public void glGenTextures(int p0, int[] p1, int p2) {
        mgl.glGenTextures(p0, p1, p2);
    }

    @Override
    public void glGenTextures(int p0, IntBuffer p1) {
        mgl.glGenTextures(p0, p1);
    }

    @Override
    public int glGetError() {
        // The Java stacks are updated after each tracked call whatever error the driver records,
        // so an error here does not roll them back.
        return mgl.glGetError();
    }

    @Override
    public void glGetIntegerv(int p0, int[] p1, int p2) {
        // Matrix queries made through this method go to the driver, not to the Java copies.
        mgl.glGetIntegerv(p0, p1, p2);
    }

    @Override
    public void glGetIntegerv(int p0, IntBuffer p1) {
        mgl.glGetIntegerv(p0, p1);
    }

    @Override
    public String glGetString(int p0) {
        return mgl.glGetString(p0);
    }

    @Override
    public void glHint(int p0, int p1) {
        mgl.glHint(p0, p1);
    }

    @Override
    public void glLightModelf(int p0, float p1) {
        mgl.glLightModelf(p0, p1);
    }

    @Override
    public void glLightModelfv(int p0, float[] p1, int p2) {
        mgl.glLightModelfv(p0, p1, p2);
    }

    @Override
    public void glLightModelfv(int p0, FloatBuffer p1) {
        mgl.glLightModelfv(p0, p1);
    }

    @Override
    public void glLightModelx(int p0, int p1) {
        mgl.glLightModelx(p0, p1);
    }

    @Override
    public void glLightModelxv(int p0, int[] p1, int p2) {
        mgl.glLightModelxv(p0, p1, p2);
    }

    @Override
    public void glLightModelxv(int p0, IntBuffer p1) {
        mgl.glLightModelxv(p0, p1);
    }

    @Override
    public void glLightf(int p0, int p1, float p2) {
        mgl.glLightf(p0, p1, p2);
    }

    @Override
    public void glLightfv(int p0, int p1, float[] p2, int p3) {
        mgl.glLightfv(p0, p1, p2, p3);
    }

    @Override
    public void glLightfv(int p0, int p1, FloatBuffer p2) {
        mgl.glLightfv(p0, p1, p2);
    }

    @Override
    public void glLightx(int p0, int p1, int p2) {
        mgl.glLightx(p0, p1, p2);
    }

    @Override
    public void glLightxv(int p0, int p1, int[] p2, int p3) {
        mgl.glLightxv(p0, p1, p2, p3);
    }

    @Override
    public void glLightxv(int p0, int p1, IntBuffer p2) {
        mgl.glLightxv(p0, p1, p2);
    }

    @Override
    public void glLineWidth(float p0) {
        mgl.glLineWidth(p0);
    }

    @Override
    public void glLineWidthx(int p0) {
        mgl.glLineWidthx(p0);
    }

    @Override
    public void glLoadIdentity() {
        mgl.glLoadIdentity();
        // Only the top is reset; the saved levels below stay as they were.
        android.opengl.Matrix.setIdentityM(getStack().top(), 0);
    }

    @Override
    public void glLoadMatrixf(float[] p0, int p1) {
        mgl.glLoadMatrixf(p0, p1);
        // p0 needs p1 + 16 elements; a shorter array throws here after the driver has already
        // loaded the matrix.
        System.arraycopy(p0, p1, getStack().top(), 0, 16);
    }

    @Override
    public void glLoadMatrixf(FloatBuffer p0) {
        // get advances the buffer by 16 floats, so the position is saved and restored; the copy
        // reads the same 16 floats the driver was given and the caller's buffer position ends
        // where it started.
        int position = p0.position();
        mgl.glLoadMatrixf(p0);
        p0.get(getStack().top(), 0, 16);
        p0.position(position);
    }

    @Override
    public void glLoadMatrixx(int[] p0, int p1) {
        // Fixed-point, so driver only, as with glFrustumx.
        mgl.glLoadMatrixx(p0, p1);
    }

    @Override
    public void glLoadMatrixx(IntBuffer p0) {
        mgl.glLoadMatrixx(p0);
    }

    @Override
    public void glLogicOp(int p0) {
        mgl.glLogicOp(p0);
    }

    @Override
    public void glMaterialf(int p0, int p1, float p2) {
        mgl.glMaterialf(p0, p1, p2);
    }

    @Override
    public void glMaterialfv(int p0, int p1, float[] p2, int p3) {
        mgl.glMaterialfv(p0, p1, p2, p3);
    }

    @Override
    public void glMaterialfv(int p0, int p1, FloatBuffer p2) {
        mgl.glMaterialfv(p0, p1, p2);
    }

    @Override
    public void glMaterialx(int p0, int p1, int p2) {
        mgl.glMaterialx(p0, p1, p2);
    }

    @Override
    public void glMaterialxv(int p0, int p1, int[] p2, int p3) {
        mgl.glMaterialxv(p0, p1, p2, p3);
    }

    @Override
    public void glMaterialxv(int p0, int p1, IntBuffer p2) {
        mgl.glMaterialxv(p0, p1, p2);
    }

    @Override
    public void glMatrixMode(int p0) {
        mgl.glMatrixMode(p0);
        // Stored without checking; getStack maps it to a stack each time a tracked call runs.
        mMatrixMode = p0;
    }

    @Override
    public void glMultMatrixf(float[] p0, int p1) {
        mgl.glMultMatrixf(p0, p1);
        // Post-multiplies as GL does: the new top is the old top times the given matrix.
        getStack().multiply(p0, p1);
    }

    @Override
    public void glMultMatrixf(FloatBuffer p0) {
        // Same save and restore of the position as in glLoadMatrixf, with the 16 floats first
        // copied into a scratch array for multiply.
        int position = p0.position();
        mgl.glMultMatrixf(p0);
        float[] m = new float[16];
        p0.get(m, 0, 16);
        p0.position(position);
        getStack().multiply(m, 0);
    }

    @Override
    public void glMultMatrixx(int[] p0, int p1) {
        // Fixed-point, so driver only, as with glFrustumx.
        mgl.glMultMatrixx(p0, p1);
    }

    @Override
    public void glMultMatrixx(IntBuffer p0) {
        mgl.glMultMatrixx(p0);
    }

    @Override
    public void glMultiTexCoord4f(int p0, float p1, float p2, float p3, float p4) {
        mgl.glMultiTexCoord4f(p0, p1, p2, p3, p4);
    }

    @Override
    public void glMultiTexCoord4x(int p0, int p1, int p2, int p3, int p4) {
        mgl.glMultiTexCoord4x(p0, p1, p2, p3, p4);
    }

    @Override
    public void glNormal3f(float p0, float p1, float p2) {
        mgl.glNormal3f(p0, p1, p2);
    }

    @Override
    public void glNormal3x(int p0, int p1, int p2) {
        mgl.glNormal3x(p0, p1, p2);
    }

    @Override
    public void glNormalPointer(int p0, int p1, Buffer p2) {
        mgl.glNormalPointer(p0, p1, p2);
    }

    @Override
    public void glOrthof(float p0, float p1, float p2, float p3, float p4, float p5) {
        mgl.glOrthof(p0, p1, p2, p3, p4, p5);
        float[] m = new float[16];
        // orthoM builds the same parallel projection as glOrthof; glOrthof(-1,1,-1,1,-1,1) gives
        // identity except m[10] = -1, which flips z.
        android.opengl.Matrix.orthoM(m, 0, p0, p1, p2, p3, p4, p5);
        getStack().multiply(m, 0);
    }

    @Override
    public void glOrthox(int p0, int p1, int p2, int p3, int p4, int p5) {
        // Fixed-point, so driver only, as with glFrustumx.
        mgl.glOrthox(p0, p1, p2, p3, p4, p5);
    }

    @Override
    public void glPixelStorei(int p0, int p1) {
        mgl.glPixelStorei(p0, p1);
    }

    @Override
    public void glPointSize(float p0) {
        mgl.glPointSize(p0);
    }

    @Override
    public void glPointSizex(int p0) {
        mgl.glPointSizex(p0);
    }

    @Override
    public void glPolygonOffset(float p0, float p1) {
        mgl.glPolygonOffset(p0, p1);
    }

    @Override
    public void glPolygonOffsetx(int p0, int p1) {
        mgl.glPolygonOffsetx(p0, p1);
    }

    @Override
    public void glPopMatrix() {
        mgl.glPopMatrix();
        // Driver first, then the copy; both see the same push and pop order in the same mode,
        // which keeps their depths in step.
        getStack().pop();
    }

    @Override
    public void glPushMatrix() {
        mgl.glPushMatrix();
        // Duplicates the top of the current mode's stack only, so a later glPopMatrix in that mode
        // restores it.
        getStack().push();
    }

    @Override
    public void glReadPixels(int p0, int p1, int p2, int p3, int p4, int p5, Buffer p6) {
        mgl.glReadPixels(p0, p1, p2, p3, p4, p5, p6);
    }

    @Override
    public void glRotatef(float p0, float p1, float p2, float p3) {
        mgl.glRotatef(p0, p1, p2, p3);
        float[] m = new float[16];
        // setRotateM fills a whole rotation of p0 degrees about the axis (p1, p2, p3), so m needs
        // no identity first; 90 degrees about (0,0,1) turns the x axis onto y.
        android.opengl.Matrix.setRotateM(m, 0, p0, p1, p2, p3);
        getStack().multiply(m, 0);
    }

    @Override
    public void glRotatex(int p0, int p1, int p2, int p3) {
        // Fixed-point, so driver only, as with glFrustumx.
        mgl.glRotatex(p0, p1, p2, p3);
    }

    @Override
    public void glSampleCoverage(float p0, boolean p1) {
        mgl.glSampleCoverage(p0, p1);
    }

    @Override
    public void glSampleCoveragex(int p0, boolean p1) {
        mgl.glSampleCoveragex(p0, p1);
    }

    @Override
    public void glScalef(float p0, float p1, float p2) {
        mgl.glScalef(p0, p1, p2);
        float[] m = new float[16];
        // scaleM scales m in place, so m is set to identity first; the result is diag(p0, p1, p2,
        // 1), and (2,2,1) doubles x and y.
        android.opengl.Matrix.setIdentityM(m, 0);
        android.opengl.Matrix.scaleM(m, 0, p0, p1, p2);
        getStack().multiply(m, 0);
    }

    @Override
    public void glScalex(int p0, int p1, int p2) {
        // Fixed-point, so driver only, as with glFrustumx.
        mgl.glScalex(p0, p1, p2);
    }

    @Override
    public void glScissor(int p0, int p1, int p2, int p3) {
        mgl.glScissor(p0, p1, p2, p3);
    }

    @Override
    public void glShadeModel(int p0) {
        mgl.glShadeModel(p0);
    }

    @Override
    public void glStencilFunc(int p0, int p1, int p2) {
        mgl.glStencilFunc(p0, p1, p2);
    }

    @Override
    public void glStencilMask(int p0) {
        mgl.glStencilMask(p0);
    }

    @Override
    public void glStencilOp(int p0, int p1, int p2) {
        mgl.glStencilOp(p0, p1, p2);
    }

    @Override
    public void glTexCoordPointer(int p0, int p1, int p2, Buffer p3) {
        mgl.glTexCoordPointer(p0, p1, p2, p3);
    }

    @Override
    public void glTexEnvf(int p0, int p1, float p2) {
        mgl.glTexEnvf(p0, p1, p2);
    }

    @Override
    public void glTexEnvfv(int p0, int p1, float[] p2, int p3) {
        mgl.glTexEnvfv(p0, p1, p2, p3);
    }

    @Override
    public void glTexEnvfv(int p0, int p1, FloatBuffer p2) {
        mgl.glTexEnvfv(p0, p1, p2);
    }

    @Override
    public void glTexEnvx(int p0, int p1, int p2) {
        mgl.glTexEnvx(p0, p1, p2);
    }

    @Override
    public void glTexEnvxv(int p0, int p1, int[] p2, int p3) {
        mgl.glTexEnvxv(p0, p1, p2, p3);
    }

    @Override
    public void glTexEnvxv(int p0, int p1, IntBuffer p2) {
        mgl.glTexEnvxv(p0, p1, p2);
    }

    @Override
    public void glTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
        mgl.glTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    public void glTexParameterf(int p0, int p1, float p2) {
        mgl.glTexParameterf(p0, p1, p2);
    }

    @Override
    public void glTexParameterx(int p0, int p1, int p2) {
        mgl.glTexParameterx(p0, p1, p2);
    }

    @Override
    public void glTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
        mgl.glTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    public void glTranslatef(float p0, float p1, float p2) {
        mgl.glTranslatef(p0, p1, p2);
        float[] m = new float[16];
        // translateM moves m in place, so identity comes first; the result is identity with p0,
        // p1, p2 in elements 12 to 14, so (1,0,0) sets m[12] = 1.
        android.opengl.Matrix.setIdentityM(m, 0);
        android.opengl.Matrix.translateM(m, 0, p0, p1, p2);
        getStack().multiply(m, 0);
    }

    @Override
    public void glTranslatex(int p0, int p1, int p2) {
        // Fixed-point, so driver only, as with glFrustumx.
        mgl.glTranslatex(p0, p1, p2);
    }

    @Override
    public void glVertexPointer(int p0, int p1, int p2, Buffer p3) {
        mgl.glVertexPointer(p0, p1, p2, p3);
    }

    @Override
    public void glViewport(int p0, int p1, int p2, int p3) {
        // The viewport is only forwarded and is not part of the tracked state, so getMatrix yields
        // matrices but no viewport.
        mgl.glViewport(p0, p1, p2, p3);
    }
}
