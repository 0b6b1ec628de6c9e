package com.qualelin.TV.Image;

/**
 * Width and height of an image in pixels; parsed from the "W*H" form used by the
 * station database and the configuration file.
 */
public class ImagePixSize {
    private int width;
    private int height;

    public ImagePixSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ImagePixSize(String pixString) {
        String[] parts = pixString.split("\\*");
        this.width = Integer.parseInt(parts[0].trim());
        this.height = Integer.parseInt(parts[1].trim());
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
