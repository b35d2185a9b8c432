/*
 * Presents a choice between the school master or teacher role and the parent or student role, then
 * hands off to the matching sign-up flow. startSelectRole opens either this screen or the port
 * variant, depending on needStart. onCreate inflates one of two layouts, chosen by
 * isSkinEnabled(), and gives each layout's two containers click listeners. The master container
 * opens the teacher sign-up. The student container opens either the entry screen from appHelper or
 * the online student sign-up. The close buttons and role labels are set up afterwards, whichever
 * layout was inflated.
 */
package com.quanevan.tyty.inst.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.ui.start.RegistSelectRolePortActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import callback.BooleanFinishListener;

import tracking.ClickTracker;
import resource.SkinUtils;

/**
 * 注册选择身份的介绍类
 */

public class RegistSelectRoleActivity extends ViewBaseActivity {
    /**
     * When needStart is true this screen opens; when false, RegistSelectRolePortActivity opens
     * instead. The given activity serves as the Intent context and starts the chosen screen.
     */
    public static void startSelectRole(BaseActivity activity, boolean needStart) {
        Intent intent;
        if (needStart) {
            intent = new Intent(activity, RegistSelectRoleActivity.class);
        } else {
            intent = new Intent(activity, RegistSelectRolePortActivity.class);
        }
        activity.startActivity(intent);
    }

    /**
     * The two pairs of fields hold the same two containers under different view types. onCreate
     * sets only the pair that matches the inflated layout, and the other pair stays null.
     */
    private LinearLayout masterContainer;
    private LinearLayout studentContainer;
    private AutoRelativeLayout masterContainerPort;
    private AutoRelativeLayout studentContainerPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same ids are cast to LinearLayout here and to AutoRelativeLayout in the other
        // branch. Each cast relies on the view type declared in its own layout.
        if (isSkinEnabled()) {
            setContentView(R.layout.activity_regist_select_role);
            masterContainer = (LinearLayout) findView2(R.id.select_role_master_container);
            studentContainer = (LinearLayout) findView2(R.id.select_role_student_container);
            // This is read once while the screen is built and captured by the student listener, so
            // the choice of student flow stays fixed for the life of this screen.
            final boolean isTytyApp = AppBootstrap.isProduct7Independent();
            masterContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Each tap logs the click first. It then opens the teacher sign-up through
                    // activityResultHelper, passing the current skin flag. The finish result is
                    // not used here.
                    SignupActivityOL.launchWithTeacherView(activityResultHelper, isSkinEnabled(), new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isFinish) {

                        }
                    });
                }
            });
            studentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The independent product opens the registration screen that appHelper
                    // returns. Other builds go through the online student signup.
                    if (isTytyApp) {
                        Intent intent = new Intent(getHostActivity(), AppBootstrap.appHelper.getEntryActivity(isSkinEnabled()));
                        startActivity(intent);
                    } else {
                        SignupActivityOL.launch(activityResultHelper, isSkinEnabled(),
                                new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean isFinish) {

                                    }
                                });
                    }
                }
            });
        } else {
            // Without skin support the port layout is used. Its two listeners repeat the logic of
            // the branch above on the AutoRelativeLayout views.
            setContentView(R.layout.activity_regist_select_role_port);
            masterContainerPort = (AutoRelativeLayout) findView2(R.id.select_role_master_container);
            studentContainerPort = (AutoRelativeLayout) findView2(R.id.select_role_student_container);
            final boolean isTytyApp = AppBootstrap.isProduct7Independent();
            masterContainerPort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    SignupActivityOL.launchWithTeacherView(activityResultHelper, isSkinEnabled(), new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isFinish) {

                        }
                    });
                }
            });
            studentContainerPort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (isTytyApp) {
                        Intent intent = new Intent(getHostActivity(), AppBootstrap.appHelper.getEntryActivity(isSkinEnabled()));
                        startActivity(intent);
                    } else {
                        SignupActivityOL.launch(activityResultHelper, isSkinEnabled(),
                                new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean isFinish) {

                                    }
                                });
                    }

                }
            });
        }
        // Both close ids are bound after either branch runs. The three labels below get their text
        // through SkinUtils, so both layouts show strings from the same lookup.
        bindBackButton(R.id.regist_select_role_close);
        bindBackButton(R.id.regist_select_role_close_parent);
        TextView masterTv = (TextView) findView2(R.id.regist_select_role_master);
        TextView parentTv = (TextView) findView2(R.id.regist_select_role_parent_stu);
        TextView compact = (TextView) findView2(R.id.regist_select_role_title);
        SkinUtils.setText(masterTv, R.string.button_i_am_a_schoolmaster_or_teacher);
        SkinUtils.setText(parentTv, R.string.button_i_am_a_parent_or_student);
        SkinUtils.setText(compact, R.string.title_pls_select_your_role);
    }
}
