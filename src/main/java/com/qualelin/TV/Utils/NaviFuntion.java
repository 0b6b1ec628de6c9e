/*
 * Picks the guidance icon for a position along a route. calcuateCrossType finds which stretch
 * between two successive crossings holds the point, using a bounding-box test on each route
 * segment, and reports the crossing type of the crossing at the far end of that stretch. While
 * navigation is on it remembers the stretch index in crossIndex, so later searches start there
 * instead of at the first crossing; turning navigation off resets that index to 0.
 * getCrossIconIdByCrossType then maps a crossing type to a drawable, falling back to the forward
 * icon.
 */
package com.qualelin.TV.Utils;

import com.qualelin.R;
import com.qualelin.entity.LDPoint;
import com.qualelin.entity.LDRoute;
import com.qualelin.entity.LDRoutePoint;

import java.util.List;

public class NaviFuntion {

    // 导航状态
    private boolean isNavi;

    // 路口编号
    private int crossIndex;

    public boolean isNavi() {
        return isNavi;
    }

    public void setNavi(boolean isNavi) {
        this.isNavi = isNavi;
        if (!isNavi) {
            crossIndex = 0;
        }
    }

    // 导航引导图标组
    private int[] crossTypes = {
            R.drawable.qualelin_streetview_cross_forward, // 0
            R.drawable.qualelin_streetview_cross_left, // 1
            R.drawable.qualelin_streetview_cross_getoff, // 2
            R.drawable.qualelin_streetview_cross_right, // 3
            R.drawable.qualelin_streetview_cross_dest, // 4
            R.drawable.qualelin_streetview_cross_side_road, // 5
            R.drawable.qualelin_streetview_cross_main_road, // 6
            R.drawable.qualelin_streetview_cross_start, // 7
            R.drawable.qualelin_streetview_cross_round_left, // 8
            R.drawable.qualelin_streetview_cross_round_forward, // 9
            R.drawable.qualelin_streetview_cross_round_other, // 10
            R.drawable.qualelin_streetview_cross_bridge, // 11
            R.drawable.qualelin_streetview_cross_getoff_left, // 12
            R.drawable.qualelin_streetview_cross_getoff_right, // 13
            R.drawable.qualelin_streetview_cross_forward_left, // 14
            R.drawable.qualelin_streetview_cross_forward_right, // 15
            R.drawable.qualelin_streetview_cross_enter_round, // 16
            R.drawable.qualelin_streetview_cross_exit_round
    // 17
    };

    /**
     * Returns -1 for null input, for fewer than two crossings, or when no segment from crossIndex
     * onward holds the point; returns 4 on reaching the last crossing. For example, with
     * crossIndexList [0, 3, 6] and the point on the segment from route point 4 to 5, i is 1 and
     * the result is the crossing type of route point 6.
     */
    public int calcuateCrossType(LDRoute ldRoute, LDPoint ldPoint) {
        int crossType = -1;
        if (ldRoute != null && ldPoint != null) {
            List<LDRoutePoint> ldRoutePointList = ldRoute.getLdRoutePointList();
            List<Integer> crossIndexList = ldRoute.getCrossIndexList();
            int Size = crossIndexList.size();
            if (Size < 2) {
                return crossType;
            }
            // Starting at crossIndex skips stretches already passed; if crossIndex is not below
            // Size, the loop does not run and -1 is returned.
            for (int i = crossIndex; i < Size; i++) {
                if (i < Size - 1) {
                    int index1 = crossIndexList.get(i);
                    int index2 = crossIndexList.get(i + 1);

                    int Count = index2 - index1 + 1;
                    for (int j = index1; j <= index2; j++) {
                        // Tests point pairs (j, j+1) with j up to index2 - 1. For index1 = 3 and
                        // index2 = 6, that is 3-4, 4-5 and 5-6.
                        if (j < index2) {
                            LDRoutePoint ldRoutePoint1 = ldRoutePointList.get(j);
                            LDRoutePoint ldRoutePoint2 = ldRoutePointList.get(j + 1);
                            boolean flag = isPointInLineSeg(ldPoint, ldRoutePoint1,
                                    ldRoutePoint2);
                            if (flag) {
                                crossType = ldRoutePointList.get(index2).getCrossingType();
                                if (isNavi) {
                                    // crossIndex is advanced only while navigating, so searches
                                    // made when navigation is off never move the start position.
                                    crossIndex = i;
                                }
                                return crossType;
                            }
                        }
                    }
                } else {
                    // 终点
                    return 4;
                }
            }
        }
        return crossType;
    }

    /**
     * Tests only the axis-aligned box spanned by the two route points, edges included: a product
     * at or below zero means the coordinate lies between the endpoints. For example, longitude 5
     * against 4 and 6 gives (1)(-1) = -1. Distance from the line itself is not checked.
     */
    private boolean isPointInLineSeg(LDPoint ldPoint, LDRoutePoint ldRoutePoint1,
            LDRoutePoint ldRoutePoint2) {
        boolean flag = false;
        flag = (ldPoint.getLongitude() - ldRoutePoint1.getLongitude())
                * (ldPoint.getLongitude() - ldRoutePoint2.getLongitude()) <= 0
                && (ldPoint.getLatitude() - ldRoutePoint1.getLatitude())
                * (ldPoint.getLatitude() - ldRoutePoint2.getLatitude()) <= 0;
        return flag;
    }

    public int getCrossIconIdByCrossType(int crossType) {
        int crossIconId = crossType;
        // The -1 returned by calcuateCrossType, and any type past the end of the table, fall back
        // to index 0, the forward icon.
        if (crossIconId < 0 || crossIconId >= crossTypes.length) {
            crossIconId = 0;
        }
        return crossTypes[crossIconId];
    }

}
