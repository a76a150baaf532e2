// Stand-in for the Baidu Map SDK's UiSettings (not served by any registry): the gesture switches of a map.
package com.baidu.mapapi.map;

public final class UiSettings {

    boolean gesturesEnabled = true;
    boolean compassEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
