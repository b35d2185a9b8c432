/*
 * Callback reporting the dates selected on a calendar, with a start date and the full list.
 */
package app.calendar.listener;

import com.necer.calendar.BaseCalendar;

import java.util.List;

import org.joda.time.LocalDate;

public interface SelectedDatesListener {

    void onDatesSelected(BaseCalendar baseCalendar, LocalDate startDate, List<LocalDate> localDateList);
}
