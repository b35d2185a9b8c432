package com.quanevan.tyty.inst.ui.course;

import android.os.Bundle;

import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;

import app.ui.fragment.RightBaseFragment2;

/**
 * One user's attendance records for one arranged course, on a screen of its own. The intent
 * carries the user ("userId") and the arranged course ("kArrangedCourse", as the course detail
 * screens pass it); the portrait screen (AttendanceRecordPortActivity) shows its own page instead.
 */
public class AttendanceRecordActivity extends SubviewSplitActivity {

    /** The page of records in the content area. */
    protected RightBaseFragment2 recordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAttendanceRecord((SArrangedCourse) getIntent().getSerializableExtra("kArrangedCourse"));
    }

    /** Shows the user's records of the course; the panel puts its own title over the list. */
    protected void showAttendanceRecord(SArrangedCourse training) {
        recordFragment = new AttendanceRecordPanel(getHostActivity(), getIntent().getStringExtra("userId"), training);
        showSubview(recordFragment);
    }

    /** Lets the page fill the content area edge to edge. */
    protected void resetContainerMargins() {
        helper.setMargins(0, 0, 0, 0);
    }
}
