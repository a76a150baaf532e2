// Replacement for MPAndroidChart's CandleEntry (not served by any registry): an entry carrying a high value
// (the app's marker views only test for it; no candle chart is drawn here).
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private final float mHigh;

    public CandleEntry(int xIndex, float high) {
        super(high, xIndex, null);
        mHigh = high;
    }

    public float getHigh() {
        return mHigh;
    }
}
