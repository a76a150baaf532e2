// Stand-in for the Baidu Map SDK's BitmapDescriptor (not served by any registry): the image of a
// marker, given as a resource id or a bitmap.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    /** 资源图片在第一次用到时才解码 */
    Bitmap getBitmap(Resources res) {
        if (bitmap == null && resId != 0 && res != null) {
            bitmap = BitmapFactory.decodeResource(res, resId);
        }
        return bitmap;
    }

    /** 释放解码出的图片 */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
