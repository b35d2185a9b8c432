/*
 * Opens the course schedule screen from three launch extras, which start writes and onCreate reads
 * back with defaults of 0, 0 and null. It hands them to a CourseScheduleFragment placed in a frame
 * container and releases that fragment when the activity is destroyed.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.schedule.CourseScheduleFragment;

/**
 * Hosts a CourseScheduleFragment and passes the intent values through unchanged.
 */
public class ScheduleTableActivity extends HeaderTopMenuActivity {
    private CourseScheduleFragment scheduleTablePresenter;
    private int fromType;
    private int fromCourse;
    private String showCourseTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing int extra reads as 0, and a missing tab string as null.
        this.fromType = getIntent().getIntExtra("KEY_FROM_TYPE", 0);
        this.fromCourse = getIntent().getIntExtra("fromCourse", 0);
        this.showCourseTab = getIntent().getStringExtra("showCourseTab");

        scheduleTablePresenter = new CourseScheduleFragment(activity, this.fromType, this.fromCourse, this.showCourseTab);
        scheduleTablePresenter.attachTo(createFrameContainer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check guards against onDestroy running before the fragment is created.
        if (this.scheduleTablePresenter != null) {
            this.scheduleTablePresenter.release2();
        }
    }

    /**
     * The keys must match those read in onCreate; a null showCourseTab is stored and read back as
     * null.
     */
    public static void start(BaseActivity activity, int fromType, int fromCourse, String showCourseTab) {
        Intent starter = new Intent(activity, ScheduleTableActivity.class);
        starter.putExtra("KEY_FROM_TYPE", fromType);
        starter.putExtra("fromCourse", fromCourse);
        starter.putExtra("showCourseTab", showCourseTab);
        activity.startActivity(starter);
    }
}
