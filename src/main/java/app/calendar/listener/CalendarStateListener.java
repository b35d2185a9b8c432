/*
 * Callback that receives a calendar's new display state after it changes.
 */
package app.calendar.listener;

import com.necer.enumeration.CalendarState;

public interface CalendarStateListener {

    void onCalendarStateChanged(CalendarState state);
}
