/*
 * Holds a symbol's identity and picture as four fields set one at a time; there is no constructor
 * with arguments, so every field is null until its setter runs.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;

/**
 * A marker icon: its GUID, name, tag and picture.
 */
public class MarkerSymbol {
    private String guid;
    private String name;
    private String tag;
    /**
     * Kept by reference, so recycling this Bitmap elsewhere leaves the symbol holding a recycled
     * picture.
     */
    private Bitmap symolBm;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Bitmap getSymolBm() {
        return symolBm;
    }

    public void setSymolBm(Bitmap symolBm) {
        this.symolBm = symolBm;
    }

}
