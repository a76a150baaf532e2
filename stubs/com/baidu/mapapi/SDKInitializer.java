// Stand-in for the Baidu Map SDK's SDKInitializer (not served by any registry): the map here is a plain
// Java view, so there is no native engine, key check or network to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
    }
}
