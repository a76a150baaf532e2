/*
 * A DatePickerDialog whose year range comes from two public static fields, so changing them
 * affects every instance whose onCreate runs afterwards.
 */
package com.evdeto.farming.widget;

import android.content.Context;

/**
 * 种植日期的选择对话框，年份范围为 MIN_YEAR 至 MAX_YEAR（为所有此类对话框共用）
 */
public class EditPlantingDataPicker extends DatePickerDialog {

    public static int MIN_YEAR = 2000;
    public static int MAX_YEAR = 2050;

    public EditPlantingDataPicker(Context context) {
        super(context);
    }

    @Override
    protected int minYear() {
        return MIN_YEAR;
    }

    @Override
    protected int maxYear() {
        return MAX_YEAR;
    }
}
