package com.quanevan.tyty.inst.ui.manage;

import android.content.Intent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.activity.AddUserPortActivity;

import resource.SkinUtils;

/**
 * The "add member" screen of the landscape app: the same screen as AddUserPortActivity (invite by
 * link, class code, register page or mobile number).
 */
public class AddMembersActivity extends AddUserPortActivity {

    /**
     * The screen invites to the institution's top department (AppBootstrap.currentDepartment): it is loaded first
     * when no screen has loaded it yet, as the main menu's user collection does.
     */
    public static void start(BaseActivity activity) {
        if (AppBootstrap.currentDepartment != null) {
            activity.startActivity(new Intent(activity, AddMembersActivity.class));
            return;
        }
        ServiceRegistry.lectureService.getInstTopDept((result, error) -> {
            if (ErrorHandler.handleResponse(activity, result, error, SkinUtils.getString(R.string.tst_q_qiu), false, true)
                    && result.department != null) {
                AppBootstrap.currentDepartment = result.department;
                start(activity);
            }
        });
    }
}
