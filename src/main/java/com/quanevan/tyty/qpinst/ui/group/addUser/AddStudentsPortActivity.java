package com.quanevan.tyty.qpinst.ui.group.addUser;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.group.addUser.AddStudentsActivity;

/**
 * The phone's add-students screen: the same screen, extras and results as the tablet's AddStudentsActivity, held in
 * portrait.
 */
public class AddStudentsPortActivity extends AddStudentsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
