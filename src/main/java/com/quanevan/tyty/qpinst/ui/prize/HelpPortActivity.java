package com.quanevan.tyty.qpinst.ui.prize;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.prize.view.HelpActivity;

/**
 * The phone's prize help page: the same screen, extras and results as the tablet's HelpActivity, held in
 * portrait.
 */
public class HelpPortActivity extends HelpActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
