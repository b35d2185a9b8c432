package com.quanevan.tyty.qpinst.ui.mine;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.mine.HelpLessonsActivity;

/**
 * The phone's help lessons: the same screen and extras (LessonListActivity.start) as the tablet's
 * HelpLessonsActivity, held in portrait.
 */
public class HelpLessonsPortActivity extends HelpLessonsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
