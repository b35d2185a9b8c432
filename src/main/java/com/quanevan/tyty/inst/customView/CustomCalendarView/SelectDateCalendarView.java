package com.quanevan.tyty.inst.customView.CustomCalendarView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

/**
 * A month of days to pick a date range on: the first tap picks the start day, the next one on or
 * after it the end day (a tap before the start moves the start); a tap once both are picked begins
 * again. With a maximum duration the range is cut to that many days. Dates are "yyyy-MM-dd"; the
 * listener hears of the shown month and of the number of days picked.
 */
public class SelectDateCalendarView extends LinearLayout {

    public interface DateListener {
        /** month is 1 to 12. */
        void onMonthChanged(int year, int month);

        /** Days from the start to the end day, both counted; 0 while no range is complete. */
        void onSelectedDaysChanged(int days);
    }

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final int SELECTED_COLOR = 0xFF3F9AF5;
    private static final int IN_RANGE_COLOR = 0xFFD6E9FD;

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final Calendar shownMonth = Calendar.getInstance();
    private DateListener dateListener;
    private String startDate;
    private String endDate;
    private int maxDuration;
    private boolean modifyStartTime = true;

    public SelectDateCalendarView(Context context) {
        this(context, null);
    }

    public SelectDateCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        buildMonth();
    }

    public void setDateListener(DateListener dateListener) {
        this.dateListener = dateListener;
    }

    /** The most days a range may span; 0 or less leaves it open. */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    /** With false the start day stays as set and taps only pick the end day. */
    public void setModifyStartTime(boolean modifyStartTime) {
        this.modifyStartTime = modifyStartTime;
    }

    /** Shows the given range (either may be empty) and the month of its start. */
    public void setSelectedRange(String start, String end) {
        startDate = TextUtils.isEmpty(start) ? null : start;
        endDate = TextUtils.isEmpty(end) ? null : end;
        Calendar startDay = parse(startDate);
        if (startDay != null) {
            shownMonth.setTimeInMillis(startDay.getTimeInMillis());
            shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        }
        buildMonth();
        notifyMonth();
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void showPreviousMonth() {
        shownMonth.add(Calendar.MONTH, -1);
        buildMonth();
        notifyMonth();
    }

    public void showNextMonth() {
        shownMonth.add(Calendar.MONTH, 1);
        buildMonth();
        notifyMonth();
    }

    private void notifyMonth() {
        if (dateListener != null) {
            dateListener.onMonthChanged(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH) + 1);
        }
    }

    private void onDayClick(String day) {
        Calendar picked = parse(day);
        Calendar start = parse(startDate);
        if (!modifyStartTime && start != null) {
            if (!picked.before(start)) {
                endDate = capEnd(start, picked);
            }
        } else if (start == null || endDate != null) {
            startDate = day;
            endDate = null;
        } else if (picked.before(start)) {
            startDate = day;
        } else {
            endDate = capEnd(start, picked);
        }
        buildMonth();
        if (dateListener != null) {
            dateListener.onSelectedDaysChanged(getSelectedDays());
        }
    }

    private String capEnd(Calendar start, Calendar picked) {
        if (maxDuration > 0 && daysBetween(start, picked) + 1 > maxDuration) {
            Calendar last = (Calendar) start.clone();
            last.add(Calendar.DAY_OF_MONTH, maxDuration - 1);
            return format.format(last.getTime());
        }
        return format.format(picked.getTime());
    }

    private int getSelectedDays() {
        Calendar start = parse(startDate);
        Calendar end = parse(endDate);
        return start == null || end == null ? 0 : daysBetween(start, end) + 1;
    }

    private static int daysBetween(Calendar from, Calendar to) {
        return (int) Math.round((double) (to.getTimeInMillis() - from.getTimeInMillis()) / DAY_MS);
    }

    private Calendar parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(date));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    /** One row of weekday heads, then the month's days in weeks starting on Sunday. */
    private void buildMonth() {
        removeAllViews();
        String[] heads = {SkinUtils.getString(R.string.description_z_ri), SkinUtils.getString(R.string.description_z_yi), SkinUtils.getString(R.string.description_z_er), SkinUtils.getString(R.string.description_z_san), SkinUtils.getString(R.string.description_z_si), SkinUtils.getString(R.string.description_z_wu), SkinUtils.getString(R.string.description_z_liu)};
        LinearLayout headRow = newRow();
        for (String head : heads) {
            headRow.addView(newCell(head), cellParams());
        }
        addView(headRow);

        Calendar start = parse(startDate);
        Calendar end = parse(endDate);
        Calendar day = (Calendar) shownMonth.clone();
        int leading = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = newRow();
        for (int i = 0; i < leading; i++) {
            row.addView(newCell(""), cellParams());
        }
        for (int d = 1; d <= daysInMonth; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            final String date = format.format(day.getTime());
            TextView cell = newCell(String.valueOf(d));
            boolean isEnd = date.equals(startDate) || date.equals(endDate);
            boolean inRange = start != null && end != null && day.after(start) && day.before(end);
            if (isEnd) {
                cell.setBackgroundColor(SELECTED_COLOR);
                cell.setTextColor(Color.WHITE);
            } else if (inRange) {
                cell.setBackgroundColor(IN_RANGE_COLOR);
            }
            cell.setOnClickListener(v -> onDayClick(date));
            row.addView(cell, cellParams());
            if (row.getChildCount() == 7) {
                addView(row);
                row = newRow();
            }
        }
        if (row.getChildCount() > 0) {
            while (row.getChildCount() < 7) {
                row.addView(newCell(""), cellParams());
            }
            addView(row);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView newCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 16, 0, 16);
        cell.setTextColor(Color.DKGRAY);
        return cell;
    }

    private static LayoutParams cellParams() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }
}
