package com.quanevan.tyty.qpinst.ui.prize.teacher;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.prize.teacher.SelectedAwardersActivity;

/**
 * The phone's awardee picker: the same screen, extras and results as the tablet's SelectedAwardersActivity, held in
 * portrait.
 */
public class SelectedAwardersPortActivity extends SelectedAwardersActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
