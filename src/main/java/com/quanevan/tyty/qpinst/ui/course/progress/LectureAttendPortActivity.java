package com.quanevan.tyty.qpinst.ui.course.progress;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.course.progress.LectureAttendActivity;

/**
 * The phone's lecture attendance screen: the same screen, extras and results as the tablet's LectureAttendActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class LectureAttendPortActivity extends LectureAttendActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
