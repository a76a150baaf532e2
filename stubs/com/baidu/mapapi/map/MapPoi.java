// Stand-in for the Baidu Map SDK's MapPoi (not served by any registry): a named place on the base map.
// The plain map here has no base map, so none is ever handed out.
package com.baidu.mapapi.map;

public final class MapPoi {

    MapPoi() {
    }
}
