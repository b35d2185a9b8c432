package com.quanevan.tyty.qpinst.ui.attainment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.attainment.AddRecommendActivity;

/**
 * The phone's recommendation picker: the same screen, extras and results as the tablet's AddRecommendActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class AddRecommendPortActivity extends AddRecommendActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
