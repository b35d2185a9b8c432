/*
 * Shows the institution-wide timetable: a LessonCalendarView filling a weighted frame under a
 * VersionSwitch-chosen header with a title and a back button. onCreate logs a school-schedule
 * point, sets the header, fills in its title, and then builds the calendar.
 */
package com.quanevan.tyty.qpinst.ui.course.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.timetable.LessonCalendarView;
import app.version.VersionSwitch;
import tracking.ClickTracker;
import resource.SkinUtils;

public class AllTimetablesActivityQP extends ViewBaseActivity {

    private TextView titleText;
    private LessonCalendarView timetableView;

    public static void start(Activity context) {
        Intent intent = new Intent(context, AllTimetablesActivityQP.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LSLogUtils.point(ePreSetType.school_schedule.toString());

        // The header has to be set before findViewById looks up the title, because the title view
        // comes from this header layout.
        setHeaderLayout(VersionSwitch.pickIntByFlag(R.layout.header_homeworklist, R.layout.header_homeworklist_port_new));

        titleText = (TextView) findViewById(R.id.header_base_title_bar);
        titleText.setText(SkinUtils.getString(R.string.title_jgkb));


        initTimetable();

        findView2(R.id.back_btn).setOnClickListener(v -> onBackClick(v));
    }

    private void initTimetable() {
        timetableView = new LessonCalendarView(getHostActivity());
        // The calendar builds its views into a new weighted frame container below the header.
        timetableView.createViewIn(createFrameContainerWeighted());
    }

    /**
     * A back-button click is tracked and then handled the same way as the system back key.
     */
    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        onBackPressed();
    }
}
