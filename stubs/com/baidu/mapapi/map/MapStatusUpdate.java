// Stand-in for the Baidu Map SDK's MapStatusUpdate (not served by any registry): a change of centre
// and/or zoom that BaiduMap applies to its current MapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    /** 新中心点，null 表示不变 */
    final LatLng target;
    /** 新缩放级别，NaN 表示不变 */
    final float zoom;
    /** 缩放级别增量 */
    final float zoomBy;
    /** 需要完整显示的范围，null 表示无 */
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
    }
}
