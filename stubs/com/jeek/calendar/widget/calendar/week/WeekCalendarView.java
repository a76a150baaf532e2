// Replacement for the jeek CalendarView module's WeekCalendarView (source module, never published): the week row of the
// selected day; flinging sideways pages to the previous/next week.
package com.jeek.calendar.widget.calendar.week;

import android.content.Context;
import android.util.AttributeSet;

import com.jeek.calendar.widget.calendar.BaseCalendarView;

import java.util.Calendar;

public class WeekCalendarView extends BaseCalendarView {

    public WeekCalendarView(Context context) {
        super(context);
    }

    public WeekCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int rows() {
        return 1;
    }

    @Override
    protected Calendar firstCell() {
        return weekStart(selected());
    }

    @Override
    protected void movePage(Calendar day, int direction) {
        day.add(Calendar.DAY_OF_MONTH, 7 * direction);
    }

    @Override
    protected boolean isInShownMonth(Calendar day) {
        return true;
    }
}
