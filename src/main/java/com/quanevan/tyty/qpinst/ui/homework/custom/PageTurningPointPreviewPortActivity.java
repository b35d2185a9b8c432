package com.quanevan.tyty.qpinst.ui.homework.custom;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.homework.custom.PageTurningPointPreviewActivity;

/**
 * The phone's page turning point preview: the same screen, extras and results as the tablet's PageTurningPointPreviewActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class PageTurningPointPreviewPortActivity extends PageTurningPointPreviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
