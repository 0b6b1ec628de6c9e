/*
 * Holds one camera's preview and full-size bitmaps, a 6 by 5 grid of tile marks and a left offset,
 * with three ways to release them. clear only drops references, recycle also frees both bitmaps,
 * and clearBig frees only the large one. Each of the three resets the tile grid only when a large
 * bitmap was present.
 */
package com.qualelin.truevision;

import android.graphics.Bitmap;

public class DMIImageData {
    private Bitmap smallBitmap;
    private Bitmap bigBitmap;
    private int camreaIndex;// 相机index
    /**
     * DMIGallery indexes this as [column][row] and skips cells equal to 1 when it requests tiles.
     */
    public int[][] picIndex = new int[6][5];
    private float left;

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public int getCamreaIndex() {
        return camreaIndex;
    }

    public void setCamreaIndex(int camreaIndex) {
        this.camreaIndex = camreaIndex;
    }

    public Bitmap getSmallBitmap() {
        return smallBitmap;
    }

    public void setSmallBitmap(Bitmap smallBitmap) {
        this.smallBitmap = smallBitmap;
    }

    public Bitmap getBigBitmap() {
        return bigBitmap;
    }

    public void setBigBitmap(Bitmap bigBitmap) {
        this.bigBitmap = bigBitmap;
    }

    /**
     * isRecycled only queries the state, so this drops the references without freeing the bitmaps.
     */
    public void clear() {
        if (smallBitmap != null) {
            smallBitmap.isRecycled();
            smallBitmap = null;
        }
        if (bigBitmap != null) {
            bigBitmap.isRecycled();
            bigBitmap = null;
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 5; j++) {
                    picIndex[i][j] = 0;
                }
            }
        }
    }

    /**
     * Checks isRecycled first so that a bitmap already freed elsewhere is not recycled twice.
     */
    public void recycle() {
        if (smallBitmap != null) {
            if (!smallBitmap.isRecycled()) {
                smallBitmap.recycle();
            }
            smallBitmap = null;
        }
        if (bigBitmap != null) {
            if (!bigBitmap.isRecycled()) {
                bigBitmap.recycle();
            }
            bigBitmap = null;
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 5; j++) {
                    picIndex[i][j] = 0;
                }
            }
        }
    }

    public void clearBig() {
        if (bigBitmap != null) {
            if (!bigBitmap.isRecycled()) {
                bigBitmap.recycle();
            }
            bigBitmap = null;
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 5; j++) {
                    picIndex[i][j] = 0;
                }
            }
        }
    }
}
