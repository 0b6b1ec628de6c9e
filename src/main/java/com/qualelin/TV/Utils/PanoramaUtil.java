/*
 * Computes the heading in degrees from the first lon/lat point to the second, treating the
 * coordinates as flat and counting clockwise from north, with 0 north and 90 east. Near-zero
 * offsets fall to the exact axis values.
 */
package com.qualelin.TV.Utils;

public class PanoramaUtil {
	//判断两个点的水平朝向角度
	public static double getYawByPoints(double lon1, double lat1, double lon2, double lat2) {
		double yaw;
		double dlon = lon2 - lon1;
		double dlat = lat2 - lat1;
		double dMin = 0.00001;

		if (Math.abs(dlon) < dMin) {
			if (lat2 > lat1) {
				yaw = 0;
			} else {
				yaw = 180;
			}
		} else {
			if (Math.abs(dlat) < dMin) {
				if (lon2 > lon1) {
					yaw = 90;
				} else {
					yaw = 270;
				}
			} else {
				double kk = dlon / dlat;
				if (dlon > dMin && dlat > dMin) {
					// For example, dlon and dlat both 0.001 give kk 1 and a heading of 45,
					// north-east.
					yaw = Math.atan(kk) * 180 / Math.PI;
				} else if (dlon > dMin && dlat < dMin) {
					yaw = Math.atan(kk) * 180 / Math.PI + 180;
				} else if (dlon < dMin && dlat < dMin) {
					yaw = Math.atan(kk) * 180 / Math.PI + 180;
				} else {
					yaw = Math.atan(kk) * 180 / Math.PI + 360;
				}
			}
		}
		return yaw;
	}
}
