package com.quanevan.tyty.qpinst.ui.course.remark.recommend;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.course.remark.recommend.setrecommend.remarklist.GroupRemarkListActivity;

/**
 * The phone's remark group list: the same screen, extras and results as the tablet's GroupRemarkListActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class GroupRemarkListPortActivity extends GroupRemarkListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
