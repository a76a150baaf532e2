// Replacement for MPAndroidChart's AxisBase (not served by any registry): what both axes share – colour, grid lines, axis line, on/off.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Only text colour and on/off switches; the library's axis also sets line colours and widths.
 */
public abstract class AxisBase {

    private int mTextColor = Color.BLACK;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mEnabled = true;

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
