/*
 * Two bitmap helpers: one crops the centred square of an image and masks it to a circle, the other
 * writes a smaller JPEG copy of an image file for upload, decoding first with a power-of-two
 * sample size and then scaling exactly.
 */
package com.bralazo.here.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bralazo.here.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class BitmapUtils {

	/**
	 * 取中间的正方形裁成圆形
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		// Centres the square: for 300x200, side is 200, left is 50 and top is 0.
		int left = (width - side) / 2;
		int top = (height - side) / 2;

		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Clears to transparent and draws the oval as a mask; SRC_IN then keeps bitmap pixels only
		// inside the oval, leaving the corners transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawOval(new RectF(0, 0, side, side), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		return output;
	}

	/**
	 * 生成上传用的JPEG缩略图（最长边不超过maxSide），返回其路径；图片无法解码时返回原路径
	 */
	public static String getThumbUploadPath(String srcPath, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		// The bounds pass leaves the size non-positive when it cannot read the file.
		if (longest <= 0)
			return srcPath;
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample size while half the image still reaches maxSide: longest 4000 with
		// maxSide 1280 stops at 2, decoding about 2000 pixels.
		while (longest / (options.inSampleSize * 2) >= maxSide) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null)
			return srcPath;
		// An exact scale follows: 1280 / 2000 = 0.64 brings the long side to 1280, and images
		// already within maxSide are kept as decoded.
		float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		File dir = new File(Constants.FileCachePath);
		dir.mkdirs();
		// The name follows the source file name, so a later thumbnail of a same-named file
		// replaces the earlier one.
		File thumb = new File(dir, "thumb_" + new File(srcPath).getName() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(thumb);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} catch (IOException e) {
			e.printStackTrace();
			return srcPath;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return thumb.getAbsolutePath();
	}
}
