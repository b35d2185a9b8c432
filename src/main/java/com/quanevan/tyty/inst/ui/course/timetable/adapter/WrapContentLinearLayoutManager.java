package com.quanevan.tyty.inst.ui.course.timetable.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list layout whose RecyclerView measures to the height of its items when its own
 * height is wrap_content (LinearLayoutManager's auto-measure), so the schedule list can sit inside the day
 * view with the calendar above it.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
