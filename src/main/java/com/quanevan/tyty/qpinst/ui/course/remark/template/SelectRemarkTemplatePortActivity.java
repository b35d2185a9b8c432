package com.quanevan.tyty.qpinst.ui.course.remark.template;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.course.remark.template.SelectRemarkTemplateActivity;

/**
 * The phone's remark template picker: the same screen, extras and results as the tablet's SelectRemarkTemplateActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class SelectRemarkTemplatePortActivity extends SelectRemarkTemplateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
