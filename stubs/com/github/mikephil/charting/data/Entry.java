// Replacement for MPAndroidChart's Entry (not served by any registry): one y value at an x index, with optional attached data.
package com.github.mikephil.charting.data;

public class Entry {

    private final float mVal;
    private final int mXIndex;
    private final Object mData;

    public Entry(float val, int xIndex, Object data) {
        mVal = val;
        mXIndex = xIndex;
        mData = data;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public Object getData() {
        return mData;
    }
}
