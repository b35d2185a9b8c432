package com.quanevan.tyty.inst.ui.evaluatecenter.adapter;

import android.widget.TextView;

/**
 * One row of the evaluation filter popup: a chosen teacher (picked by a click on its value, or the
 * user's own name, fixed) or a start/end date range. A value left empty shows its hint.
 */
public class FilterItem {

    public interface TeacherClickListener {
        void onClick(TextView tv);
    }

    public interface DateClickListener {
        void onStartClick(TextView tv);

        void onEndClick(TextView tv);
    }

    public final boolean isDateRange;
    public final String title;
    public String value;
    public final String hint;
    /** The value cannot be changed: a reset keeps it and a click does nothing. */
    public final boolean fixed;
    public final TeacherClickListener teacherClickListener;
    public String startDate;
    public String endDate;
    public final DateClickListener dateClickListener;

    private FilterItem(boolean isDateRange, String title, String value, String hint, boolean fixed,
                       TeacherClickListener teacherClickListener, String startDate, String endDate,
                       DateClickListener dateClickListener) {
        this.isDateRange = isDateRange;
        this.title = title;
        this.value = value;
        this.hint = hint;
        this.fixed = fixed;
        this.teacherClickListener = teacherClickListener;
        this.startDate = startDate;
        this.endDate = endDate;
        this.dateClickListener = dateClickListener;
    }

    public static FilterItem createSelfItem(String title, String name, String hint, boolean fixed, TeacherClickListener listener) {
        return new FilterItem(false, title, name, hint, fixed, listener, null, null, null);
    }

    public static FilterItem createTeacherItem(String title, String teacherName, String hint, TeacherClickListener listener) {
        return new FilterItem(false, title, teacherName, hint, false, listener, null, null, null);
    }

    public static FilterItem createDateItem(String startDate, String endDate, DateClickListener listener) {
        return new FilterItem(true, null, null, null, false, null, startDate, endDate, listener);
    }

    /** Clears the chosen teacher or dates; a fixed value stays. */
    public void reset() {
        if (!fixed) {
            value = "";
        }
        startDate = "";
        endDate = "";
    }
}
