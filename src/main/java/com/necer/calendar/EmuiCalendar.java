package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.necer.enumeration.CalendarState;
import com.necer.enumeration.DateChangeBehavior;

import org.joda.time.LocalDate;

import app.calendar.listener.CalendarDateListener;
import app.calendar.listener.CalendarStateListener;
import calendar.CalendarAttrs;

/**
 * The week/month calendar the timetables use (NCalendar's EmuiCalendar), with the listeners of
 * date and fold changes.
 */
public class EmuiCalendar extends BaseCalendar implements ICalendar {

    private final CalendarAttrs attrs;
    private CalendarDateListener dateListener;
    private CalendarStateListener stateListener;

    public EmuiCalendar(Context context) {
        this(context, null);
    }

    public EmuiCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = new CalendarAttrs(context);
    }

    @Override
    public CalendarAttrs getAttrs() {
        return attrs;
    }

    public void setOnCalendarChangedListener(CalendarDateListener listener) {
        this.dateListener = listener;
    }

    public void setOnCalendarStateChangedListener(CalendarStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    protected void onSelectedDateChanged(int year, int month, LocalDate date, DateChangeBehavior behavior) {
        if (dateListener != null) {
            dateListener.onDateChanged(this, year, month, date, behavior);
        }
    }

    @Override
    protected void onStateChanged(CalendarState state) {
        if (stateListener != null) {
            stateListener.onCalendarStateChanged(state);
        }
    }
}
