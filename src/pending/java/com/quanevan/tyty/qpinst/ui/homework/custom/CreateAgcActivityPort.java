package com.quanevan.tyty.qpinst.ui.homework.custom;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;

/**
 * The phone's work (AGC) editor: the same screen, extras and results as the tablet's CreateAgcActivity, held in
 * portrait.
 */
public class CreateAgcActivityPort extends CreateAgcActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
