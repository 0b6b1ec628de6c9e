package com.qualelin.truevision;

/**
 * Told the index (in the host's list) of a marker that was tapped.
 */
public interface OnClickMarkerListener {
    void click(int index);
}
