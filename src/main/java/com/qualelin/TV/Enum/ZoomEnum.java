package com.qualelin.TV.Enum;

/**
 * Zoom levels of the tiled DMI images; level 0 is the whole image.
 */
public class ZoomEnum {
    public static final int zoom_Level0 = 0;
}
