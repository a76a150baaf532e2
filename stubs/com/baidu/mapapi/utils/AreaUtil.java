// Stand-in for the Baidu Map SDK's AreaUtil (not served by any registry): area of a latitude/longitude box.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class AreaUtil {

    /** 东北角与西南角围成的矩形在球面上的面积，单位平方米 */
    public static double calculateArea(LatLng northeast, LatLng southwest) {
        if (northeast == null || southwest == null) {
            return 0;
        }
        double r = DistanceUtil.EARTH_RADIUS;
        double dLng = Math.toRadians(Math.abs(northeast.longitude - southwest.longitude));
        double dSin = Math.abs(Math.sin(Math.toRadians(northeast.latitude)) - Math.sin(Math.toRadians(southwest.latitude)));
        return r * r * dLng * dSin;
    }
}
