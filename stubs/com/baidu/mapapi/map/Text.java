// Stand-in for the Baidu Map SDK's Text overlay (not served by any registry): a label at a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {

    String text;
    LatLng position;
    int fontSize;
    int fontColor;
    int bgColor;
}
