/*
 * Holds a JPEG picture in public fields: the image bytes, their size, and the picture width and
 * height. It is declared Parcelable.
 */
package com.evdeto.farming.hkmonitor;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片数据 jpeg 辅助类
 */
@SuppressLint("ParcelCreator")
public class JpegData implements Parcelable {
    // 图片数据
    public byte[] jpegBuffer;
    // 图片大小
    public int jpegSize;
    // 图片宽度
    public int picWidth;
    // 图片高度
    public int picHeight;
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
