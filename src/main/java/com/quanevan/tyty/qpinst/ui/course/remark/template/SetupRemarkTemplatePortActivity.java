package com.quanevan.tyty.qpinst.ui.course.remark.template;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.course.remark.template.SetupRemarkTemplateActivity;

/**
 * The phone's remark template setup: the same screen, extras and results as the tablet's SetupRemarkTemplateActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class SetupRemarkTemplatePortActivity extends SetupRemarkTemplateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
