package com.qualelin.TV.Listeners;

import com.qualelin.TV.Exception.TrueMapException;

/**
 * Results of the viewers' background lookups: the camera table, the station, the small image of
 * the current camera and the zoomed tiles. On failure the exception tells why.
 */
public interface ImageGetListener {
	void getCamerasComplete(boolean isSucces, TrueMapException oriException);

	void getStationComplete(boolean isSucces, String imageId, TrueMapException oriException);

	void getSmallImageComplete(boolean isSucces, String imageId, TrueMapException oriException);

	void getCutImageComplete(boolean isSucces, String imageId, TrueMapException oriException);
}
