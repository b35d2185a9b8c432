// Stand-in for NCalendar (com.necer): whether the calendar shows a week or a month.
package com.necer.enumeration;

public enum CalendarState {
    WEEK,
    MONTH
}
