package com.qualelin.panorama.model;

/**
 * A loaded fisheye tile: its grid row and column.
 */
public class PLTexture {
    public int row;
    public int col;

    public PLTexture(int row, int col) {
        this.row = row;
        this.col = col;
    }
}
