// Replacement for MPAndroidChart's YAxis (not served by any registry): label count, zero baseline and label formatter of a value axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

    private int mLabelCount = 6;
    private boolean mForceLabels;
    private boolean mStartAtZero = true;
    private YAxisValueFormatter mValueFormatter;

    /** force 为 true 时恰好画 count 个均分的标签，否则按整齐的步长取大约 count 个 */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, count);
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
