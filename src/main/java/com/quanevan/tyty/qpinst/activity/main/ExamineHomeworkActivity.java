/*
 * Opens a homework completion page for one group: it reads the group id from the launching intent
 * and attaches a HomeworkCompletionPage to a new frame container. It then sets a titled header
 * bar.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.os.Bundle;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkCompletionPage;

import ui.header.HeaderBarTitle;

import resource.SkinUtils;

/**
 * 查看作业完成度
 */
public class ExamineHomeworkActivity extends ViewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // If the extra is absent this is null and is passed on unchanged to the page.
        String groupId = getIntent().getStringExtra("groupId");

        HomeworkCompletionPage page = new HomeworkCompletionPage(getHostActivity(),groupId);
        page.attachTo(createFrameContainer());
        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.button_xywcd)));
    }




    @Override
    protected void onDestroy() {

        // No cleanup of its own; the base activity handles teardown.
        super.onDestroy();
    }
}
