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
 * date and fold changes. The one-letter methods are the names its callers use: E to today,
 * B and D the last and next page, F folds to a week and C unfolds to a month.
 */
public class EmuiCalendar extends BaseCalendar implements c_2 {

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

    @Override
    public void a() {
        notifyCalendar();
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

    /** toToday. */
    public void E() {
        toToday();
    }

    /** toLastPager. */
    public void B() {
        toLastPager();
    }

    /** toNextPager. */
    public void D() {
        toNextPager();
    }

    /** toWeek. */
    public void F() {
        toWeek();
    }

    /** toMonth. */
    public void C() {
        toMonth();
    }
}
