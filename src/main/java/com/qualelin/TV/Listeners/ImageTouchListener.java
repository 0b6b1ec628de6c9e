package com.qualelin.TV.Listeners;

/**
 * Gestures on a viewer's image: tap, long press, finger down and fling.
 */
public interface ImageTouchListener {
	void imageClick(ImageTouchEvent event);

	void imageHold(ImageTouchEvent event);

	void imageTouch(ImageTouchEvent event);

	void imageFling(ImageTouchEvent event1, ImageTouchEvent event2, float velocityX, float velocityY);
}
