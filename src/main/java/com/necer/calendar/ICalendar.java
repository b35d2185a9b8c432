package com.necer.calendar;

import calendar.CalendarAttrs;

/**
 * What a painter may ask of the calendar it draws (NCalendar's ICalendar).
 */
public interface ICalendar {

    /** The look of the days. */
    CalendarAttrs getAttrs();

    /** Draws the page again. */
    void notifyCalendar();
}
