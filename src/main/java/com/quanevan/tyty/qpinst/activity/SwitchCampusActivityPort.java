package com.quanevan.tyty.qpinst.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.activity.SwitchCampusActivity;

/**
 * The phone's campus switcher: the same screen, extras and results as the tablet's SwitchCampusActivity, held in
 * portrait.
 */
public class SwitchCampusActivityPort extends SwitchCampusActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
