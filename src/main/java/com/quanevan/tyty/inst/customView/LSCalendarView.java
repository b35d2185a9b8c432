package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A one-week strip of days (Monday to Sunday) with one selected day. The arrows of the screen move
 * it a week back or forward, "today" brings it back to this week; a tap on a day selects it and
 * tells the listener the day as "yyyy-MM-dd" with its index in the week. The adapter holds the
 * seven days and the marks drawn under them (days with lessons, points, late tasks).
 */
public class LSCalendarView extends LinearLayout {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /** A day of the shown week and its cell. */
    public static class DayItem {
        public String date;
        public View view;
    }

    /** Told the day a user tapped and its index in the week. */
    public interface OnItemClickListener {
        void onItemClick(String date, int position);
    }

    /** Told when the strip starts and finishes moving to another week. */
    public interface SwitchFinishListener {
        void onStart();

        void onFinish();
    }

    /** The days of the shown week and the dates marked under them. */
    public static class CalendarAdapter {
        public final List<DayItem> days = new ArrayList<>();
        public final List<DayItem> dayItems = days;
        private final Context context;
        private final Set<String> markedDates = new HashSet<>();
        private final Set<String> lateDates = new HashSet<>();
        private boolean markEnabled;
        private boolean highlightEnabled = true;
        private boolean allowSelection = true;
        private LSCalendarView owner;

        /** Marks the dates the screen sets (days with homework, points), as the callers that set them expect. */
        public CalendarAdapter(Context context) {
            this(true, context);
        }

        public CalendarAdapter(boolean markEnabled, Context context) {
            this.markEnabled = markEnabled;
            this.context = context;
        }

        public void setMarkEnabled(boolean markEnabled) {
            this.markEnabled = markEnabled;
            refresh(-1);
        }

        public void setHighlightEnabled(boolean highlightEnabled) {
            this.highlightEnabled = highlightEnabled;
        }

        /** Lets the days of the whole shown week be read as a range (first to last day). */
        public void setRangeEnabled(boolean rangeEnabled) {
            this.allowSelection = !rangeEnabled || allowSelection;
        }

        public void setAllowSelection(boolean allowSelection) {
            this.allowSelection = allowSelection;
        }

        /** Marks dates (for example days with lessons); selectedIndex is the selected day. */
        public void setMarkedDates(List<String> dates, int selectedIndex) {
            markedDates.clear();
            if (dates != null) markedDates.addAll(dates);
            refresh(selectedIndex);
        }

        public void setSelectedDates(List<String> dates, int selectedIndex) {
            setMarkedDates(dates, selectedIndex);
        }

        public void setPoints(List<String> dates, int selectedIndex) {
            setMarkedDates(dates, selectedIndex);
        }

        public void setPointDates(List<String> dates, int selectedIndex) {
            setMarkedDates(dates, selectedIndex);
        }

        public void setDates(List<String> dates) {
            setMarkedDates(dates, -1);
        }

        /** Days with a task handed in late, drawn in a warning colour. */
        public void setLateTaskDates(List<String> dates) {
            lateDates.clear();
            if (dates != null) lateDates.addAll(dates);
        }

        /** Redraws the marks; a selectedIndex of -1 keeps the current selection. */
        public void refresh(int selectedIndex) {
            if (owner != null) {
                owner.bindDays(selectedIndex < 0 ? owner.currentIndex : selectedIndex);
            }
        }

        /** Told the day ("yyyy-MM-dd") the strip selects: the one it shows with this adapter, and each one tapped or moved to. */
        public void onDaySelected(String date) {
        }

        boolean isMarked(String date) {
            return markEnabled && markedDates.contains(date);
        }
    }

    private final SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
    private final Calendar weekStart = Calendar.getInstance();
    private CalendarAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private SwitchFinishListener switchFinishListener;
    private int currentIndex;
    private int itemWidth = LayoutParams.WRAP_CONTENT;
    private int itemMargin;

    public LSCalendarView(Context context) {
        this(context, null);
    }

