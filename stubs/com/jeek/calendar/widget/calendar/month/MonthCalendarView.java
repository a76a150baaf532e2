// Replacement for the jeek CalendarView module's MonthCalendarView (source module, never published): six week rows of the
// selected month; flinging sideways pages to the previous/next month.
package com.jeek.calendar.widget.calendar.month;

import android.content.Context;
import android.util.AttributeSet;

import com.jeek.calendar.widget.calendar.BaseCalendarView;

import java.util.Calendar;

public class MonthCalendarView extends BaseCalendarView {

    public MonthCalendarView(Context context) {
        super(context);
    }

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int rows() {
        return 6;
    }

    @Override
    protected Calendar firstCell() {
        Calendar first = selected();
        first.set(Calendar.DAY_OF_MONTH, 1);
        return weekStart(first);
    }

    /** 翻到相邻月份的同一天，超出该月天数时取月末 */
    @Override
    protected void movePage(Calendar day, int direction) {
        int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, direction);
        day.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, day.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    @Override
    protected boolean isInShownMonth(Calendar day) {
        return day.get(Calendar.YEAR) == mSelYear && day.get(Calendar.MONTH) == mSelMonth;
    }
}
