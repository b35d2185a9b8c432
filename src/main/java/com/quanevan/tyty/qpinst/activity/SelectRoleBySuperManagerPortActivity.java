/*
 * Portrait screen where a super manager chooses to act as admin, teacher or student. start packs
 * the auth response, role, token and flags into the intent and stores the experience flag in a
 * static field. onCreate reads the login flag, binds the views and then preselects the card that
 * matches the incoming role. Taps on cards move a 1-unit outline to the chosen card, the confirm
 * button calls submitSwitchRole, and after each handled tap the selection is passed to the base
 * class through setSelectedRole.
 */
package com.quanevan.tyty.qpinst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.eSuperSwitchRole;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.SelectRoleBySuperManagerActivity;

import resource.SkinUtils;

public class SelectRoleBySuperManagerPortActivity extends SelectRoleBySuperManagerActivity {
    /**
     * Looked up with the same id as teacherShadow, so it is the teacher card itself and is used
     * only to change its visibility.
     */
    private View teacherRoleView;
    private AutoShadowLayout adminShadow;
    private AutoShadowLayout studentShadow;
    private AutoShadowLayout teacherShadow;
    private TextView adminButton;
    private TextView studentButton2;
    private TextView teacherButton2;
    private TextView warningText;
    private TextView titleText;
    private ColorFiltButton confirmButton;

    /**
     * Overwritten in onCreate from kIsLogin, which also defaults to true, so a launch without that
     * extra is treated as coming from login.
     */
    private boolean fromLogin = true;

    private eSuperSwitchRole currentRole;
    private eSuperSwitchRole selectedRole2;
    /**
     * Static, so it is shared by every instance: start writes it before launching, and initView
     * reads it when the new screen is built.
     */
    private static boolean experienceEnabled = true;

    /**
     * Maps the kUserRole extra: groupTeacher selects teacher, groupMember selects student, and any
     * other value or a missing or empty extra selects admin. The current role and the selected
     * role start out equal.
     */
    private void initRole() {
        String userRole = getIntent().getStringExtra("kUserRole");
        if (!TextUtils.isEmpty(userRole)) {
            if (eGroupRole.groupTeacher.toString().equals(userRole)) {
                currentRole = eSuperSwitchRole.teacher;
            } else if (eGroupRole.groupMember.toString().equals(userRole)) {
                currentRole = eSuperSwitchRole.student;
            } else {
                currentRole = eSuperSwitchRole.admin;
            }
        } else {
            currentRole = eSuperSwitchRole.admin;
        }
        selectedRole2 = currentRole;
        updateRoleSelection(selectedRole2);
    }

    /**
     * Exactly one card gets a stroke width of 1 and the other two get 0; this must run after
     * initView because it uses the shadow views.
     */
    private void updateRoleSelection(eSuperSwitchRole role) {
        switch (role) {
            case admin:
                adminShadow.setStrokeWidth(1);
                teacherShadow.setStrokeWidth(0);
                studentShadow.setStrokeWidth(0);
                break;
            case teacher:
                adminShadow.setStrokeWidth(0);
                teacherShadow.setStrokeWidth(1);
                studentShadow.setStrokeWidth(0);
                break;
            case student:
                adminShadow.setStrokeWidth(0);
                teacherShadow.setStrokeWidth(0);
                studentShadow.setStrokeWidth(1);
                break;
        }
    }

    private void initView() {
        titleText = (TextView) findView2(R.id.admin_switch_title_tv);
        adminShadow = (AutoShadowLayout) findView2(R.id.select_header_master_shadow);
        studentShadow = (AutoShadowLayout) findView2(R.id.select_student_shadow);
        teacherShadow = (AutoShadowLayout) findView2(R.id.select_teacher_shadow);
        teacherRoleView = findView2(R.id.select_teacher_shadow);
        adminButton = (TextView) findView2(R.id.select_role_school_master_btn);
        studentButton2 = (TextView) findView2(R.id.select_role_student_btn);
        teacherButton2 = (TextView) findView2(R.id.select_role_teacher_btn);
        confirmButton = (ColorFiltButton) findView2(R.id.super_manager_sure_switch_role);
        confirmButton.setOnClickListener(this);
        studentShadow.setOnClickListener(this);
        adminShadow.setOnClickListener(this);
        teacherShadow.setOnClickListener(this);
        warningText = (TextView) findView2(R.id.select_role_warning_tv);
        SkinUtils.setText(warningText, R.string.description_admin_switch_role_desc);
        SkinUtils.setText(titleText, R.string.title_select_role);
        SkinUtils.setText(adminButton, R.string.description_school_master);
        SkinUtils.setText(studentButton2, R.string.description_student);
        // The teacher card is made visible and given its experience label only for business-school
        // subjects or when the experience flag is off; otherwise it keeps its layout visibility
        // and label.
        if (AppBootstrap.subjectModelConfig.isBusinessSchool() || !experienceEnabled) {
            teacherRoleView.setVisibility(View.VISIBLE);
            SkinUtils.setText(teacherButton2, R.string.description_teacher_experience);
        }
        findView2(R.id.back_btn).setOnClickListener(this);
    }

    /**
     * euserRole is converted with toString, so passing null throws a NullPointerException;
     * authResponse is optional and is attached as JSON only when it is non-null.
     */
    public static void start(BaseActivity baseActivity, AuthResponse authResponse,
                             String fromToken, eGroupRole euserRole, boolean isLogin,
                             boolean isStartFromMain, boolean experienceFlag) {
        Intent intent = new Intent(baseActivity, SelectRoleBySuperManagerPortActivity.class);
        if (authResponse != null) {
            AppUtils.putJsonExtra(intent, authResponse);
        }
        intent.putExtra("kUserRole", euserRole.toString());
        intent.putExtra("token", fromToken);
        intent.putExtra("kIsLogin", isLogin);
        intent.putExtra("kIsStartFromMain", isStartFromMain);
        // Set just before startActivity so the new screen's initView reads this call's value.
        experienceEnabled = experienceFlag;
        baseActivity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_header_master_shadow) {
            AppBootstrap.soundManager.playClickSound();
            selectedRole2 = eSuperSwitchRole.admin;
            updateRoleSelection(selectedRole2);
        } else if (v.getId() == R.id.select_teacher_shadow) {
            AppBootstrap.soundManager.playClickSound();
            selectedRole2 = eSuperSwitchRole.teacher;
            updateRoleSelection(selectedRole2);
        } else if (v.getId() == R.id.super_manager_sure_switch_role) {
            submitSwitchRole();
        } else if (v.getId() == R.id.select_student_shadow) {
            AppBootstrap.soundManager.playClickSound();
            selectedRole2 = eSuperSwitchRole.student;
            updateRoleSelection(selectedRole2);
        } else if (v.getId() == R.id.back_btn) {
            // Outside the login flow, back only closes this screen and returns early. Inside the
            // login flow, it logs out and relaunches the app, and then still passes through to
            // setSelectedRole.
            if (!fromLogin) {
                finish();
                return;
            } else {
                AppUtils.logoutAndRelaunch(getHostActivity());
            }
        }
        // Runs after card taps, the confirm button and the login-flow back path, handing the
        // current selection to the base class.
        setSelectedRole(selectedRole2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_manager_select_role_port);
        fromLogin = getIntent().getBooleanExtra("kIsLogin", true);
        // initView has to run before initRole, because initRole uses the shadow views to mark the
        // preselected card.
        initView();
        initRole();
    }
}
