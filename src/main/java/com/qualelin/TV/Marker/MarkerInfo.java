package com.qualelin.TV.Marker;

/**
 * A marker on an image as handed to hosts: its GUID, name, image, its position as
 * fractions of the image width and height, its symbol, tag and type.
 */
public class MarkerInfo {
    private String guid;
    private String name;
    private String imageID;
    private double xScale;
    private double yScale;
    private String symbolGuid;
    private String tag;
    private String type;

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

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public double getXScale() {
        return xScale;
    }

    public void setXScale(double xScale) {
        this.xScale = xScale;
    }

    public double getYScale() {
        return yScale;
    }

    public void setYScale(double yScale) {
        this.yScale = yScale;
    }

    public String getSymbolGuid() {
        return symbolGuid;
    }

    public void setSymbolGuid(String symbolGuid) {
        this.symbolGuid = symbolGuid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
