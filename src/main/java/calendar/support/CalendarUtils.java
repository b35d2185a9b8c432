package calendar.support;

import com.necer.entity.CalendarDate;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Dates for the default painter (NCalendar's CalendarUtil). No holiday or lunar table ships with
 * the app, so the holiday and workday lists are empty and dates carry no lunar or holiday names.
 */
public class CalendarUtils {

    /** The public holidays, as yyyy-MM-dd dates. */
    public static List<String> getHolidayList() {
        return new ArrayList<>();
    }

    /** The weekend days that are working days, as yyyy-MM-dd dates. */
    public static List<String> getWorkdayList() {
        return new ArrayList<>();
    }

    public static CalendarDate getCalendarDate(LocalDate localDate) {
        return new CalendarDate(localDate);
    }
}
