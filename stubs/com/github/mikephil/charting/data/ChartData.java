// Replacement for MPAndroidChart's ChartData (not served by any registry): the x labels and the data sets a chart shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<D extends DataSet<? extends Entry>> {

    private final List<String> mXVals;
    private final List<D> mDataSets;

    public ChartData(List<String> xVals, List<D> dataSets) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSets = dataSets == null ? new ArrayList<D>() : dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<D> getDataSets() {
        return mDataSets;
    }

    public void setValueTextColor(int color) {
        for (D set : mDataSets) {
            set.setValueTextColor(color);
        }
    }

    public void setValueTextSize(float size) {
        for (D set : mDataSets) {
            set.setValueTextSize(size);
        }
    }
}
