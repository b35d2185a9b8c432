package com.quanevan.tyty.qpinst.ui.course.remark;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.course.remark.LectureRemarkDetailActivity;

/**
 * The phone's lecture remark detail: the same screen, extras and results as the tablet's LectureRemarkDetailActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class LectureRemarkDetailPortActivity extends LectureRemarkDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
