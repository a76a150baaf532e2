// Replacement for MPAndroidChart's YAxisValueFormatter (not served by any registry): turns a y-axis label value into its text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
