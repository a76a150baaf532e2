// Stand-in for the Baidu Map SDK's Stroke (not served by any registry): the outline of a polygon.
package com.baidu.mapapi.map;

public final class Stroke {

    final int strokeWidth;
    final int color;

    public Stroke(int width, int color) {
        this.strokeWidth = width > 0 ? width : 5;
        this.color = color;
    }
}
