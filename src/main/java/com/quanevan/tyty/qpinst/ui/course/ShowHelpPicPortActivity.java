package com.quanevan.tyty.qpinst.ui.course;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.course.ShowHelpPicActivity;

/**
 * The phone's help picture screen: the same screen, extras and results as the tablet's ShowHelpPicActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class ShowHelpPicPortActivity extends ShowHelpPicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
