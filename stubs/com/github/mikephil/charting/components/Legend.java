// Replacement for MPAndroidChart's Legend (not served by any registry): the form and text colour of the data-set captions under a chart.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Legend {

    public enum LegendForm {
        SQUARE, LINE
    }

    private LegendForm mForm = LegendForm.SQUARE;
    private int mTextColor = Color.BLACK;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
