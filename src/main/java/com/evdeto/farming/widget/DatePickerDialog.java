/*
 * Three-wheel date picker built on BaseDataWheelDialog. year, month and day are held in fields:
 * setDate seeds them, onCreate clamps them and builds the year, month and day wheels, the wheel
 * listeners keep the fields in step, and onSure reports them. Any change of year or month calls
 * updateDays, which rebuilds the day wheel for that month's length. minYear and maxYear are read
 * in onCreate, so subclasses can override them.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.os.Bundle;

import com.evdeto.farming.R;
import com.evdeto.farming.widget.wheel.OnWheelChangedListener;
import com.evdeto.farming.widget.wheel.WheelView;

import java.util.Calendar;

/**
 * 年、月、日三个滚轮的日期选择对话框。月份从 1 起；确定时回调年和两位的月、日。
 */
public class DatePickerDialog extends BaseDataWheelDialog {

    private int year;
    private int month;
    private int day;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private OnDatePickListener onDatePickListener;

    public DatePickerDialog(Context context) {
        super(context, R.layout.dialog_picker_center);
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, hence the +1 to match the 1-based month used everywhere
        // else.
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    protected int minYear() {
        return 2000;
    }

    protected int maxYear() {
        return 2050;
    }

    /**
     * 设置初始日期（月份从 1 起），须在对话框显示前调用
     */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setDatePickListener(OnDatePickListener onDatePickListener) {
        this.onDatePickListener = onDatePickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initButtons();
        final int minYear = minYear();
        // maxYear is raised to minYear if it is smaller, so the year list is never empty. A seeded
        // 1999 with the range 2000 to 2050 becomes 2000, which is wheel index 0.
        int maxYear = Math.max(minYear, maxYear());
        year = Math.max(minYear, Math.min(year, maxYear));
        month = Math.max(1, Math.min(month, 12));
        wvYear = addWheel(numbers(minYear, maxYear, "年"), year - minYear);
        wvMonth = addWheel(numbers(1, 12, "月"), month - 1);
        // Starts empty; updateDays fills it right away, once year and month are known.
        wvDay = addWheel(new String[0], 0);
        updateDays();
        // Listeners are attached only after all three wheels exist, so wvDay is ready when a year
        // or month change calls updateDays.
        wvYear.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                year = minYear + newValue;
                updateDays();
            }
        });
        wvMonth.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                month = newValue + 1;
                updateDays();
            }
        });
        wvDay.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                day = newValue + 1;
            }
        });
    }

    /**
     * 按所选年月重建日的滚轮
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Day 1 always exists, so the date cannot roll into the next month before getActualMaximum
        // is read. For February 2024 that gives 29, and a day of 31 is clamped to 29.
        calendar.set(year, month - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = Math.max(1, Math.min(day, days));
        int selected = day;
        setWheelItems(wvDay, numbers(1, days, "日"), selected - 1);
        // Rewritten after setWheelItems in case the day wheel's listener fired during the reset
        // and changed the field.
        day = selected;
    }

    private static String[] numbers(int from, int to, String unit) {
        String[] items = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            // For example, numbers(1, 12, "月") gives 12 labels, "1月" to "12月".
            items[i - from] = i + unit;
        }
        return items;
    }

    @Override
    protected void onSure() {
        if (onDatePickListener != null) {
            // Month and day are zero-padded: 2024, 3 and 5 are reported as "2024", "03" and "05".
            onDatePickListener.onClick(String.valueOf(year), String.format("%02d", month), String.format("%02d", day));
        }
    }

    public interface OnDatePickListener {
        void onClick(String year, String month, String day);
    }
}
