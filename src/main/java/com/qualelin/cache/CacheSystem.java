package com.qualelin.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * A read-only tile cache on disk, looked up before a tile is downloaded. A tile of an image at a
 * zoom level, row and column of one kind lives in the file
 * {root}{imageID}-{type}-{zoom}-{row}-{col}.jpg. Before initialize nothing is cached.
 */
public class CacheSystem {
	private String root;

	public void initialize(String root) {
		this.root = root;
	}

	public boolean contains(String imageID, int row, int col, int zoom, int type) {
		return root != null && getFile(imageID, row, col, zoom, type).isFile();
	}

	public Bitmap get(String imageID, int row, int col, int zoom, int type) {
		if (root == null) {
			return null;
		}
		return BitmapFactory.decodeFile(getFile(imageID, row, col, zoom, type).getPath());
	}

	private File getFile(String imageID, int row, int col, int zoom, int type) {
		return new File(root + imageID + "-" + type + "-" + zoom + "-" + row + "-" + col + ".jpg");
	}
}
