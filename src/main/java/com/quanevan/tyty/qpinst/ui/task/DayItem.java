package com.quanevan.tyty.qpinst.ui.task;

/**
 * One day of a serial task's schedule (AssignTaskOverviewPresenter), numbered from 1; valid once the server reports
 * tasks on that day.
 */
public class DayItem {
    public final int day;
    public boolean valid;

    public DayItem(int day) {
        this.day = day;
    }
}
