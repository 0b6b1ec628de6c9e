package com.qualelin.TV.Marker;

/**
 * A marker as stored with an image: its GUID, name, the image it is on (stationGuid), tag,
 * type, its "x|y|z" position on the image and on the ground, and its symbol.
 */
public class MarkerInfoEx {
    private String guid;
    private String name;
    private String stationGuid;
    private String tag;
    private String type;
    private String pixShape;
    private String geoShape;
    private String symbolGuid;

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

    public String getStationGuid() {
        return stationGuid;
    }

    public void setStationGuid(String stationGuid) {
        this.stationGuid = stationGuid;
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

    public String getPixShape() {
        return pixShape;
    }

    public void setPixShape(String pixShape) {
        this.pixShape = pixShape;
    }

    public String getGeoShape() {
        return geoShape;
    }

    public void setGeoShape(String geoShape) {
        this.geoShape = geoShape;
    }

    public String getSymbolGuid() {
        return symbolGuid;
    }

    public void setSymbolGuid(String symbolGuid) {
        this.symbolGuid = symbolGuid;
    }

}
