package com.quanevan.tyty.qpinst.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.activity.ClassCodeActivity;

/**
 * The phone's class code screen: the same screen, extras and results as the tablet's ClassCodeActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class ClassCodePortActivity extends ClassCodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
