/*
 * Portrait attendance record screen. It titles the page as the user's own record or a student's
 * record by comparing the intent's userId with the signed-in user. It then builds an
 * AttendanceRecordFragment for that user and course inside contentContainer.
 */
package com.quanevan.tyty.qpinst.ui.course;

import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.AttendanceRecordActivity;

import resource.SkinUtils;

import course.attendance.AttendanceRecordFragment;

/**
 * 竖屏考勤记录
 */

public class AttendanceRecordPortActivity extends AttendanceRecordActivity {


    @Override
    protected void showAttendanceRecord(SArrangedCourse training) {
        // The userId extra must be present, since equals is called on it.
        setTitleText(SkinUtils.getString(getIntent().getStringExtra("userId").equals(AppBootstrap.userSession.profile.userId) ? R.string.title_wdcqjl : R.string.title_xycqjl));

        // Margins are reset before the fragment is placed in contentContainer.
        resetContainerMargins();
        recordFragment = new AttendanceRecordFragment(getHostActivity(), getIntent().getStringExtra("userId"), training);
        recordFragment.createViewIn(contentContainer);
    }
}
