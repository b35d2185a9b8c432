package com.quanevan.tyty.qpinst.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.activity.ChangeCoverActivity;

/**
 * The phone's class cover picker: the same screen, extras and results as the tablet's ChangeCoverActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class ChangeCoverPortActivity extends ChangeCoverActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
