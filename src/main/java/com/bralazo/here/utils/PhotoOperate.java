/*
 * One method, scal, shrinks an image file for upload: a bounds-only decode, a power-of-two sampled
 * decode, an exact scale down to 1280 if still larger, then a JPEG at quality 80 in a newly named
 * cache file.
 */
package com.bralazo.here.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：缩到最长边不超过1280并以JPEG写入缓存目录下的临时文件
 */
public class PhotoOperate {

	private static final int MAX_SIDE = 1280;

	private Context context;

	public PhotoOperate(Context context) {
		this.context = context;
	}

	/**
	 * 返回压缩后的临时文件；图片无法解码时返回原文件
	 */
	public File scal(String path) throws IOException {
		File src = new File(path);
		// A missing file throws, while a file that cannot be decoded is handed back as is.
		if (!src.exists())
			throw new FileNotFoundException(path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		if (longest <= 0)
			return src;
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (longest / (options.inSampleSize * 2) >= MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return src;
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side > MAX_SIDE) {
			// Integer math: 1500x1000 becomes 1280x853, and max(1, ...) keeps a very thin side
			// from reaching 0.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * MAX_SIDE / side),
					Math.max(1, bitmap.getHeight() * MAX_SIDE / side), true);
			// createScaledBitmap can return the same bitmap, which must not be recycled before it
			// is saved.
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		// A timestamped name gives each call its own file; nothing here deletes it.
		File out = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} finally {
			fos.close();
			bitmap.recycle();
		}
		return out;
	}
}
