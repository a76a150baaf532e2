// Stand-in for the Baidu Map SDK's Overlay (not served by any registry): one item held in the
// overlay list of a BaiduMap.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    BaiduMap map;
    int zIndex;
    Bundle extraInfo;

    /** 从所在地图上移除 */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
