// Replacement for the jeek CalendarView module's OnCalendarClickListener (source module, never published): told when a day
// is tapped and when the calendar pages to another month/week (month is 0-based).
package com.jeek.calendar.widget.calendar;

public interface OnCalendarClickListener {

    void onClickDate(int year, int month, int day);

    void onPageChange(int year, int month, int day);
}
