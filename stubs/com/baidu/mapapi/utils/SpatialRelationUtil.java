// Stand-in for the Baidu Map SDK's SpatialRelationUtil (not served by any registry): point-in-polygon test.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {

    /** 射线法判断点是否在多边形内（落在边上也算在内） */
    public static boolean isPolygonContainsPoint(List<LatLng> polygon, LatLng point) {
        if (polygon == null || point == null || polygon.size() < 3) {
            return false;
        }
        boolean inside = false;
        int n = polygon.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            if (onSegment(a, b, point)) {
                return true;
            }
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)) {
                double lng = (b.longitude - a.longitude) * (point.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude;
                if (point.longitude < lng) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    private static boolean onSegment(LatLng a, LatLng b, LatLng p) {
        double cross = (b.longitude - a.longitude) * (p.latitude - a.latitude) - (b.latitude - a.latitude) * (p.longitude - a.longitude);
        return Math.abs(cross) < 1e-12
                && p.longitude >= Math.min(a.longitude, b.longitude) && p.longitude <= Math.max(a.longitude, b.longitude)
                && p.latitude >= Math.min(a.latitude, b.latitude) && p.latitude <= Math.max(a.latitude, b.latitude);
    }
}
