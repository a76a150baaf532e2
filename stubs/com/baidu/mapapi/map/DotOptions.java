// Stand-in for the Baidu Map SDK's DotOptions (not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class DotOptions extends OverlayOptions {

    private LatLng center;
    private int color = 0xff000000;
    private int radius = 5;

    /**
     * This stub stores a null center, whereas Baidu's DotOptions throws IllegalArgumentException
     * for one.
     */
    public DotOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public DotOptions color(int color) {
        this.color = color;
        return this;
    }

    public DotOptions radius(int radius) {
        if (radius > 0) {
            this.radius = radius;
        }
        return this;
    }

    @Override
    Overlay newOverlay() {
        Dot dot = new Dot();
        dot.center = center;
        dot.color = color;
        dot.radius = radius;
        return dot;
    }
}
