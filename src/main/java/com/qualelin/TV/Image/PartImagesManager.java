package com.qualelin.TV.Image;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ImageView;

import com.qualelin.TV.TrueVision.DMIOnline;
import com.qualelin.TV.Utils.RectAnaysisManager;

import java.util.ArrayList;

/**
 * The zoomed tiles of the current image in a DMIOnline. Each tile is a child image view drawn over
 * the small image at the screen rectangle of its row and column; only the tiles of the view's
 * current zoom level are shown.
 */
public class PartImagesManager {
	private DMIOnline view;

	private final ArrayList<PartImage> partImages = new ArrayList<PartImage>();

	private static class PartImage {
		String imageID;
		int zoom;
		int row;
		int col;
		ImageView imageView;
	}

	public PartImagesManager(DMIOnline view) {
		this.view = view;
	}

	public synchronized boolean contains(String imageID, int zoom, int row, int col) {
		for (PartImage part : partImages) {
			if (part.zoom == zoom && part.row == row && part.col == col && part.imageID.equals(imageID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps a downloaded tile; runs on the UI thread.
	 */
	public synchronized void addPartImage(String imageID, int zoom, int row, int col, Bitmap bm) {
		PartImage part = new PartImage();
		part.imageID = imageID;
		part.zoom = zoom;
		part.row = row;
		part.col = col;
		part.imageView = new ImageView(view.getContext());
		part.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		part.imageView.setImageBitmap(bm);
		partImages.add(part);
	}

	public synchronized void clear() {
		for (PartImage part : partImages) {
			if (part.imageView.getParent() == view) {
				view.removeView(part.imageView);
			}
		}
		partImages.clear();
	}

	public synchronized void drawPartImageList() {
		for (PartImage part : partImages) {
			if (part.zoom != view.getZoom()) {
				if (part.imageView.getParent() == view) {
					view.removeView(part.imageView);
				}
				continue;
			}
			Rect rect = RectAnaysisManager.CurrentViewRect(view, part.row, part.col);
			if (part.imageView.getParent() != view) {
				view.addView(part.imageView);
			}
			part.imageView.layout(rect.left, rect.top, rect.right, rect.bottom);
		}
	}
}
