package com.qualelin.TV.Listeners;

/**
 * Changes of what a viewer shows: the image, the image type, the heading and the zoom (0..1).
 */
public interface ImageStateListener {
	void imageIDChanged(String imageID);

	void imageTypeChanged(String imageType);

	void yawChanged(double yaw);

	void zoomScalseChanged(double zoomScale);
}
