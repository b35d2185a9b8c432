package com.quanevan.tyty.qpinst.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.activity.ScoreActivity;

/**
 * The phone's score screen over a full-screen (landscape) player: ScoreLauncher opens it when the caller is in
 * landscape. The same screen, extras and results as ScoreActivity, opened in landscape.
 */
public class ScoreActivityPortForFull extends ScoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
