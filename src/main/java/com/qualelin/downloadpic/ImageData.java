/*
 * Plain mutable holder whose setters store values and whose getters return them unchanged, with no
 * checks or copying; fields never set stay null or 0.
 */
package com.qualelin.downloadpic;

/**
 * One downloaded picture: its bytes, address, station, camera (-1 for a whole image),
 * row and column of the tile, and city code.
 */
public class ImageData {
    /**
     * getB and setB hand over this same array, so a change made through one reference is seen
     * through every other.
     */
    private byte[] b;
    private String url;
    private String stationId;
    /**
     * Defaults to 0, not -1, so a whole image must have -1 set explicitly.
     */
    private int cameraIndex;
    private int row;
    private int column;
    private String cityCode;

    public byte[] getB() {
        return b;
    }

    public void setB(byte[] b) {
        this.b = b;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

}
