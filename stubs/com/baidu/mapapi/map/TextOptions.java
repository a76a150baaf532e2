// Stand-in for the Baidu Map SDK's TextOptions (not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {

    private String text;
    private LatLng position;
    private int fontSize = 12;
    private int fontColor = 0xff000000;
    private int bgColor;
    private int zIndex;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public TextOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay newOverlay() {
        Text overlay = new Text();
        overlay.text = text;
        overlay.position = position;
        overlay.fontSize = fontSize;
        overlay.fontColor = fontColor;
        overlay.bgColor = bgColor;
        overlay.zIndex = zIndex;
        return overlay;
    }
}
