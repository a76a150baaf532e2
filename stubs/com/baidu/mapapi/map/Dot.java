// Stand-in for the Baidu Map SDK's Dot overlay (not served by any registry): a round point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Dot extends Overlay {

    LatLng center;
    int color;
    int radius;
}
