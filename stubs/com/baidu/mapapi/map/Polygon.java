// Stand-in for the Baidu Map SDK's Polygon (not served by any registry): a filled area.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polygon extends Overlay {

    List<LatLng> points;
    int fillColor;
    Stroke stroke;
}
