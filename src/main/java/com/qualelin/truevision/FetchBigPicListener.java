package com.qualelin.truevision;

/**
 * Told that the small picture of the selected camera of a DMI station has arrived, so its tiles can be fetched.
 */
public interface FetchBigPicListener {
    void FetchBigPic(int cameraIndex, String stationId);
}
