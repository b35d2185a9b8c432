package com.quanevan.tyty.qpinst.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.activity.ScoreActivity;

/**
 * The phone's score screen: the same screen, extras (BookViewParams) and results as the tablet's ScoreActivity,
 * opened in portrait; ScoreActivity then turns to the orientation the caller passed in BookViewParams.level.
 */
public class ScoreActivityPort extends ScoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
