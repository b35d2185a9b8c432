package com.quanevan.tyty.qpinst.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.activity.UserInputVerificationActivity;

/**
 * The phone's verification code input: the same screen, extras and results as the tablet's UserInputVerificationActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class UserInputVerificationActivityPort extends UserInputVerificationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
