package com.quanevan.tyty.qpinst.ui.group.addUser;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.group.addUser.AddStudentsNewActivity;

/**
 * The phone's add-students screen: the same screen, extras and results as the tablet's AddStudentsNewActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class AddStudentsNewPortActivity extends AddStudentsNewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
