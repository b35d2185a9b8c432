// Stand-in for NCalendar (com.necer): a date with its holiday and solar-term names, where it has them.
package com.necer.entity;

import org.joda.time.LocalDate;

public class CalendarDate {

    public LocalDate localDate;
    public String lunarHoliday = "";
    public String solarHoliday = "";
    public String solarTerm = "";

    public CalendarDate(LocalDate localDate) {
        this.localDate = localDate;
    }
}
