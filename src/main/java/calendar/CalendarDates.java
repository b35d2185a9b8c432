package calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * The public-holiday calendar: the weekend days that are working days and the weekdays that are
 * rest days, as yyyy-MM-dd dates. No holiday table ships with the app, so both lists are empty
 * and every day keeps its ordinary weekday or weekend look.
 */
public class CalendarDates {

    /** The weekend days that are working days. */
    public static List<String> getWeekDates() {
        return new ArrayList<>();
    }

    /** The weekdays that are rest days. */
    public static List<String> getRestDates() {
        return new ArrayList<>();
    }
}
