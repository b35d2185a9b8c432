package com.quanevan.tyty.qpinst.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.activity.UserLoginNoteVerificationActivity;

/**
 * The phone's sign-in by SMS code: the same screen, extras and flow as the tablet's
 * UserLoginNoteVerificationActivity, held in portrait.
 */
public class UserLoginNoteVerificationActivityPort extends UserLoginNoteVerificationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
