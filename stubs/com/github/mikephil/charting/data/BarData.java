// Replacement for MPAndroidChart's BarData (not served by any registry): x labels plus one bar data set.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarData extends ChartData<BarDataSet> {

    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, single(dataSet));
    }

    private static List<BarDataSet> single(BarDataSet dataSet) {
        List<BarDataSet> sets = new ArrayList<BarDataSet>();
        if (dataSet != null) {
            sets.add(dataSet);
        }
        return sets;
    }
}
