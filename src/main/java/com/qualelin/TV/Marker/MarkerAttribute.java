/*
 * Holds one attribute as three strings filled through the setters; a new instance has all three
 * null, and nothing checks or links them.
 */
package com.qualelin.TV.Marker;

/**
 * One key/value attribute of a marker.
 */
public class MarkerAttribute {
    /**
     * Ties the attribute to its marker; nothing here checks that such a marker exists, and several
     * attributes may carry the same GUID.
     */
    private String markerGuid;
    private String attributeName;
    private String attributeValue;

    public String getMarkerGuid() {
        return markerGuid;
    }

    public void setMarkerGuid(String markerGuid) {
        this.markerGuid = markerGuid;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

}
