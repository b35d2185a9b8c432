package com.quanevan.tyty.qpinst.ui.select.user;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.select.user.SelectUserActivity;

/**
 * The phone's user picker: the same screen, extras and results as the tablet's SelectUserActivity, held in
 * portrait.
 */
public class SelectUserPortActivity extends SelectUserActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
