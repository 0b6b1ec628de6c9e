package com.qualelin.TV.Listeners;

import android.view.MotionEvent;

/**
 * A touch on a viewer: the motion event, the touched point in drawn-image pixels and as fractions
 * of the drawn image, and the point on the screen.
 */
public class ImageTouchEvent {
	private MotionEvent motionEvent;
	private double imageX;
	private double imageY;
	private double imageXScale;
	private double imageYScale;
	private float screenX;
	private float screenY;

	public ImageTouchEvent(MotionEvent motionEvent, double imageX, double imageY, double imageXScale,
			double imageYScale, float screenX, float screenY) {
		this.motionEvent = motionEvent;
		this.imageX = imageX;
		this.imageY = imageY;
		this.imageXScale = imageXScale;
		this.imageYScale = imageYScale;
		this.screenX = screenX;
		this.screenY = screenY;
	}

	public MotionEvent getMotionEvent() {
		return motionEvent;
	}

	public double getImageX() {
		return imageX;
	}

	public double getImageY() {
		return imageY;
	}

	public double getImageXScale() {
		return imageXScale;
	}

	public double getImageYScale() {
		return imageYScale;
	}

	public float getScreenX() {
		return screenX;
	}

	public float getScreenY() {
		return screenY;
	}
}
