package com.quanevan.tyty.qpinst.ui.course.remark.recommend;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.course.remark.recommend.RecommendRemarkActivity;

/**
 * The phone's recommended remarks screen: the same screen, extras and results as the tablet's RecommendRemarkActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class RecommendRemarkPortActivity extends RecommendRemarkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
