// Replacement for the jeek CalendarView module's ScheduleState (source module, never published): month view open or folded to a week.
package com.jeek.calendar.widget.calendar.schedule;

public enum ScheduleState {
    OPEN, CLOSE
}
