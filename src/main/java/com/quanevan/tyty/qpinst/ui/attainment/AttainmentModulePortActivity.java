package com.quanevan.tyty.qpinst.ui.attainment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.attainment.AttainmentModuleActivity;

/**
 * The phone's attainment modules screen: the same screen, extras and results as the tablet's AttainmentModuleActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class AttainmentModulePortActivity extends AttainmentModuleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
