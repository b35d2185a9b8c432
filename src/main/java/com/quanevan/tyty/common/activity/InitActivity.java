package com.quanevan.tyty.common.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * The launcher's splash screen. An app passes its splash layout and image ids; jd() opens the
 * screen that follows the splash, and qc() tells whether the splash is shown in landscape.
 */
public class InitActivity extends SplashActivityBase {

    public InitActivity(int layoutRes, int placeholderResId, int imageViewId) {
        super(layoutRes, placeholderResId, imageViewId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(qc() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    /**
     * True for the landscape (tablet) splash; the portrait twin returns false.
     */
    protected boolean qc() {
        return true;
    }

    /**
     * Opens the screen after the splash once startup is done: main for a signed-in user, else
     * login. An app overrides it to route elsewhere.
     */
    protected void jd() {
        super.launchMain();
    }

    @Override
    protected void launchMain() {
        jd();
    }
}
