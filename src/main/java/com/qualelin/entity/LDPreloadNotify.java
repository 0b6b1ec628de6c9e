package com.qualelin.entity;

/**
 * Tells the observers of the downloads that the preload of point number index is done.
 */
public class LDPreloadNotify {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
