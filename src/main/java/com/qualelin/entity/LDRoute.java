package com.qualelin.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A route to be guided along: its points in order, and the indices in that list of the
 * points that are crossings.
 */
public class LDRoute {
    private List<LDRoutePoint> ldRoutePointList = new ArrayList<LDRoutePoint>();
    private List<Integer> crossIndexList = new ArrayList<Integer>();

    public List<LDRoutePoint> getLdRoutePointList() {
        return ldRoutePointList;
    }

    public void setLdRoutePointList(List<LDRoutePoint> ldRoutePointList) {
        this.ldRoutePointList = ldRoutePointList;
    }

    public List<Integer> getCrossIndexList() {
        return crossIndexList;
    }

    public void setCrossIndexList(List<Integer> crossIndexList) {
        this.crossIndexList = crossIndexList;
    }

}
