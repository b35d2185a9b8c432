package com.quanevan.tyty.qpinst.ui.recordshow;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.recordshow.RecordShowActivity;

/**
 * The phone's works show: the same screen, extras and results as the tablet's RecordShowActivity, held in
 * portrait.
 */
public class RecordShowPortActivity extends RecordShowActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
