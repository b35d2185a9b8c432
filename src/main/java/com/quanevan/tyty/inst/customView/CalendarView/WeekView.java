package com.quanevan.tyty.inst.customView.CalendarView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.tools.DateUtils;

import java.util.Calendar;

/**
 * One week in a row of seven day cells, Monday first. A position is a day's index in the shown
 * week (0 to 6). It starts on the current week with today selected; a tap on a day, or a call
 * that selects one, tells the date listener the day's position and date.
 */
public class WeekView extends LinearLayout {

    public interface OnGetDateListener {
        /** month runs from 1 to 12. */
        void onGetDate(int position, int year, int month, int day);
    }

    private static final int DAYS = 7;

    /** The Monday of the shown week. */
    private final Calendar weekStart = Calendar.getInstance();
    private final TextView[] dayViews = new TextView[DAYS];
    private int selectedPosition = -1;
    private OnGetDateListener onGetDateListener;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < DAYS; i++) {
            TextView dayView = new TextView(context);
            dayView.setGravity(Gravity.CENTER);
            final int position = i;
            dayView.setOnClickListener(v -> setPosition(position));
            addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            dayViews[i] = dayView;
        }
        showWeekOf(Calendar.getInstance());
        selectedPosition = indexInWeek(Calendar.getInstance());
        refreshDays();
    }

    public void setOnGetDateListener(OnGetDateListener listener) {
        this.onGetDateListener = listener;
    }

    /** The selected day's position, -1 when no day is selected. */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Selects the day at position in the shown week and reports its date. */
    public void setPosition(int position) {
        if (position < 0 || position >= DAYS) {
            return;
        }
        selectedPosition = position;
        refreshDays();
        if (onGetDateListener != null) {
            Calendar day = dayAt(position);
            onGetDateListener.onGetDate(position, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        }
    }

    /** Shows the current week and selects today. */
    public void goToToday() {
        Calendar today = Calendar.getInstance();
        showWeekOf(today);
        setPosition(indexInWeek(today));
    }

    /** Shows the week before the shown one and selects the day at position in it. */
    public void moveToPrevious(int position) {
        weekStart.add(Calendar.DAY_OF_MONTH, -DAYS);
        setPosition(position);
    }

    /** Shows the week after the shown one and selects the day at position in it. */
    public void moveToNext(int position) {
        weekStart.add(Calendar.DAY_OF_MONTH, DAYS);
        setPosition(position);
    }

    private void showWeekOf(Calendar date) {
        weekStart.setTimeInMillis(date.getTimeInMillis());
        weekStart.add(Calendar.DAY_OF_MONTH, -indexInWeek(date));
    }

    /** Monday is 0 and Sunday 6. */
    private static int indexInWeek(Calendar date) {
        return (date.get(Calendar.DAY_OF_WEEK) + 5) % DAYS;
    }

    private Calendar dayAt(int position) {
        Calendar day = (Calendar) weekStart.clone();
        day.add(Calendar.DAY_OF_MONTH, position);
        return day;
    }

    private void refreshDays() {
        for (int i = 0; i < DAYS; i++) {
            // getWeekdayNameByIndex counts from Sunday (0), positions from Monday.
            dayViews[i].setText(DateUtils.getWeekdayNameByIndex((i + 1) % DAYS) + "\n" + dayAt(i).get(Calendar.DAY_OF_MONTH));
            boolean selected = i == selectedPosition;
            dayViews[i].setSelected(selected);
            dayViews[i].setTextColor(selected ? Color.WHITE : Color.DKGRAY);
            dayViews[i].setBackgroundColor(selected ? Color.rgb(0x3D, 0x8B, 0xF2) : Color.TRANSPARENT);
        }
    }
}
