package com.quanevan.tyty.qpinst.ui.common.tools.solvent;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;

/**
 * The phone's whiteboard video recorder (question mode still turns it to landscape): the same screen, extras and results as the tablet's RecordingVideoActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class RecordingVideoPortActivity extends RecordingVideoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
