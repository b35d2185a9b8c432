/*
 * Starts the bind-course flow when the user confirms the dialog. It wraps the one course in a list
 * and asks the banner service for group members who have not bought it. It hands the reply to
 * BindCourseResponseCallback, passing itself so later steps can reach the helper, course, group
 * and callback.
 */
package com.quanevan.tyty.inst.ui.course;

import android.view.View;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.customView.MessageDialog;

import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

class BindCourseClickListener implements MessageDialog.ClickListener {
    final SelectClassHelper helper;
    final SCourseArgu argu;
    final SGroupInfo info;
    final ValueCallback2 callback;

    @Override
    public void onClick(View v) {
        List courses = new ArrayList();
        courses.add(argu);
        // The fixed arguments 0 and 19 go with every such query; later steps only check whether
        // any users came back.
        ServiceRegistry.bannerService.getNoBuyCourseUsers(info.id, argu.id, 0, 19, new BindCourseResponseCallback(this, courses));
    }

    BindCourseClickListener(SelectClassHelper helper, SCourseArgu argu, SGroupInfo info, ValueCallback2 callback) {
        this.helper = helper;
        this.argu = argu;
        this.info = info;
        this.callback = callback;
    }
}
