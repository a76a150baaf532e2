/*
 * Single-wheel picker of day labels from 1 to 9. It starts at index 0, setDate can move it, and
 * its listener adapter turns the 1-based position into the day number as a string.
 */
package com.evdeto.farming.widget;

import android.content.Context;

import java.util.ArrayList;

/**
 * 天数选择对话框（1 至 9 天），确定时回调所选天数
 */
public class DayDataPicker extends AddPatrolClassifyWheelDialog {

    private static final int MAX_DAY = 9;

    public DayDataPicker(Context context) {
        super(context, days(), null, 1);
    }

    private static ArrayList<String> days() {
        ArrayList<String> days = new ArrayList<>();
        for (int i = 1; i <= MAX_DAY; i++) {
            days.add(i + "天");
        }
        return days;
    }

    /**
     * 须在对话框显示前调用
     */
    public void setDate(int day) {
        // Clamped into the list: 0 selects the first entry, and 12 selects the ninth.
        current = Math.max(0, Math.min(day - 1, MAX_DAY - 1));
    }

    public void setDatePickListener(final OnDatePickListener onDatePickListener) {
        setDatePickListener(new AddPatrolClassifyWheelDialog.OnDatePickListener() {
            @Override
            public void onClick(String text, int position) {
                // The position is the index plus 1, so choosing the third label reports "3".
                onDatePickListener.onClick(String.valueOf(position));
            }
        });
    }

    public interface OnDatePickListener {
        void onClick(String day);
    }
}
