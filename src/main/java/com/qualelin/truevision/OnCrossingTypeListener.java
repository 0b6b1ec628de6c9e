package com.qualelin.truevision;

/**
 * Told the crossing type met on a route (an index into NaviFuntion.crossTypes, -1 none).
 */
public interface OnCrossingTypeListener {
    void fetchCrossingType(int crossType);
}
