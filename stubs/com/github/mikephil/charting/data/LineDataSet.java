// Replacement for MPAndroidChart's LineDataSet (not served by any registry): the entries of one line and how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    private float mLineWidth = 1f;
    private int mCircleColor = Color.rgb(140, 234, 255);
    private float mCircleSize = 4f;
    private boolean mDrawCircleHole = true;
    private boolean mDrawCircles = true;
    private boolean mDrawFilled;
    private int mFillAlpha = 85;
    private int mFillColor = Color.rgb(140, 234, 255);
    private float[] mDash;
    private float[] mHighlightDash;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** 线宽（dp） */
    public void setLineWidth(float width) {
        // The width is stored as given, in dp; MPAndroidChart clamps it to 0.2–10 and converts it
        // to pixels when set.
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    /** 圆点半径（dp） */
    public void setCircleSize(float size) {
        // Stored as given, in dp; MPAndroidChart converts the size to pixels when it is set.
        mCircleSize = size;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getFillColor() {
        return mFillColor;
    }

    /** 虚线：线段长、间隔长（dp）与起始相位 */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDash = new float[]{lineLength, spaceLength, phase};
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        mHighlightDash = new float[]{lineLength, spaceLength, phase};
    }

    /** 按屏幕密度换算出的虚线效果；未开启时为 null */
    public DashPathEffect getDashPathEffect(float density) {
        return toEffect(mDash, density);
    }

    public DashPathEffect getHighlightDashPathEffect(float density) {
        return toEffect(mHighlightDash, density);
    }

    private static DashPathEffect toEffect(float[] dash, float density) {
        if (dash == null) {
            return null;
        }
        return new DashPathEffect(new float[]{dash[0] * density, dash[1] * density}, dash[2] * density);
    }
}
