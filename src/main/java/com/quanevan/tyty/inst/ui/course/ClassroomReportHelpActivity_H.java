/*
 * Shows a static help screen from a layout resource, with a transparent status bar and a header
 * titled with the same string resource that labels the classroom remark tab elsewhere.
 */
package com.quanevan.tyty.inst.ui.course;

import android.os.Bundle;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import statusbar.StatusBarHelper;

import resource.SkinUtils;

import ui.header.HeaderBarTitle;

public class ClassroomReportHelpActivity_H extends ViewBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window and header setup run after the base class's onCreate, which presumably inflates
        // the layout returned by getActivityLayout.
        super.onCreate(savedInstanceState);
        StatusBarHelper.setTransparent(getWindow());
        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.button_khdp)));
    }


    @Override
    protected int getActivityLayout() {
        return R.layout.activity_classroom_report_help;
    }


    /**
     * Returning false opts this screen out of the base class's loading behaviour.
     */
    @Override
    public boolean isLoadingAllowed() {
        return false;
    }
}
