/*
 * Shows a timetable by building a ScheduleTableFragment in onCreate and attaching it to a frame
 * container. The fragment receives the tab type, date, item id and item name read from the
 * launching intent. start() sends no extras, so all four values reach the fragment as null, while
 * startWithParams() fills them. Once the fragment exists, every touch event is routed through it
 * after normal dispatch.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.schedule.ScheduleTableFragment;

public class CourseScheduleMainActivity extends ViewBaseActivity {
    private ScheduleTableFragment scheduleHelper;
    private String tabType;

    private String dateTime;
    private String itemId;
    private String itemName;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CourseScheduleMainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The extra keys written here must match the keys read back in onCreate; any argument may be
     * null and is passed on unchanged.
     */
    public static void startWithParams(Activity activity, String tabType, String dateTime, String itemId, String itemName) {
        Intent intent = new Intent(activity, CourseScheduleMainActivity.class);
        intent.putExtra("KEY_TAB_TYPE", tabType).putExtra("KEY_DATE_TIME", dateTime)
                .putExtra("KEY_ID", itemId).putExtra("KEY_NAME", itemName);
        activity.startActivity(intent);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_course_schedule_main;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // scheduleHelper is only set in onCreate, so until then touches use plain dispatch.
        if (null != scheduleHelper) {
            // super.dispatchTouchEvent runs first so child views still receive the event, and its
            // result is handed to the fragment, whose return value becomes the final answer.
            return scheduleHelper.shouldInterceptTouch(ev, super.dispatchTouchEvent(ev));
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabType = getIntent().getStringExtra("KEY_TAB_TYPE");
        dateTime = getIntent().getStringExtra("KEY_DATE_TIME");
        itemId = getIntent().getStringExtra("KEY_ID");
        itemName = getIntent().getStringExtra("KEY_NAME");

        scheduleHelper = new ScheduleTableFragment(getHostActivity(), true, tabType, dateTime, itemId, itemName);
        scheduleHelper.attachTo(createFrameContainer());
    }
}
