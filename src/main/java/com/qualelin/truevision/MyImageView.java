package com.qualelin.truevision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * One camera picture of the DMI gallery, drawn through a matrix so it can be zoomed and panned.
 * <p>
 * The smallest scale fits the whole picture into the gallery (getMinScale); the largest is 1.25^3
 * times that (getMaxScale), so three 1.25 zoom steps lead from one to the other. Scales given
 * relative to the fit (getRelScale, setImageBitmap with shifts) carry a zoom over from the small
 * picture to the big one.
 */
public class MyImageView extends ImageView {
    /** Horizontal alignment of a fitted picture: against the left edge, centred, against the right. */
    public static final int LEFT = 0;
    public static final int MIDDLE = 1;
    public static final int RIGHT = 2;

    private static final float MAX_ZOOM = 1.953125f;
    /** Frame interval of the zoom and slide animations, ms. */
    private static final int FRAME = 10;

    private int mImageWidth;
    private int mImageHeight;
    private int mParentWidth;
    private int mParentHeight;
    private float mMinScale;
    private float mScale;
    private Matrix mMatrix = new Matrix();
    private Handler mHandler = new Handler();

    public MyImageView(Context context, int imageWidth, int imageHeight, int parentWidth, int parentHeight) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        mParentWidth = parentWidth;
        mParentHeight = parentHeight;
        mMinScale = Math.min((float) parentWidth / imageWidth, (float) parentHeight / imageHeight);
        mScale = mMinScale;
    }

    /**
     * Shows the picture at scale times the fit (0 means the fit), vertically centred and aligned
     * LEFT, MIDDLE or RIGHT.
     */
    public void setImageBitmap(Bitmap bitmap, int align, float scale) {
        super.setImageBitmap(bitmap);
        mScale = mMinScale * (scale > 0 ? scale : 1f);
        float width = mScale * mImageWidth;
        float dx;
        if (align == LEFT) {
            dx = 0;
        } else if (align == RIGHT) {
            dx = mParentWidth - width;
        } else {
            dx = (mParentWidth - width) / 2;
        }
        float dy = (mParentHeight - mScale * mImageHeight) / 2;
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    /**
     * Shows the picture at scale times the fit, moved by xShift and yShift times its shown width
     * and height (as getxyShift gives them).
     */
    public void setImageBitmap(Bitmap bitmap, float xShift, float yShift, float scale) {
        super.setImageBitmap(bitmap);
        mScale = mMinScale * (scale > 0 ? scale : 1f);
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(xShift * mScale * mImageWidth, yShift * mScale * mImageHeight);
        setImageMatrix(mMatrix);
    }

    /** The scale relative to the fit. */
    public float getRelScale() {
        return mScale / mMinScale;
    }

    /** The picture's offset as fractions of its shown width and height. */
    public void getxyShift(float[] shift) {
        float[] v = new float[9];
        mMatrix.getValues(v);
        shift[0] = v[Matrix.MTRANS_X] / (mScale * mImageWidth);
        shift[1] = v[Matrix.MTRANS_Y] / (mScale * mImageHeight);
    }

    /** Screen pixels per picture pixel. */
    public float getScale() {
        return mScale;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public float getMinScale() {
        return mMinScale;
    }

    public float getMaxScale() {
        return mMinScale * MAX_ZOOM;
    }

    /** The fit scale, where a double tap leads back to. */
    public float getScaleRate() {
        return mMinScale;
    }

    @Override
    public Matrix getImageMatrix() {
        return new Matrix(mMatrix);
    }

    /**
     * Zooms to scale (kept between min and max) keeping the picture point under (centerX,
     * centerY) in place, over durationMs.
     */
    public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        final float startScale = mScale;
        final long startTime = SystemClock.uptimeMillis();
        mHandler.post(new Runnable() {
            public void run() {
                float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / durationMs);
                zoomTo2(startScale + (scale - startScale) * t, centerX, centerY);
                if (t < 1f) {
                    mHandler.postDelayed(this, FRAME);
                }
            }
        });
    }

    /** Zooms at once; a picture narrower or lower than the gallery is centred on that axis. */
    public void zoomTo2(float scale, float centerX, float centerY) {
        scale = Math.max(mMinScale, Math.min(getMaxScale(), scale));
        float factor = scale / mScale;
        mScale = scale;
        mMatrix.postScale(factor, factor, centerX, centerY);
        float[] v = new float[9];
        mMatrix.getValues(v);
        float width = mScale * mImageWidth;
        float height = mScale * mImageHeight;
        if (width <= mParentWidth) {
            mMatrix.postTranslate((mParentWidth - width) / 2 - v[Matrix.MTRANS_X], 0);
        }
        if (height <= mParentHeight) {
            mMatrix.postTranslate(0, (mParentHeight - height) / 2 - v[Matrix.MTRANS_Y]);
        }
        setImageMatrix(mMatrix);
    }

    public void postTranslate(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    /** Slides the picture down by dy (up when negative) over durationMs. */
    public void postTranslateDur(final float dy, final float durationMs) {
        final long startTime = SystemClock.uptimeMillis();
        mHandler.post(new Runnable() {
            float done = 0;

            public void run() {
                float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / durationMs);
                postTranslate(0, dy * t - done);
                done = dy * t;
                if (t < 1f) {
                    mHandler.postDelayed(this, FRAME);
                }
            }
        });
    }
}
