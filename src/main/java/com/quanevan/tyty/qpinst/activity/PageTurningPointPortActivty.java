package com.quanevan.tyty.qpinst.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.activity.PageTurningPointActivty;

/**
 * The phone's page turning point editor: the same screen, extras and results as the tablet's PageTurningPointActivty (which picks its portrait
 * layouts itself), held in portrait.
 */
public class PageTurningPointPortActivty extends PageTurningPointActivty {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
