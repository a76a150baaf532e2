// Replacement for MPAndroidChart's LineData (not served by any registry, 2.1 shape): x labels plus the line data sets.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