    public LSCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setAdapter(new CalendarAdapter(context));
        showWeekOf(new Date());
    }

    public void setAdapter(CalendarAdapter adapter) {
        this.adapter = adapter;
        adapter.owner = this;
        bindDays(currentIndex);
        if (currentIndex < adapter.days.size()) adapter.onDaySelected(adapter.days.get(currentIndex).date);
    }

    public CalendarAdapter getAdapter() {
        return adapter;
    }

    public void setOnClickItemListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setSwitchFinishListener(SwitchFinishListener listener) {
        this.switchFinishListener = listener;
    }

    public void setItemViewWith(int width) {
        this.itemWidth = width;
        bindDays(currentIndex);
    }

    public void setItemViewMargin(int margin) {
        this.itemMargin = margin;
        bindDays(currentIndex);
    }

    /** Index in the week (0 is Monday) of the selected day. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /** The last day of the shown week. */
    public String getEndDay() {
        return adapter.days.isEmpty() ? null : adapter.days.get(adapter.days.size() - 1).date;
    }

    /** Shows the week of date ("yyyy-MM-dd") with that day selected; a bad date shows today. */
    public void setInitialDate(String date) {
        showWeekOf(parse(date));
    }

    public void setInitialDateV2(String date) {
        setInitialDate(date);
    }

    public void setSelectDate(long millis) {
        showWeekOf(new Date(millis));
    }

    public void showPrevious() {
        moveWeeks(-1);
    }

    public void showNext() {
        moveWeeks(1);
    }

    public void previousWeek() {
        moveWeeks(-1);
    }

    public void nextWeek() {
        moveWeeks(1);
    }

    public void showPreviousWeek() {
        moveWeeks(-1);
    }

    public void showLastWeek() {
        moveWeeks(-1);
    }

    public void moveToPreviousWeek() {
        moveWeeks(-1);
    }

    public void showNextWeek() {
        moveWeeks(1);
    }

    public void moveToNextWeek() {
        moveWeeks(1);
    }

    /** Back to this week with today selected; notify tells the listener about today. */
    public void backToToday(boolean notify) {
        showWeekOf(new Date());
        if (notify) {
            notifyItemClick(currentIndex);
        }
    }

    public void backToToday() {
        backToToday(true);
    }

    public void reset() {
        backToToday(false);
    }

    public void showToday() {
        backToToday(true);
    }

    public void goToToday() {
        backToToday(true);
    }

    public void goToToday(boolean notify) {
        backToToday(notify);
    }

    public void moveToToday() {
        backToToday(true);
    }

    public void moveToToday(boolean notify) {
        backToToday(notify);
    }

    public void scrollToToday(boolean notify) {
        backToToday(notify);
    }

    public void refresh() {
        bindDays(currentIndex);
    }

    private Date parse(String date) {
        try {
            return date == null ? new Date() : format.parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }

    private void showWeekOf(Date day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        // Monday is index 0, Sunday index 6.
        currentIndex = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -currentIndex);
        weekStart.setTime(calendar.getTime());
        bindDays(currentIndex);
    }

    private void moveWeeks(int weeks) {
        if (switchFinishListener != null) switchFinishListener.onStart();
        weekStart.add(Calendar.DAY_OF_MONTH, 7 * weeks);
        bindDays(currentIndex);
        notifyItemClick(currentIndex);
        if (switchFinishListener != null) switchFinishListener.onFinish();
    }

    private void notifyItemClick(int index) {
        if (index >= adapter.days.size()) return;
        adapter.onDaySelected(adapter.days.get(index).date);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(adapter.days.get(index).date, index);
        }
    }

    /** Rebuilds the seven day cells of the shown week with selectedIndex selected. */
    void bindDays(int selectedIndex) {
        if (adapter == null) return;
        currentIndex = selectedIndex;
        removeAllViews();
        adapter.days.clear();
        String today = format.format(new Date());
        Calendar day = (Calendar) weekStart.clone();
        for (int i = 0; i < 7; i++) {
            final int index = i;
            DayItem item = new DayItem();
            item.date = format.format(day.getTime());
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            TextView number = new TextView(getContext());
            number.setGravity(Gravity.CENTER);
            number.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            boolean selected = i == selectedIndex;
            number.setTypeface(null, item.date.equals(today) ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            number.setTextColor(adapter.lateDates.contains(item.date) ? Color.RED : (selected && adapter.highlightEnabled ? Color.WHITE : Color.DKGRAY));
            if (selected && adapter.highlightEnabled) {
                number.setBackgroundColor(Color.rgb(0x33, 0x99, 0xFF));
            }
            cell.addView(number);
            View flag = new View(getContext());
            flag.setId(R.id.item_day_flag);
            flag.setBackgroundColor(Color.rgb(0xFF, 0x99, 0x33));
            flag.setVisibility(adapter.isMarked(item.date) ? VISIBLE : INVISIBLE);
            cell.addView(flag, new LayoutParams(12, 12));
            cell.setOnClickListener(v -> {
                if (!adapter.allowSelection) return;
                bindDays(index);
                notifyItemClick(index);
            });
            LayoutParams lp = itemWidth > 0 ? new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT) : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.leftMargin = lp.rightMargin = itemMargin;
            addView(cell, lp);
            item.view = cell;
            adapter.days.add(item);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
