/*
 * Shows the signed-in user's arranged courses under a titled header with a back button. The course
 * page is built with the current session's user id and attached to a weighted frame container
 * filled with the app background colour. Pressing back posts an event on the app event bus before
 * the default back handling.
 */
package com.quanevan.tyty.qpinst.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import ui.header.HeaderBarTitle;

import app.obvarex.ArrangedCourseFragment;

import resource.SkinUtils;

import ui.subview.UISubviewBase;

public class TeacherCourseActivity_V extends ViewBaseActivityPort {


    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, TeacherCourseActivity_V.class));
    }

    @Override
    public void onBackPressed() {
        AppBootstrap.appRuntime.eventBus.post(42, Boolean.TRUE);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.button_wdkc), true));

        // The same string resource serves as both the header title and the page's title argument.
        UISubviewBase page = new ArrangedCourseFragment(getHostActivity(), AppBootstrap.userSession.profile.userId, SkinUtils.getString(R.string.button_wdkc));
        FrameLayout frame = createFrameContainerWeighted();
        frame.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
        page.attachTo(frame);
    }
}
