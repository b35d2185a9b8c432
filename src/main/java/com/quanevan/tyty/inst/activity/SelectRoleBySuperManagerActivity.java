/*
 * Lets a super-administrator choose which role (admin, teacher or student) to sign in as, then
 * applies that role and routes into the app. The role passed in the launch intent is highlighted
 * at start. Tapping a role tile only moves the highlight, and the confirm button submits it.
 * Confirming the role already held reuses the saved auth response; any other role goes through the
 * user service, and the new response is stored. Both paths meet in handleAuthResult, which either
 * opens subject selection or runs onAuthLogin. After that, loadUserData waits on the profile,
 * config and active-course refreshes before enterApp opens the next screen and finishes the
 * activity stack.
 */
package com.quanevan.tyty.inst.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.eSuperSwitchRole;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.KidsSetting;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.selectSubject.SelectSubjectActivity_H;
import com.quanevan.tyty.qpinst.activity.SelectRoleBySuperManagerPortActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import callback.BooleanFinishListener;

import app.version.VersionSwitch;

import app.device.SizeUtils;

import resource.SkinUtils;

import app.helper.ClickThrottle;

import tracking.ClickTracker;

import app.util.TaskWaiter;
import app.util.ToastUtils;

public class SelectRoleBySuperManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Role tiles whose background and size are swapped by updateRoleSelection. teacherLayout is
     * hidden in the QiPei sale configuration.
     */
    LinearLayout headMasterButton, teacherButton, teacherLayout, studentButton;
    private ColorFiltButton schoolMasterRoleButton, teacherRoleButton, studentRoleButton;
    private RelativeLayout teacherNameLayout;
    private TextView sureSwitchButton, warningText, titleText;
    private ImageView warningIcon;
    private boolean notShowRoleDialog;
    private String token;
    /**
     * Auth response restored from the intent JSON. It is null when launch received none, and it is
     * reused when the user confirms the role they already hold.
     */
    private AuthResponse savedAuthResponse;
    private DotsLoadingDialog loadingDialog;
    /**
     * currentRole is the role held on entry and is fixed by initRole. selectedRole is the role the
     * tiles show and the one submitSwitchRole sends.
     */
    private eSuperSwitchRole currentRole, selectedRole;
    /**
     * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
     * logs out.
     */
    private long lastBackPressTime = 0;
    /**
     * True when the screen is reached from the login flow, and also when the extra is missing. It
     * makes back log out instead of closing, and it enables the login toast and the subject
     * picker.
     */
    private boolean isLogin = true;
    /**
     * Created on the first institution refresh and cleared on later ones, so each loadUserData run
     * collects fresh wait handles.
     */
    private TaskWaiter taskWaiter;

    /**
     * Binds the views, routes all four buttons to this activity's onClick, and applies skinned
     * texts and the warning icon. It must run before initRole, because updateRoleSelection uses
     * the bound tiles.
     */
    private void initView() {
        titleText = findView2(R.id.admin_switch_title_tv);
        headMasterButton = findView2(R.id.select_header_master_btn);
        teacherButton = findView2(R.id.select_teacher_btn);
        teacherNameLayout = findView2(R.id.layout_teacher_name);
        teacherLayout = findView2(R.id.layout_teacher);
        studentButton = findView2(R.id.select_student_btn);
        schoolMasterRoleButton = findView2(R.id.select_role_school_master_btn);
        teacherRoleButton = findView2(R.id.select_role_teacher_btn);
        studentRoleButton = findView2(R.id.select_role_student_btn);
        sureSwitchButton = findView2(R.id.super_manager_sure_switch_role);
        sureSwitchButton.setOnClickListener(this);
        studentButton.setOnClickListener(this);
        teacherButton.setOnClickListener(this);
        headMasterButton.setOnClickListener(this);
        warningText = findView2(R.id.select_role_warning_tv);
        warningIcon = findView2(R.id.select_role_warning_iv);
        SkinUtils.setImageResource(warningIcon, R.drawable.icon_mandatory);
        notShowRoleDialog = AppBootstrap.kidsSetting.mNotShowRoleDialog;
        SkinUtils.setText(warningText, R.string.description_admin_switch_role_desc);
        SkinUtils.setText(titleText, R.string.title_select_role);
        SkinUtils.setText(schoolMasterRoleButton, R.string.description_school_master);
        SkinUtils.setText(teacherRoleButton, R.string.description_teacher_experience);
        SkinUtils.setText(studentRoleButton, R.string.description_student);
        // In the QiPei sale configuration the teacher tile and its label are hidden, leaving only
        // admin and student. updateRoleSelection skips the teacher tile under the same condition.
        if (AppBootstrap.isQiPei() && AppBootstrap.subjectModelConfig.isSale()) {
            teacherLayout.setVisibility(View.GONE);
            teacherNameLayout.setVisibility(View.GONE);
        }

        findView2(R.id.back_btn).setOnClickListener(this);

        final LinearLayout managerLayout = findView2(R.id.layout_manager);
        final LinearLayout teacherLayout = findView2(R.id.layout_teacher);
        final LinearLayout studentLayout = findView2(R.id.layout_student);
        AutoRelativeLayout manager_name = findView2(R.id.layout_manager_name);
        AutoRelativeLayout teacher_name = findView2(R.id.layout_teacher_name);
        AutoRelativeLayout student_name = findView2(R.id.layout_student_name);
    }

    /**
     * Starts either the landscape or the portrait variant, as chosen by VersionSwitch. curRole
     * must be non-null because its string form is stored. The auth response is optional and is
     * written as JSON only when present. The extra keys must match the ones read in onCreate and
     * initRole.
     */
    public static void launch(BaseActivity activity, AuthResponse authReponse, String accessToken,
                              eGroupRole curRole, boolean isLogin, boolean isStartFromMainActivity) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(SelectRoleBySuperManagerActivity.class, SelectRoleBySuperManagerPortActivity.class));
        if (authReponse != null) {
            IntentUtils.putJsonExtra(intent, authReponse);
        }
        intent.putExtra("kUserRole", curRole.toString());
        intent.putExtra("token", accessToken);
        intent.putExtra("kIsLogin", isLogin);
        intent.putExtra("kIsStartFromMain", isStartFromMainActivity);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_manager_select_role);
        // The token is later sent with switchRole. isLogin falls back to true when the extra is
        // absent.
        token = getIntent().getStringExtra("token");
        isLogin = getIntent().getBooleanExtra("kIsLogin", true);
        savedAuthResponse = IntentUtils.getJsonExtraByClass(getIntent(), AuthResponse.class);
        // Views must be bound before initRole highlights the starting tile.
        initView();
        initRole();
    }

    /**
     * 初始化角色
     */
    private void initRole() {
        // Maps the group-role string to a switch role: groupTeacher becomes teacher, groupMember
        // becomes student, and anything else, including a missing or empty extra, becomes admin.
        // For example, a groupMember user starts with the student tile selected, so confirming
        // right away takes the no-switch path in submitSwitchRole.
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
        selectedRole = currentRole;
        updateRoleSelection(selectedRole);
    }

    @Override
    public void onBackPressed() {
        // In the login flow, leaving takes two presses within 2000 ms. For example, presses at 0
        // and 1500 ms log out, while presses at 0 and 2500 ms each show the toast. Because
        // lastBackPressTime starts at 0, the first press always shows the toast.
        if (isLogin) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                IntentUtils.logoutAndRelaunch(getHostActivity());
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 获取用户信息，用于决策跳转到那个版本的界面。
     */
    private void loadUserData() {
        // Only continues when an institution exists. Otherwise a dialog explains the problem, and
        // its button logs out and relaunches.
        if (AppBootstrap.hasInstitution()) {
            showLoadingOnUi();
            // The refresh result and its exception are ignored, so the steps below run whether or
            // not the refresh succeeded.
            AppBootstrap.userSession.refreshInstitution(new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse result, Exception e) {
                    if (taskWaiter == null) {
                        taskWaiter = new TaskWaiter("update_profile_custom");
                    } else {
                        taskWaiter.clear();
                    }

                    // The QiPei business-school case is skipped here because handleAuthResult
                    // already loaded the profile before proceedWithAuth in that case.
                    if (!(AppBootstrap.isQiPei() && AppBootstrap.isBusinessSchool())) {
                        refreshProfile(taskWaiter.newWaitHandle("updateMyProfile"));
                    }

                    IntentUtils.initAllConfigs(activity, taskWaiter.newWaitHandle("updateCustomConfig"));
                    IntentUtils.refreshActiveCourse(taskWaiter.newWaitHandle("checkActiveCourse"));

                    // The callback is registered after every wait handle has been created.
                    // enterApp runs when the waiter reports finish, and the success flag is not
                    // checked.
                    taskWaiter.setFinishCallback(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            enterApp();
                            dismissLoading();
                        }
                    });
                }
            });
        } else {
            showConfirmDialog(SkinUtils.getString(R.string.title_dlsb), SkinUtils.getString(R.string.message_dia_no_organization), SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.logoutAndRelaunch(activity);
                }
            });
            dismissLoading();
        }
    }

    /**
     * Shows a one-button message dialog, leaving the title or message at the dialog's default when
     * null. The dialog stays registered as an attached object while visible and is unregistered on
     * the button or on cancel. The caller's listener, which may be null, runs after that.
     */
    public void showConfirmDialog(String title, String message, String buttonTitle, final MessageDialog.ClickListener listener) {
        final MessageDialog dialog = new MessageDialog(activity);
        if (title != null) {
            dialog.setTitleText(title);
        }
        if (message != null) {
            dialog.setMessageText(message);
        }

        addAttachedObject(dialog);
        dialog.addDefaultButton(buttonTitle, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                removeAttachedObject(dialog);

                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // This dialog is the DialogInterface parameter, which shadows the outer variable.
                // It refers to the dialog being cancelled.
                removeAttachedObject(dialog);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Role tiles play a click sound and move the highlight without contacting the server. Only
        // the confirm button submits, and it is ignored whenever ClickThrottle.tryClick returns
        // false.
        ClickTracker.onClick(v);
        int id = v.getId();
        if (id == R.id.select_header_master_btn) {
            AppBootstrap.soundManager.playClick();
            updateRoleSelection(eSuperSwitchRole.admin);
            this.selectedRole = eSuperSwitchRole.admin;
        } else if (id == R.id.select_teacher_btn) {
            AppBootstrap.soundManager.playClick();
            updateRoleSelection(eSuperSwitchRole.teacher);
            this.selectedRole = eSuperSwitchRole.teacher;
        } else if (id == R.id.super_manager_sure_switch_role) {
            if (!ClickThrottle.tryClick()) return;

            submitSwitchRole();
        } else if (id == R.id.select_student_btn) {
            AppBootstrap.soundManager.playClick();
            updateRoleSelection(eSuperSwitchRole.student);
            this.selectedRole = eSuperSwitchRole.student;
        } else if (id == R.id.back_btn) {
            if (!isLogin) {
                finish();
            } else {
                IntentUtils.logoutAndRelaunch(getHostActivity());
            }
        }
    }

    /**
     * Changes only the role to submit. Unlike a tile click, it leaves the highlighting as it was.
     */
    public void setSelectedRole(eSuperSwitchRole role) {
        this.selectedRole = role;
    }

    /**
     * 选择角色之后，提交数据
     */
    public void submitSwitchRole() {
        // The loading dialog is shown first. The same-role branch closes it at once and reuses
        // savedAuthResponse; if that is null, handleAuthResult goes straight to enterApp.
        showLoadingDialog();
        if (selectedRole != null && currentRole != null && selectedRole == currentRole) {
            dismissLoadingDialog();
            // 如果切换到当前角色，直接设置之前的登录信息。
            handleAuthResult(savedAuthResponse, false);
            return;
        }

        // Asks the service to switch using the token from the intent. ErrorHandler shows any
        // failure, and only a successful result continues.
        ServiceRegistry.userService.switchRole(selectedRole, token,
                new ResponseCallback<AuthResponse>() {
                    @Override
                    public void onResult(final AuthResponse response, Exception ex) {
                        dismissLoadingDialog();
                        boolean success = ErrorHandler.handleErrorAndShow(getHostActivity(),
                                response, ex, SkinUtils.getString(R.string.description_d_lu), false);
                        if (success) {
                            // Any live session is cleaned up before the new response is saved and
                            // reported as a login.
                            if (AppBootstrap.userSession != null && AppBootstrap.userSession.isUserAvailable()) {
                                IntentUtils.cleanupSession(getHostActivity(), true, false);
                            }

                            // A super admin's new token is also kept in the settings as
                            // adminToken.
                            if (response.user.isSupperAdmin()) {
                                KidsSetting kidsSetting = AppBootstrap.kidsSetting;
                                kidsSetting.adminToken = response.token;
                                kidsSetting.save();
                            }

                            AppBootstrap.saveAuthResponse(response);
                            AppBootstrap.onLoginSuccess(response);

                            handleAuthResult(response, false);
                        }
                    }
                });
    }

    /**
     * Created lazily once and reused afterwards. The message text is hidden each time the dialog
     * is shown.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new DotsLoadingDialog(getHostActivity(), R.layout.dialog_login_layout);
        }
        loadingDialog.show();
        loadingDialog.setMessageVisibility(View.GONE);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * With an institution, opens MallActivity's small routine. Otherwise it applies the saved
     * subject model and starts the portal activity when enabled and showable, or else the main
     * activity; the Sums product also gets action=seriesCourses. In both cases this screen
     * finishes without animation and activityManager.finishAll is called.
     */
    private void enterApp() {
        if (AppBootstrap.userSession.hasInstitution()) {
            MallActivity.startSmallRoutine(getHostActivity());
        } else {
            if (isLogin) {
                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_login_success), Toast.LENGTH_SHORT).show();
            }

            IntentUtils.applySubjectType(getHostActivity(), AppBootstrap.kidsSetting.subjectModel);

            Intent intent;
            if (AppBootstrap.userSession.isPortalEnabled() && AppBootstrap.userSession.canShowPortal(getHostActivity())) {
                intent = new Intent(this, AppBootstrap.appHelper.getPortalActivity());
            } else {
                intent = new Intent(this, AppBootstrap.appHelper.getMainActivity());
            }

            if (AppBootstrap.isSumsProduct()) {
                intent.putExtra("action", "seriesCourses");
            }
            startActivity(intent);
        }
        finish();
        overridePendingTransition(0, 0);
        AppBootstrap.appSettings.activityManager.finishAll();
    }

    /**
     * The chosen tile gets its selected drawable and the larger size, and the other tiles get
     * unselected drawables and the smaller size. The check used for admin and student is the
     * negation of the hide condition in initView. The teacher case does not check it.
     */
    private void updateRoleSelection(eSuperSwitchRole roleSelected) {
        switch (roleSelected) {
            case admin:
                SkinUtils.setViewBackground(headMasterButton, R.drawable.headmaster_selected);
                if (!AppBootstrap.isQiPei() || !AppBootstrap.subjectModelConfig.isSale()) {
                    SkinUtils.setViewBackground(teacherButton, R.drawable.teacher_unselect);
                    setUnselectedSize(teacherButton);
                }
                SkinUtils.setViewBackground(studentButton, R.drawable.student_unselect);
                setSelectedSize(headMasterButton);
                setUnselectedSize(studentButton);
                break;
            case teacher:
                SkinUtils.setViewBackground(headMasterButton, R.drawable.headmaster_unselect);
                SkinUtils.setViewBackground(teacherButton, R.drawable.teacher_selected);
                SkinUtils.setViewBackground(studentButton, R.drawable.student_unselect);
                setUnselectedSize(headMasterButton);
                setSelectedSize(teacherButton);
                setUnselectedSize(studentButton);
                break;
            case student:
                SkinUtils.setViewBackground(headMasterButton, R.drawable.headmaster_unselect);
                if (!AppBootstrap.isQiPei() || !AppBootstrap.subjectModelConfig.isSale()) {
                    SkinUtils.setViewBackground(teacherButton, R.drawable.teacher_unselect);
                    setUnselectedSize(teacherButton);
                }
                SkinUtils.setViewBackground(studentButton, R.drawable.student_selected);
                setUnselectedSize(headMasterButton);
                setSelectedSize(studentButton);
                break;

        }
    }

    /**
     * Makes the tile a square of scaleWidth(370), or 320 on small screens. setUnselectedSize uses
     * 310 or 300, so the selected tile is 60 design units larger, or 20 on small screens. The
     * tiles must sit in a LinearLayout, or the cast of the layout params fails.
     */
    private void setSelectedSize(LinearLayout view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = params.height = SizeUtils.scaleWidth(AppBootstrap.appRuntime.isSmallScreen ? 320 : 370);
        view.setLayoutParams(params);
    }

    private void setUnselectedSize(LinearLayout view) {
        LinearLayout.LayoutParams paramsFail = (LinearLayout.LayoutParams) view.getLayoutParams();
        paramsFail.width = paramsFail.height = SizeUtils.scaleWidth(AppBootstrap.appRuntime.isSmallScreen ? 300 : 310);
        view.setLayoutParams(paramsFail);
    }

    /**
     * Clears the do-not-show-role-dialog flag, saves the settings, and resets the data and user
     * managers before routing. A null response goes straight to enterApp.
     */
    private void handleAuthResult(AuthResponse authResponse, boolean fromActivationCode) {
        KidsSetting kidsSetting = AppBootstrap.kidsSetting;
        kidsSetting.mNotShowRoleDialog = false;
        kidsSetting.save();
        AppBootstrap.dataManager.reset();
        AppBootstrap.userManager.reset();
        if (authResponse == null) {
            enterApp();
            return;
        }

        if (isLogin) {
            // During login with more than one course, this records the user id, opens subject
            // selection and finishes. For example, 2 courses open the picker, while 1 or 0 courses
            // continue below.
            if (authResponse.courses != null && authResponse.courses.size() > 1) {
                AppBootstrap.userManager.setCurrentUserId(authResponse.user.userId);
                SelectSubjectActivity_H.start(getHostActivity(), authResponse, authResponse.courses, authResponse.user.username, true, false);
                finish();
                return;
            }
        }

        // The QiPei business-school case loads the profile first and then proceeds whatever that
        // load returned.
        if (AppBootstrap.isQiPei() && AppBootstrap.isBusinessSchool()) {
            AuthResponse _authResponse = authResponse;
            AppBootstrap.userSession.loadProfile((profile, ex) -> {
                proceedWithAuth(_authResponse);
            });
        } else {
            proceedWithAuth(authResponse);
        }
    }

    /**
     * Always reports true, whatever the response or error, so a failed profile load still lets the
     * waiter finish.
     */
    private void refreshProfile(BooleanFinishListener listener) {
        AppBootstrap.userSession.loadProfile(new ResponseCallback<MyProfileResponse>() {
            @Override
            public void onResult(MyProfileResponse profileResponse, Exception e) {
                listener.onFinish(true);
            }
        });
    }

    /**
     * On success the flow continues into loadUserData; on failure it only calls dismissLoading.
     */
    private void proceedWithAuth(AuthResponse authResponse) {
        IntentUtils.onAuthLogin(activity, authResponse, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    loadUserData();
                } else {
                    dismissLoading();
                }
            }
        });
    }
}
