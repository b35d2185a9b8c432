package com.quanevan.tyty.qpinst.ui.books;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.books.PublicMetrialActivity;

/**
 * The phone's public material library: the same screen, extras and results as the tablet's PublicMetrialActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class PublicMetrialPortActivity extends PublicMetrialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
