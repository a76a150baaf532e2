// Stand-in for the Baidu Map SDK's Projection (not served by any registry): converts between map
// points and view pixels with a spherical Mercator projection centred on the map's current status
// (at zoom 18 one pixel is one Mercator metre; each level halves or doubles that).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private static final double EARTH_RADIUS = 6378137.0;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng location) {
        MapStatus status = map.getMapStatus();
        double res = resolution(status.zoom);
        double dx = (mercatorX(location.longitude) - mercatorX(status.target.longitude)) / res;
        double dy = (mercatorY(location.latitude) - mercatorY(status.target.latitude)) / res;
        return new Point((int) Math.round(map.width() / 2.0 + dx), (int) Math.round(map.height() / 2.0 - dy));
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double res = resolution(status.zoom);
        double x = mercatorX(status.target.longitude) + (point.x - map.width() / 2.0) * res;
        double y = mercatorY(status.target.latitude) - (point.y - map.height() / 2.0) * res;
        return new LatLng(latitudeOf(y), longitudeOf(x));
    }

    /** 以地图中心为原点、y 轴向上的像素坐标 */
    public PointF toOpenGLLocation(LatLng location, MapStatus status) {
        double res = resolution(status.zoom);
        float x = (float) ((mercatorX(location.longitude) - mercatorX(status.target.longitude)) / res);
        float y = (float) ((mercatorY(location.latitude) - mercatorY(status.target.latitude)) / res);
        return new PointF(x, y);
    }

    static double resolution(float zoom) {
        return Math.pow(2, 18 - zoom);
    }

    static double mercatorX(double longitude) {
        return EARTH_RADIUS * Math.toRadians(longitude);
    }

    static double mercatorY(double latitude) {
        double lat = Math.max(-85.0511, Math.min(85.0511, latitude));
        return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    static double longitudeOf(double x) {
        return Math.toDegrees(x / EARTH_RADIUS);
    }

    static double latitudeOf(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
    }
}
