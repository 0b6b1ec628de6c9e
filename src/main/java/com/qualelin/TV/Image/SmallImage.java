package com.qualelin.TV.Image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.TrueVision.DMIOnline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;

/**
 * The level-0 images of one station in a DMIOnline: the three cameras' bitmaps (left, middle,
 * right), the one shown and its two neighbours. They are drawn as child image views of the
 * DMIOnline, the shown one centred at the zoom scale and moved by the view's offsets, the
 * neighbours beside it with ConfigureUtils.imageinterval between them.
 */
public class SmallImage {
	private DMIOnline view;

	private Bitmap currentShowBm;
	private Bitmap leftBm;
	private Bitmap middleBm;
	private Bitmap rightBm;
	private Bitmap leftShowBm;
	private Bitmap rightShowBm;

	private ImageView currentView;
	private ImageView leftView;
	private ImageView rightView;

	private int xBegin;
	private int yBegin;

	public SmallImage(DMIOnline view) {
		this.view = view;
	}

	/**
	 * Forgets every bitmap.
	 */
	public void clear() {
		currentShowBm = null;
		leftBm = null;
		middleBm = null;
		rightBm = null;
		leftShowBm = null;
		rightShowBm = null;
	}

	/**
	 * Forgets every bitmap and takes the image views off the screen.
	 */
	public void clearBmp() {
		clear();
		removeFromView(currentView);
		removeFromView(leftView);
		removeFromView(rightView);
	}

	/**
	 * Places the shown image, and with withSides its neighbours, for the current size, zoom scale
	 * and offsets. Nothing is shown while there is no current bitmap.
	 */
	public void drawSmallmage(boolean withSides) {
		if (currentShowBm == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		String imageType = view.getImageType();
		ImagePixSize part = ConfigureUtils.imagePixPart;
		ImagePixSize ori = ImageTypeEnum.splitJointDMI_Type.equals(imageType) ? ConfigureUtils.imageComparaPixOri
				: ConfigureUtils.imagePixOri;
		double smallImageHeight = (double) part.getWidth() * ori.getHeight() / ori.getWidth();
		double scale;
		if (GetInfoHelper.verticalOrhorizontal(view, DataTypeEnum.onLine_Type, imageType)) {
			scale = view.getHeight() / smallImageHeight * view.getZoomScale();
		} else {
			scale = (double) view.getWidth() / part.getWidth() * view.getZoomScale();
		}
		int width = (int) (part.getWidth() * scale);
		int height = (int) (smallImageHeight * scale);
		xBegin = (width - view.getWidth()) * (-1) / 2;
		yBegin = (height - view.getHeight()) * (-1) / 2;

		int left = (int) (xBegin - view.getOffsetX());
		int top = (int) (yBegin - view.getOffsetY());
		currentView = place(currentView, currentShowBm, left, top, width, height);
		int gap = ConfigureUtils.imageinterval;
		if (withSides && leftShowBm != null) {
			leftView = place(leftView, leftShowBm, left - gap - width, top, width, height);
		} else {
			removeFromView(leftView);
		}
		if (withSides && rightShowBm != null) {
			rightView = place(rightView, rightShowBm, left + width + gap, top, width, height);
		} else {
			removeFromView(rightView);
		}
	}

	private ImageView place(ImageView imageView, Bitmap bm, int left, int top, int width, int height) {
		if (imageView == null) {
			imageView = new ImageView(view.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		imageView.setImageBitmap(bm);
		if (imageView.getParent() != view) {
			view.addView(imageView, 0);
		}
		imageView.layout(left, top, left + width, top + height);
		return imageView;
	}

	private void removeFromView(View child) {
		if (child != null && child.getParent() == view) {
			view.removeView(child);
		}
	}

	public int getxBegin() {
		return xBegin;
	}

	public int getyBegin() {
		return yBegin;
	}

	public Bitmap getCurrentShowBm() {
		return currentShowBm;
	}

	public void setCurrentShowBm(Bitmap currentShowBm) {
		this.currentShowBm = currentShowBm;
	}

	public Bitmap getLeftBm() {
		return leftBm;
	}

	public void setLeftBm(Bitmap leftBm) {
		this.leftBm = leftBm;
	}

	public Bitmap getMiddleBm() {
		return middleBm;
	}

	public void setMiddleBm(Bitmap middleBm) {
		this.middleBm = middleBm;
	}

	public Bitmap getRightBm() {
		return rightBm;
	}

	public void setRightBm(Bitmap rightBm) {
		this.rightBm = rightBm;
	}

	public Bitmap getLeftShowBm() {
		return leftShowBm;
	}

	public void setLeftShowBm(Bitmap leftShowBm) {
		this.leftShowBm = leftShowBm;
	}

	public Bitmap getRightShowBm() {
		return rightShowBm;
	}

	public void setRightShowBm(Bitmap rightShowBm) {
		this.rightShowBm = rightShowBm;
	}
}
