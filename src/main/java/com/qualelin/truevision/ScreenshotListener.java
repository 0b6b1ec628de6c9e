package com.qualelin.truevision;

import android.graphics.Bitmap;

/**
 * Given the picture taken by StreetView.getScreenshot().
 */
public interface ScreenshotListener {
    void screenshot(Bitmap bitmap);
}
