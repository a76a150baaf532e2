// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory (not served by any registry).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            return null;
        }
        return new BitmapDescriptor(0, image);
    }
}
