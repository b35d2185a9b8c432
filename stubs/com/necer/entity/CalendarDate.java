// Stand-in for NCalendar (com.necer): a date with its lunar date, holiday and solar-term names, where they are known.
package com.necer.entity;

import org.joda.time.LocalDate;

public class CalendarDate {

    public LocalDate localDate;
    public String lunarHoliday = "";
    public String solarHoliday = "";
    public String solarTerm = "";
    public Lunar lunar = new Lunar();

    public CalendarDate(LocalDate localDate) {
        this.localDate = localDate;
    }
}
