// Stand-in for NCalendar (com.necer): a date's lunar-calendar name as drawn under the day.
package com.necer.entity;

public class Lunar {

    /** The text drawn for the lunar date; empty when it is not known. */
    public String lunarOnDrawStr = "";
}
