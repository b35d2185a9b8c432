package com.quanevan.tyty.qpinst.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.activity.SchoolMomentActivity;

/**
 * The phone's school moments screen: the same screen, extras and results as the tablet's SchoolMomentActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class SchoolMomentPortActivity extends SchoolMomentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
