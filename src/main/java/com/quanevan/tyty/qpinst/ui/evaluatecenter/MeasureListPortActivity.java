package com.quanevan.tyty.qpinst.ui.evaluatecenter;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.evaluatecenter.MeasureListActivity;

/**
 * The phone's measure list: the same screen, extras and results as the tablet's MeasureListActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class MeasureListPortActivity extends MeasureListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
