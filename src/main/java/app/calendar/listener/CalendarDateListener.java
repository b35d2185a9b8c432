/*
 * Callback for a calendar date change, giving the calendar, year, month, new date and what caused
 * the change.
 */
package app.calendar.listener;

import com.necer.calendar.BaseCalendar;
import com.necer.enumeration.DateChangeBehavior;

import org.joda.time.LocalDate;

public interface CalendarDateListener {
    void onDateChanged(BaseCalendar baseCalendar, int year, int month, LocalDate currDate, DateChangeBehavior dateChangeBehavior);

}
