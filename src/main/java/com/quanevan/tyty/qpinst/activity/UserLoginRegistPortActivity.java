package com.quanevan.tyty.qpinst.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.activity.UserLoginRegistActivity;

/**
 * The phone's sign-in and registration screen: the same screen, extras and flow as the tablet's
 * UserLoginRegistActivity, held in portrait.
 */
public class UserLoginRegistPortActivity extends UserLoginRegistActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
