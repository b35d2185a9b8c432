// Stand-in for NCalendar (com.necer): the calendar view, a page of one week or one month drawn by a DayPainter.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.necer.enumeration.CalendarState;
import com.necer.enumeration.DateChangeBehavior;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import calendar.DayPainter;

/**
 * Weeks start on Sunday. The page is the week, or the month (six rows), of the selected date.
 * Each day is drawn by the painter: today with drawSelectedDay, the page's own days with
 * drawHoverDay and the days of the next or last month with drawPendingDay, each given the
 * selected dates. A tap selects a date; subclasses hear every change through
 * onSelectedDateChanged and onStateChanged.
 */
public abstract class BaseCalendar extends View {

    private static final int DAYS_IN_WEEK = 7;
    private static final int MONTH_ROWS = 6;

    private final GestureDetector gestureDetector;
    private DayPainter painter;
    private CalendarState state = CalendarState.MONTH;
    private boolean weekHoldEnable;
    private LocalDate selectedDate = new LocalDate();
    private float rowHeight;

    public BaseCalendar(Context context) {
        this(context, null);
    }

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = 48 * getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                LocalDate date = dateAt(e.getX(), e.getY());
                if (date != null) {
                    select(date, isOnPage(date) ? DateChangeBehavior.CLICK : DateChangeBehavior.CLICK_PAGE);
                }
                return true;
            }
        });
    }

    /** Told that the selected date (and so maybe the page) changed. */
    protected abstract void onSelectedDateChanged(int year, int month, LocalDate date, DateChangeBehavior behavior);

    /** Told that the calendar switched between week and month. */
    protected abstract void onStateChanged(CalendarState state);

    public void setCalendarPainter(DayPainter painter) {
        this.painter = painter;
        invalidate();
    }

    public DayPainter getCalendarPainter() {
        return painter;
    }

    /** Whether the calendar stays on a week page (it opens on a week when set). */
    public void setWeekHoldEnable(boolean weekHoldEnable) {
        this.weekHoldEnable = weekHoldEnable;
        if (weekHoldEnable && state != CalendarState.WEEK) {
            setState(CalendarState.WEEK);
        }
    }

    public CalendarState getCalendarState() {
        return state;
    }

    public LocalDate getSelectedDate() {
        return selectedDate;
    }

    /** The dates of the page now shown: 7 for a week, 42 for a month. */
    public List<LocalDate> getCurrPagerDateList() {
        LocalDate first = firstDateOfPage(selectedDate);
        int count = state == CalendarState.WEEK ? DAYS_IN_WEEK : DAYS_IN_WEEK * MONTH_ROWS;
        List<LocalDate> dates = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            dates.add(first.plusDays(i));
        }
        return dates;
    }

    private LocalDate firstDateOfPage(LocalDate date) {
        LocalDate start = state == CalendarState.WEEK ? date : date.withDayOfMonth(1);
        // Joda: Monday is 1 ... Sunday is 7; back to the Sunday on or before start
        return start.minusDays(start.getDayOfWeek() % 7);
    }

    private boolean isOnPage(LocalDate date) {
        if (state == CalendarState.WEEK) {
            return getCurrPagerDateList().contains(date);
        }
        return date.getYear() == selectedDate.getYear() && date.getMonthOfYear() == selectedDate.getMonthOfYear();
    }

    /** Selects today. */
    public void toToday() {
        select(new LocalDate(), DateChangeBehavior.API);
    }

    public void toLastPager() {
        select(state == CalendarState.WEEK ? selectedDate.minusWeeks(1) : selectedDate.minusMonths(1).withDayOfMonth(1), DateChangeBehavior.PAGE);
    }

    public void toNextPager() {
        select(state == CalendarState.WEEK ? selectedDate.plusWeeks(1) : selectedDate.plusMonths(1).withDayOfMonth(1), DateChangeBehavior.PAGE);
    }

    public void toWeek() {
        setState(CalendarState.WEEK);
    }

    public void toMonth() {
        setState(CalendarState.MONTH);
    }

    /** Draws the page again, for instance after the painter's marks changed. */
    public void notifyCalendar() {
        invalidate();
    }

    private void setState(CalendarState newState) {
        if (state != newState) {
            state = newState;
            requestLayout();
            invalidate();
            onStateChanged(newState);
        }
    }

    private void select(LocalDate date, DateChangeBehavior behavior) {
        selectedDate = date;
        invalidate();
        onSelectedDateChanged(date.getYear(), date.getMonthOfYear(), date, behavior);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onSelectedDateChanged(selectedDate.getYear(), selectedDate.getMonthOfYear(), selectedDate, DateChangeBehavior.INITIALIZE);
    }

    private int rows() {
        return state == CalendarState.WEEK ? 1 : MONTH_ROWS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (rows() * rowHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private LocalDate dateAt(float x, float y) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DAYS_IN_WEEK;
        if (cellWidth <= 0) {
            return null;
        }
        int column = (int) ((x - getPaddingLeft()) / cellWidth);
        int row = (int) ((y - getPaddingTop()) / rowHeight);
        if (column < 0 || column >= DAYS_IN_WEEK || row < 0 || row >= rows()) {
            return null;
        }
        return getCurrPagerDateList().get(row * DAYS_IN_WEEK + column);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (painter == null) {
            return;
        }
        List<LocalDate> selected = Collections.singletonList(selectedDate);
        List<LocalDate> dates = getCurrPagerDateList();
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DAYS_IN_WEEK;
        LocalDate today = new LocalDate();
        for (int i = 0; i < dates.size(); i++) {
            LocalDate date = dates.get(i);
            float left = getPaddingLeft() + (i % DAYS_IN_WEEK) * cellWidth;
            float top = getPaddingTop() + (i / DAYS_IN_WEEK) * rowHeight;
            RectF rect = new RectF(left, top, left + cellWidth, top + rowHeight);
            if (date.equals(today)) {
                painter.drawSelectedDay(canvas, rect, date, selected);
            } else if (isOnPage(date)) {
                painter.drawHoverDay(canvas, rect, date, selected);
            } else {
                painter.drawPendingDay(canvas, rect, date, selected);
            }
        }
    }
}
