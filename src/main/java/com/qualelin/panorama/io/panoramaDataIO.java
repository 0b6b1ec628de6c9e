package com.qualelin.panorama.io;

/**
 * Where panorama images come from, as set by the LDPanorama/TrueVision path: the offline data
 * folder, whether the data are single panoramas, and the I/O mode (0 online).
 */
public class panoramaDataIO {
    private static String mOffLineImgPath;
    private static boolean mIsSinglePanorama;
    private static int mIOMode;

    public static void setOffLineImgPath(String path) {
        mOffLineImgPath = path;
    }

    public static void setIsSinglePanorama(boolean value) {
        mIsSinglePanorama = value;
    }

    public static void setIOMode(int mode) {
        mIOMode = mode;
    }
}
