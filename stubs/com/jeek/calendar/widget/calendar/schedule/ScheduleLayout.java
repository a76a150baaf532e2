// Replacement for the jeek CalendarView module's ScheduleLayout (source module, never published): the container that finds
// the MonthCalendarView and WeekCalendarView among its descendants, keeps their selected day in step, forwards day taps and
// page changes to OnCalendarClickListener and marks days that have tasks.
package com.jeek.calendar.widget.calendar.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jeek.calendar.widget.calendar.OnCalendarClickListener;
import com.jeek.calendar.widget.calendar.month.MonthCalendarView;
import com.jeek.calendar.widget.calendar.week.WeekCalendarView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ScheduleLayout extends FrameLayout {

    private MonthCalendarView mMonthCalendar;
    private WeekCalendarView mWeekCalendar;
    private OnCalendarClickListener mOnCalendarClickListener;
    /** 有任务的日期：键为 year * 12 + month */
    private final Map<Integer, Set<Integer>> mTaskHints = new HashMap<Integer, Set<Integer>>();
    private int mCurrentSelectYear;
    private int mCurrentSelectMonth;
    private int mCurrentSelectDay;

    private final OnCalendarClickListener mCalendarListener = new OnCalendarClickListener() {
        @Override
        public void onClickDate(int year, int month, int day) {
            select(year, month, day);
            if (mOnCalendarClickListener != null) {
                mOnCalendarClickListener.onClickDate(year, month, day);
            }
        }

        @Override
        public void onPageChange(int year, int month, int day) {
            select(year, month, day);
            if (mOnCalendarClickListener != null) {
                mOnCalendarClickListener.onPageChange(year, month, day);
            }
        }
    };

    public ScheduleLayout(Context context) {
        this(context, null);
    }

    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        mCurrentSelectYear = today.get(Calendar.YEAR);
        mCurrentSelectMonth = today.get(Calendar.MONTH);
        mCurrentSelectDay = today.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindCalendars();
    }

    /** 在子孙视图中找月、周日历并接上监听 */
    private void bindCalendars() {
        if (mMonthCalendar == null) {
            mMonthCalendar = find(this, MonthCalendarView.class);
            if (mMonthCalendar != null) {
                mMonthCalendar.setOnCalendarClickListener(mCalendarListener);
                mMonthCalendar.setTaskHints(mTaskHints);
                mMonthCalendar.setSelectedDate(mCurrentSelectYear, mCurrentSelectMonth, mCurrentSelectDay);
            }
        }
        if (mWeekCalendar == null) {
            mWeekCalendar = find(this, WeekCalendarView.class);
            if (mWeekCalendar != null) {
                mWeekCalendar.setOnCalendarClickListener(mCalendarListener);
                mWeekCalendar.setTaskHints(mTaskHints);
                mWeekCalendar.setSelectedDate(mCurrentSelectYear, mCurrentSelectMonth, mCurrentSelectDay);
            }
        }
    }

    private static <V extends View> V find(ViewGroup group, Class<V> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                V found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void select(int year, int month, int day) {
        mCurrentSelectYear = year;
        mCurrentSelectMonth = month;
        mCurrentSelectDay = day;
        bindCalendars();
        if (mMonthCalendar != null) {
            mMonthCalendar.setSelectedDate(year, month, day);
        }
        if (mWeekCalendar != null) {
            mWeekCalendar.setSelectedDate(year, month, day);
        }
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        mOnCalendarClickListener = onCalendarClickListener;
        bindCalendars();
    }

    /** 跳到指定日期（月份从 0 开始），不回调监听 */
    public void initData(int year, int month, int day) {
        select(year, month, day);
    }

    /** 让周日历显示选中日期所在的周 */
    public void checkWeekCalendar() {
        bindCalendars();
        if (mWeekCalendar != null) {
            mWeekCalendar.setSelectedDate(mCurrentSelectYear, mCurrentSelectMonth, mCurrentSelectDay);
        }
    }

    /** 给当前选中月份的 day 日加上任务标记 */
    public void addTaskHint(Integer day) {
        Set<Integer> days = mTaskHints.get(mCurrentSelectYear * 12 + mCurrentSelectMonth);
        if (days == null) {
            days = new HashSet<Integer>();
            mTaskHints.put(mCurrentSelectYear * 12 + mCurrentSelectMonth, days);
        }
        days.add(day);
        refreshHints();
    }

    public void removeTaskHint(Integer day) {
        Set<Integer> days = mTaskHints.get(mCurrentSelectYear * 12 + mCurrentSelectMonth);
        if (days != null) {
            days.remove(day);
        }
        refreshHints();
    }

    private void refreshHints() {
        bindCalendars();
        if (mMonthCalendar != null) {
            mMonthCalendar.invalidate();
        }
        if (mWeekCalendar != null) {
            mWeekCalendar.invalidate();
        }
    }
}
