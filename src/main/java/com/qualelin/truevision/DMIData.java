package com.qualelin.truevision;

import java.util.ArrayList;
import java.util.List;

/**
 * The current DMI station of the gallery: its id, the selected camera and the pictures of its three
 * cameras.
 */
public class DMIData {
    private String mStationId;
    private int mSelectorIndex;
    private List<DMIImageData> mDMIImageDataList = new ArrayList<DMIImageData>();

    public List<DMIImageData> getmDMIImageDataList() {
        return mDMIImageDataList;
    }

    public String getmStationId() {
        return mStationId;
    }

    public void setmStationId(String stationId) {
        mStationId = stationId;
    }

    public int getSelectorIndex() {
        return mSelectorIndex;
    }

    public void setSelectorIndex(int selectorIndex) {
        mSelectorIndex = selectorIndex;
    }

    /** Drops every camera's pictures. */
    public void clearImageData() {
        for (DMIImageData data : mDMIImageDataList) {
            data.clear();
        }
    }

    /** Recycles and drops every camera's pictures. */
    public void recycleImageData() {
        for (DMIImageData data : mDMIImageDataList) {
            data.recycle();
        }
    }

    /** Recycles and drops every camera's big picture, keeping the small ones. */
    public void clearBigImageData() {
        for (DMIImageData data : mDMIImageDataList) {
            data.clearBig();
        }
    }
}
