/*
 * Computes, for the online image view, the on-screen rectangle of one image tile at grid position
 * row and col, and tests two rectangles for overlap. The tile's size and origin follow from the
 * view's zoom, zoom scale and pan offset, together with the configured tile and source image
 * sizes.
 */
package com.qualelin.TV.Utils;

import android.graphics.Rect;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.TrueVision.DMIOnline;

public class RectAnaysisManager {
	/**
	 * 判断two矩形是否是相交的
	 */
	public static boolean IsIntersect(Rect parent, Rect son) {
		// Android's Rect.intersect replaces parent's bounds with the overlap when the rectangles
		// meet, so the caller's rectangle is changed, and contains then tests against that
		// overlap.
		boolean isIntersect = parent.intersect(son);
		boolean isContain = parent.contains(son);
		return isIntersect || isContain;
	}

	public static Rect CurrentViewRect(DMIOnline thisView, int row, int col) {
		// 由比例,结合image,view,part求出每一个vector-part的坐标
		double zoomScale = thisView.getZoomScale();
		int zoom = thisView.getZoom();
		int imagePixOriWidth = 0;
		int imagePixOriHeight = 0;
		int imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();
		int imagePixPartHeight = ConfigureUtils.imagePixPart.getHeight();
		String imageType = thisView.getImageType();
		// The strings are compared by reference, so imageType must be the same constant object
		// from ImageTypeEnum; any other type leaves the source size at 0.
		if (imageType == ImageTypeEnum.oneDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
		} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;
		double offsetX = thisView.getOffsetX();
		double offsetY = thisView.getOffsetY();
		int maxZoom = GetInfoHelper.getMaxZoom(imageType);
		if (GetInfoHelper.verticalOrhorizontal(thisView,
				DataTypeEnum.onLine_Type, imageType)) {
			// 垂直比较
			// 横向扩大的比例
			double smallImageHeight = (double) imagePixPartWidth * imagePixOriHeight
					/ imagePixOriWidth;
			// This first scale fits the whole image to the view height and is used only for the
			// centring offsets; it is recomputed below for tile placement.
			double scale = thisView.getHeight() / smallImageHeight
					* zoomScale;
			// A negative half of the overflow centres the scaled image in the view; the int cast
			// drops the fraction before the halving.
			double xBegin = (int)(imagePixPartWidth * scale - thisView.getWidth()) * -1 / 2;
			double yBegin = (int)(smallImageHeight * scale - thisView.getHeight()) * -1 / 2;
			// Every level below maxZoom doubles the source pixels one tile covers: with maxZoom 3
			// and zoom 1, zoomPart is 4.
			int zoomPart = (int) Math.pow(2, maxZoom - zoom);
			// Using that example, a view height of 800, a source height of 1040 and zoomScale 1
			// give scale 800 / 260, about 3.08, so a 256-pixel tile is drawn about 788 pixels
			// tall.
			scale = ((thisView.getHeight()) / ((double) imagePixOriHeight / zoomPart))
					* zoomScale;
			left = (int) (col * imagePixPartWidth * scale - offsetX + xBegin);
			right = (int) (left + imagePixPartWidth * scale);
			top = (int) (row * imagePixPartHeight * scale - offsetY + yBegin);
			bottom = (int) (top + imagePixPartHeight * scale);
		} else if (!GetInfoHelper.verticalOrhorizontal(thisView,
				DataTypeEnum.onLine_Type, imageType)) {
			// 横向比较
			int zoomPart = (int) Math.pow(2, maxZoom - zoom);
			// 横向扩大的比例
			double scale = (double) thisView.getWidth()
					/ imagePixPartWidth * zoomScale;
			double xBegin = (int)(imagePixPartWidth * scale - thisView
					.getWidth()) * -1 / 2;
			double yBegin = (int)(imagePixPartHeight * scale * imagePixOriHeight
					/ imagePixOriWidth - thisView.getHeight()) * -1 / 2;
			scale = (thisView.getWidth() / ((double) imagePixOriWidth / zoomPart))
					* zoomScale;
			left = (int) (col * imagePixPartWidth * scale - offsetX + xBegin);
			right = (int) (left + imagePixPartWidth * scale);
			top = (int) (row * imagePixPartHeight * scale - offsetY + yBegin);
			bottom = (int) (top + imagePixPartHeight * scale);
		}
		Rect thisViewRect = new Rect(left, top, right, bottom);
		return thisViewRect;
	}
}
