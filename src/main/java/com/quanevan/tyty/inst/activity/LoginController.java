/*
 * Drives the institution app's log-in flows: password, phone code, scan code, and a trial-account
 * path that registers an account named after a phone number. Each request shows loading. On
 * success, completeLogin saves the auth response and account, fetches the last institution id and
 * hands it to LoginResultHandler, which calls back into checkBindMobile,
 * handleProfile/routeAfterProfile or selectSubject. Those paths end in handleAuthLogin and
 * finishLogin, where a TaskWaiter gathers three follow-up loads before navigateAfterLogin opens
 * the next screen. State is shared through AppBootstrap and AppGlobals, and setLaunchInfo has to
 * run before a login for its startPage and action to count.
 */
package com.quanevan.tyty.inst.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLoginType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.RegisterOption;
import com.quanevan.service.user.model.SCampus;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUserLastLoginInfoResponse;
import com.quanevan.service.user.model.StartupReader;
import com.quanevan.service.user.model.StartupResponse;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.selectSubject.SelectSubjectActivity_H;
import com.quanevan.tyty.inst.activity.selectSubject.SelectSubjectPresenter;
import com.quanevan.tyty.inst.ui.books.ContentManagerActivity;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.homework.TaskViewActivity;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;
import com.quanevan.tyty.inst.ui.prize.PrizeActivity;
import com.quanevan.tyty.qpinst.ui.createCampus.CheckCampusInfoActivity_H;
import com.quanevan.tyty.qpinst.ui.createCampus.CheckCampusInfoActivity_V;
import com.quanevan.tyty.qpinst.ui.createCampus.CreateCampusActivity_H;
import com.quanevan.tyty.qpinst.ui.createCampus.CreateCampusActivity_V;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;

import app.lecture.LoginRedirector;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import callback.BoolValueCallback;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import dialog.MessageDialog;
import resource.SkinUtils;

import java.util.Iterator;

public class LoginController {

    /**
     * Clears the stored token, points the user's server id at the configured server and resets the
     * startup URLs; no save() call is made here, unlike registerUser, which saves right after
     * changing the config.
     */
    public static void resetUserSession() {
        AppGlobals.app.userConfig.token = "";
        AppGlobals.app.userConfig.serverIdUser = AppBootstrap.serverConfig.serverId;
        AppGlobals.app.userConfig.institutionCode = AppGlobals.app.userConfig.institutionCode;
        AppGlobals.resetStartupUrls();
    }

    /**
     * Rereads the user config and service URLs; the login callbacks call it just before logoutUser
     * when adding or switching accounts, or when a session already exists.
     */
    public static void reloadUserConfig() {
        AppGlobals.app.userConfig.load();
        AppGlobals.serviceUrls.load();
    }

    /**
     * Told true or false once a password or scan-code login response has been judged; the
     * offline-mode branch returns before it is told anything, and phone-code login reports through
     * its own listener instead.
     */
    public interface ProgressCallback {
        public void onResult(boolean success);
    }

    private ProgressCallback progressCallback;

    public void setProgressCallback(ProgressCallback callback) {
        this.progressCallback = callback;
    }

    public void onLoginCancelled() {
    }

    /**
     * Set after a trial account is registered from the phone dialog; navigateAfterLogin forwards
     * it as the isZNQPRegister extra, and only in restricted mode A.
     */
    private boolean znqpRegister = false;
    /**
     * When false, navigateAfterLogin records the LoginSuccess flag and returns, leaving the caller
     * on the current screen.
     */
    private boolean autoNavigate = true;

    public void setAutoNavigate(boolean autoNavigate) {
        this.autoNavigate = autoNavigate;
    }

    /**
     * Package-private so LoginResultHandler can hide loading on it; every dialog, toast and screen
     * start in this class goes through it.
     */
    BaseActivity activity;

    public LoginController(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a three-line message naming the phone as both account and password, which matches
     * registerUser being given the phone as password; the single confirm button hands the phone to
     * the callback, and a null callback is skipped.
     */
    private void showExperienceDialog(String phone, ValueCallback2<String> callback) {
        StringBuilder detailBuilder = new StringBuilder();
        detailBuilder.append(SkinUtils.getString(R.string.description_gxnzccg)).append("\n");
        detailBuilder.append(SkinUtils.getString(R.string.description_zang_h)).append(phone).append("\n");
        detailBuilder.append(SkinUtils.getString(R.string.description_m_ma_sub)).append(phone);
        String detail = detailBuilder.toString();

        MessageDialog.create(activity)
                .setTitleVisibility(View.GONE)
                .setMessage(detail)
                .setMessageGravity(Gravity.LEFT)
                .addConfirmButton(SkinUtils.getString(R.string.button_wzdl_le), v -> {
                    if (callback != null) {
                        callback.onValue(phone);
                    }
                }).show();
    }

    /**
     * LoginSuccess is stored before the autoNavigate check, so it is set even when no screen
     * opens. Quality advanced members go to the mall. Others get the subject type applied and open
     * either the portal (for a portal user who can see it) or the class chosen from startPage,
     * after which every tracked activity is finished.
     */
    private void navigateAfterLogin(boolean showToast) {
        AppBootstrap.kidsSetting.saveByKey("LoginSuccess", true);
        if (!autoNavigate) return;
        // Read from the launching intent, not from the action field that setLaunchInfo sets.
        String action = activity.getIntent().getStringExtra("action");

        if (showToast) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_login_success), Toast.LENGTH_SHORT).show();
        }

        if (AppBootstrap.userSession.isQualityAdvancedMember()) {
            MallActivity.startSmallRoutine(activity);
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } else {
            IntentUtils.applySubjectType(activity, AppBootstrap.kidsSetting.subjectModel);

            Intent intent;
            boolean hasPortalAccess = AppBootstrap.userSession.isPortalUser() && AppBootstrap.userSession.canShowPortal(activity);
            if (hasPortalAccess) {
                intent = new Intent(activity, AppBootstrap.appHelper.getPortalActivity());
            } else {
                Class<?> targetClass = getTargetActivity(startPage);
                intent = new Intent(activity, targetClass);
            }

            // Sums products always receive seriesCourses as the action, replacing whatever the
            // intent carried.
            intent.putExtra("action", AppBootstrap.isSumsProduct() ? "seriesCourses" : action);
            intent.putExtra("islogin", true);
            if (OfficialVersionGuard.isRestrictedModeA()) {
                intent.putExtra("isZNQPRegister", znqpRegister);
            }

            // The no-animation flag here and overridePendingTransition(0, 0) below keep both the
            // opening and the closing transition from showing.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);

            // RESULT_OK is set before finish, so an activity that started this one for a result
            // sees the login as successful; finishAll then closes the other tracked activities.
            activity.setResult(Activity.RESULT_OK, null);
            activity.finish();
            activity.overridePendingTransition(0, 0);

            AppBootstrap.appSettings.activityManager.finishAll();
        }
    }

    /**
     * Trial-account paths are allowed only in the portrait app and need a non-empty phone. Each
     * failure shows its own toast and returns false. Only emptiness is checked here, not the
     * number's format.
     */
    private boolean validateZnqpPhone(String phone) {
        if (!AppBootstrap.isPortraitApp()) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_znqp_qsysjdl));
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_qsrsjh));
            return false;
        }
        return true;
    }

    /** Asks before logging another account in over the current one; the callback gets the answer. */
    public void confirmLogin(BooleanFinishListener confirmCallback) {
        MessageDialog.showWithTwoButtons(activity, SkinUtils.getString(R.string.title_t_shi),
                SkinUtils.getString(R.string.message_dig_confirm_exit_current_login),
                SkinUtils.getString(R.string.button_q_xiao), v -> confirmCallback.onFinish(false),
                SkinUtils.getString(R.string.button_q_ding), v -> confirmCallback.onFinish(true));
    }

    /**
     * Minimum and maximum lengths of 11 ask for exactly 11 characters, which onPhoneEntered relies
     * on when it takes the last four for the display name.
     */
    public void showPhoneInputDialog(ValueCallback2<String> okCallback) {
        new InputDialog(activity, SkinUtils.getString(R.string.title_t_shi), "", SkinUtils.getString(R.string.description_qsrsjh), s -> onPhoneEntered(okCallback, s))
                .setTitleText(SkinUtils.getString(R.string.button_regist))
                .setMinLength(11)
                .setMaxLength(11)
                .setLengthError(SkinUtils.getString(R.string.description_qsrsjh))
                .show();
    }

    private void onPhoneEntered(ValueCallback2<String> okCallback, String input) {
        String phone = input.trim();
        if (!validateZnqpPhone(phone)) return;

        // Trial accounts live under the phone plus _sample, with the bare phone as password;
        // loginFromForm rebuilds the same pair when the user later types the phone in both fields.
        String phoneSample = phone + "_sample";
        ServiceRegistry.userService.queryUser(phoneSample, (response, ex) -> {
            // A null response, a missing user or a not-found result all lead to registration; only
            // a found user shows the already-registered toast.
            if (response == null || response.user == null || response.isNotFound()) {
                // substring(7) keeps everything after the seventh character, so for 12345678901
                // the display name ends in 8901.
                String displayName = "体验" + phone.substring(7);
                registerUser(phoneSample, phone, displayName, success -> {
                    znqpRegister = true;
                    if (success) {
                        showExperienceDialog(phone, okCallback);
                    }
                });
            } else {
                ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_user_yzc));
            }
        });
    }

    /**
     * Registers a username-type account with an unlimited end date and the group-admin role;
     * mobile, start date and duration stay empty. A validation failure reports false without
     * showing loading. Otherwise the listener hears true only when the error handler accepts the
     * response.
     */
    public void registerUser(String username, String password, String displayName, BooleanFinishListener finishListener) {
        if (!validateZnqpPhone(username)) {
            finishListener.onFinish(false);
            return;
        }

        activity.showLoadingOnUi();

        RegisterOption registerOption = new RegisterOption();
        registerOption.username = username;
        registerOption.password = password;
        registerOption.repassword = password;
        registerOption.mobile = null;
        registerOption.nickname = displayName;
        registerOption.registerType = eRegisterType.username;
        registerOption.smsCode = "";
        registerOption.timeType = eTimeType.end;
        registerOption.startDate = null;
        registerOption.endDate = ValidityUtils.NO_LIMIT_DATE;
        registerOption.timeDurType = null;
        registerOption.duration = 0;
        registerOption.role = eGroupRole.groupAdmin;
        registerOption.gender = 0;

        // Copied from the session and saved before the request goes out, so the config holds that
        // institution even if registration then fails.
        AppGlobals.app.userConfig.institutionCode = AppBootstrap.userSession.institution.id;
        AppGlobals.app.userConfig.save();

        ServiceRegistry.userService.register(registerOption, (response, ex) -> {
            activity.dismissLoading();

            if (ErrorHandler.handleErrorAndShow(activity, response, ex, SkinUtils.getString(R.string.message_tst_register), false)) {
                finishListener.onFinish(true);
            } else {
                finishListener.onFinish(false);
            }
        });
    }

    /**
     * Unlike the other logins, this has no offline-mode branch and reports through finishListener
     * rather than progressCallback. The listener is told true before completeLogin runs, and the
     * login completes with needCheckBind false, an empty password and the returned username as
     * account.
     */
    public void loginByPhoneCode(String phoneNumber, String smsCode, BooleanFinishListener finishListener) {
        activity.showLoadingOnUi();
        ServiceRegistry.centerService.loginByPhone(AppBootstrap.isNotRestrictedProduct(), phoneNumber, smsCode, (response, ex) -> {
            activity.dismissLoading();

            if (ErrorHandler.handleErrorAndShow(activity, response, ex, SkinUtils.getString(R.string.description_d_lu), true)) {
                // If a user is already signed in, config is reloaded and that user logged out
                // before the new account is saved.
                if (AppBootstrap.userSession != null && AppBootstrap.userSession.isUserAvailable()) {
                    reloadUserConfig();
                    IntentUtils.logoutUser(activity.getApplicationContext(), false);
                }

                if (finishListener != null) {
                    finishListener.onFinish(true);
                }

                completeLogin(false, eLoginType.phone, response, response.user.username, "", false);
            } else {
                if (finishListener != null) {
                    finishListener.onFinish(false);
                }
            }
        });
    }

    /**
     * Portrait app only. A phone login must use the phone as password, matching how trial accounts
     * are registered, and the account gains _sample: 12345678901 with password 12345678901 logs in
     * as 12345678901_sample. The admin name built from adminId skips both the phone and password
     * checks and is sent unchanged. Empty username, empty password and invalid phone each get
     * their own toast.
     */
    public void loginFromForm(String username, String password) {
        if (AppBootstrap.isPortraitApp()) {
            if (TextUtils.isEmpty(username)) {
                ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_qsrsjh));
            } else if (!TextUtils.isEmpty(password)) {
                boolean isTempAdmin = username.equals("admin" + AppBootstrap.appSettings.userConfig.adminId);
                if (IntentUtils.isValidPhoneNumber(username) || isTempAdmin) {
                    if (TextUtils.equals(username, password) || isTempAdmin) {
                        loginWithPassword(isTempAdmin ? username : username + "_sample", password);
                    } else {
                        ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_incorrect_password));
                    }
                } else {
                    ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_please_input_valid_phone_number));
                }
            } else {
                ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_please_enter_password));
            }
        } else {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_znqp_qsysjdl));
        }
    }

    public void loginWithPassword(String username, String password) {
        loginWithAccount(username, password, false);
    }

    /**
     * Input is checked first, and on failure nothing is shown or sent. needCheckBind is passed as
     * true outside restricted mode A, so only those logins can be sent to the bind-mobile screen.
     * completeLogin receives the name as typed, not loginUsername.
     */
    public void loginWithAccount(final String username, final String password, boolean isSample) {
        if (!ValidationUtils.checkAccountInput(activity, username, password, false)) {
            return;
        }

        // With isSample in restricted mode A, 12345678901 is sent as 12345678901_sample while
        // admin01 is sent as is; loginFromForm passes isSample false because it has already
        // appended the suffix.
        String loginUsername = isSample && OfficialVersionGuard.isRestrictedModeA() && !username.startsWith("admin")
                ? username + "_sample"
                : username;

        activity.showLoadingOnUi();
        ServiceRegistry.centerService.login(AppBootstrap.isNotRestrictedProduct(), loginUsername, password, AppGlobals.serviceUrls.getServer(), new ResponseCallback<AuthResponse>() {
            @Override
            public void onResult(AuthResponse response, Exception ex) {
                // Offline mode stops the flow with a long toast on the application context and
                // hides loading; progressCallback is not told.
                if (response != null && response.isOfflineMode()) {
                    ToastUtils.makeToast(AppBootstrap.appContext,
                            SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_current_offine_mode_confirm_network_restart),
                            Toast.LENGTH_LONG).show();
                    activity.dismissLoading();
                    return;
                }

                // In restricted mode A a -1000 code gets its own toast and a false progress
                // result, bypassing the generic error handler.
                if (OfficialVersionGuard.isRestrictedModeA() && response != null && response.code == -1000) {
                    ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_user_wzc));
                    if (progressCallback != null) {
                        progressCallback.onResult(false);
                    }
                    activity.dismissLoading();
                    return;
                }

                if (ErrorHandler.handleErrorAndShow(activity, response, ex, SkinUtils.getString(R.string.description_d_lu), false)) {
                    if (progressCallback != null) {
                        progressCallback.onResult(true);
                    }
                    // The current department is reset on every accepted password or scan login,
                    // before completeLogin saves the new account.
                    AppBootstrap.currentDepartment = null;
                    // Add-account and switch-account launches, identified by the action field,
                    // reload config and log out the current user before the new one is saved.
                    if (LoginRedirector.isAddAccountAction(action) || LoginRedirector.isSwitchAccountAction(action)) {
                        reloadUserConfig();
                        IntentUtils.logoutUser(activity.getApplicationContext(), false);
                    }
                    completeLogin(!OfficialVersionGuard.isRestrictedModeA(), eLoginType.account, response, username, password, isSample);
                } else {
                    if (progressCallback != null) {
                        progressCallback.onResult(false);
                    }
                    activity.dismissLoading();
                }
            }
        });
    }

    /**
     * Same shape as the password path, but it always completes with needCheckBind false, an empty
     * password and the username taken from the response.
     */
    public void loginWithScanCode(String scanCode) {
        activity.showLoadingOnUi();
        ServiceRegistry.centerService.loginByScanCode(scanCode, new ResponseCallback<AuthResponse>() {
            @Override
            public void onResult(AuthResponse response, Exception ex) {
                if (response != null && response.isOfflineMode()) {
                    ToastUtils.makeToast(AppBootstrap.appContext,
                            SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_current_offine_mode_confirm_network_restart),
                            Toast.LENGTH_LONG).show();
                    activity.dismissLoading();
                    return;
                }

                if (ErrorHandler.handleErrorAndShow(activity, response, ex, SkinUtils.getString(R.string.description_d_lu), false)) {
                    if (progressCallback != null) {
                        progressCallback.onResult(true);
                    }
                    AppBootstrap.currentDepartment = null;

                    if (LoginRedirector.isAddAccountAction(action) || LoginRedirector.isSwitchAccountAction(action)) {
                        reloadUserConfig();
                        IntentUtils.logoutUser(activity.getApplicationContext(), false);
                    }
                    completeLogin(false, eLoginType.scan_code, response, response.user.username, "", false);
                } else {
                    if (progressCallback != null) {
                        progressCallback.onResult(false);
                    }
                    activity.dismissLoading();
                }
            }
        });
    }

    /**
     * A null response throws in debuggable builds and is only logged otherwise. The response is
     * saved and the account recorded with _sample stripped from both the account and the display
     * name. The stripped account is used to fetch the last institution, while LoginResultHandler
     * keeps the unstripped one. Loading is not hidden here; later steps do that.
     */
    public void completeLogin(boolean needCheckBind,
                              eLoginType loginType,
                              AuthResponse response,
                              String inputAccount,
                              String password,
                              boolean isTempAccount) {
        if (response == null) {
            if (AppBootstrap.appRuntime.debuggable) {
                throw new IllegalArgumentException("没有传参");
            } else {
                LSLogUtils.d("解析 response 异常：没有传参");
                return;
            }
        }

        AppBootstrap.saveAuthResponse(response);
        AppBootstrap.accountManager.addUser(loginType, response,
                stripSampleSuffix(inputAccount),
                password,
                response.user.photourl,
                stripSampleSuffix(response.user.getMemberShowName()),
                response.user.role,
                response.user.adminRole);

        fetchLastLoginInstId(stripSampleSuffix(inputAccount), new LoginResultHandler(this, response, needCheckBind, inputAccount, isTempAccount));
    }

    /**
     * The bind check runs only when needCheckBind is true and the per-account not-tip key from
     * BindMobileActivity is unset. A loaded profile whose mobile is not a valid phone clears
     * LoginSuccess, opens BindMobileActivity with loginStatus and pendingInstId, and finishes this
     * activity without calling finished. A valid mobile passes the profile to finished, a load
     * error passes null, and a skipped check passes true and null at once.
     */
    public void checkBindMobile(boolean needCheckBind,
                                String inputAccount,
                                AuthResponse response,
                                int loginStatus,
                                boolean isTempAccount,
                                String pendingInstId,
                                ProfileCallback finished) {
        boolean needTbBind = AppBootstrap.kidsSetting.getBooleanValueByKey(BindMobileActivity.notTipKey(inputAccount));
        if (needCheckBind && !needTbBind) {
            AppBootstrap.userSession.loadProfile((myProfile, ex) -> {
                if (ErrorHandler.handleErrorInActivity(myProfile, ex, "checkBindMobile-updateMyProfile")) {
                    if (!IntentUtils.isValidPhoneNumber(myProfile.userProfile.mobile)) {
                        AppBootstrap.kidsSetting.saveByKey("LoginSuccess", false);
                        BindMobileActivity.startWithUserInfo(activity, myProfile.userProfile.username, response, loginStatus, isTempAccount, pendingInstId, (requestCode, data) -> {
                        });
                        activity.finish();
                        return;
                    }
                    if (finished != null) {
                        finished.onResult(true, myProfile);
                    }
                } else {
                    if (finished != null) {
                        finished.onResult(true, null);
                    }
                }
            });
        } else if (finished != null) {
            finished.onResult(true, null);
        }
    }

    /**
     * Read by getTargetActivity; null or empty picks the main activity.
     */
    private String startPage;
    /**
     * Checked by the password and scan logins for add or switch account; it starts as an empty
     * string until setLaunchInfo runs.
     */
    private String action = "";

    public void setLaunchInfo(String startPage, String action) {
        this.startPage = startPage;
        this.action = action;
    }

    /* setLaunchInfo, loginWithPassword, completeLogin, confirmLogin, handleAuthLogin, handleProfile,
     * selectSubject and dismissDialog under the names the log-in and account screens call them by. */
    public void init(String startPage, String action) {
        setLaunchInfo(startPage, action);
    }

    public void setAction(String startPage, String action) {
        setLaunchInfo(startPage, action);
    }

    public void setTarget(String startPage, String action) {
        setLaunchInfo(startPage, action);
    }

    public void logEvent(String startPage, String action) {
        setLaunchInfo(startPage, action);
    }

    public void login(String username, String password) {
        loginWithPassword(username, password);
    }

    public void addAccount(String username, String password) {
        loginWithPassword(username, password);
    }

    public void loginWithPassword(String username, String password, boolean isSample) {
        loginWithAccount(username, password, isSample);
    }

    public void loginCached(boolean needCheckBind, eLoginType loginType, AuthResponse response, String inputAccount, String password, boolean isTempAccount) {
        completeLogin(needCheckBind, loginType, response, inputAccount, password, isTempAccount);
    }

    public void loginByAccount(boolean needCheckBind, eLoginType loginType, AuthResponse response, String inputAccount, String password, boolean isTempAccount) {
        completeLogin(needCheckBind, loginType, response, inputAccount, password, isTempAccount);
    }

    public void verify(BooleanFinishListener confirmCallback) {
        confirmLogin(confirmCallback);
    }

    public void verifyPassword(BooleanFinishListener confirmCallback) {
        confirmLogin(confirmCallback);
    }

    /**
     * This completeLogin overload goes to handleAuthLogin and does not save the account the way
     * the six-argument one does.
     */
    public void completeLogin(AuthResponse response, boolean finishEnabled, BooleanFinishListener finishListener) {
        handleAuthLogin(response, finishEnabled, finishListener);
    }

    public void bindAccount(AuthResponse response, boolean finishEnabled, BooleanFinishListener finishListener) {
        handleAuthLogin(response, finishEnabled, finishListener);
    }

    /**
     * Skips IntentUtils.onAuthLogin and goes straight to finishLogin.
     */
    public void completeLogin(boolean finishEnabled, BooleanFinishListener finishCallback) {
        finishLogin(finishEnabled, finishCallback);
    }

    public void switchUser(AuthResponse response, MyProfileResponse myProfile, boolean isTempAccount, String pendingInstId, BoolValueCallback<AuthResponse> finishedCallback) {
        handleProfile(response, myProfile, isTempAccount, pendingInstId, finishedCallback);
    }

    public void switchAccount(AuthResponse response, MyProfileResponse myProfile, boolean isTempAccount, String pendingInstId, BoolValueCallback<AuthResponse> finishedCallback) {
        handleProfile(response, myProfile, isTempAccount, pendingInstId, finishedCallback);
    }

    public void loginToInst(AuthResponse authResponse, String pendingInstId) {
        selectSubject(authResponse, pendingInstId);
    }

    public void loginWithCode(AuthResponse authResponse, String pendingInstId) {
        selectSubject(authResponse, pendingInstId);
    }

    public void finishFlow() {
        dismissDialog();
    }

    public void refresh() {
        dismissDialog();
    }

    /**
     * Maps a screen name to its class: PrizeActivity gives PrizeActivity.class, while an empty or
     * unknown name falls back to the main activity. The group list picks its landscape or portrait
     * class through VersionSwitch.
     */
    private Class<?> getTargetActivity(String startPage) {
        if (TextUtils.isEmpty(startPage)) {
            return AppBootstrap.appHelper.getMainActivity();
        } else {
            switch (startPage) {
                case "ContentManagerActivity":
                    return ContentManagerActivity.class;
                case "TaskViewActivity":
                    return TaskViewActivity.class;
                case "SchoolMomentActivity":
                    return SchoolMomentActivity.class;
                case "GroupListActivityNew":
                    return VersionSwitch.pickClassByVersion(GroupListActivityNew.class, GroupListActivityNewPort.class);
                case "PrizeActivity":
                    return PrizeActivity.class;
                case "MyTimetableActivity":
                    return MyTimetableActivity.class;
                default:
                    return AppBootstrap.appHelper.getMainActivity();
            }
        }
    }

    /**
     * Every call made by checkBindMobile passes true first; the profile is null when it was not
     * loaded or the load failed.
     */
    public interface ProfileCallback {
        void onResult(boolean success, MyProfileResponse myProfile);
    }

    /**
     * Uses the given profile or loads one; a failed load reports false with no auth response and
     * skips routing.
     */
    public void handleProfile(AuthResponse response,
                              MyProfileResponse myProfile,
                              boolean isTempAccount,
                              String pendingInstId,
                              BoolValueCallback<AuthResponse> finishedCallback) {
        if (myProfile != null) {
            routeAfterProfile(response, myProfile, isTempAccount, pendingInstId, finishedCallback);
        } else {
            AppBootstrap.userSession.loadProfile((profile, ex) -> {
                if (profile != null) {
                    routeAfterProfile(response, profile, isTempAccount, pendingInstId, finishedCallback);
                } else {
                    finishedCallback.onResult(false, null);
                }
            });
        }
    }

    /**
     * The boolean given to callback is true only when the campus picker returns RESULT_OK, and a
     * non-null auth response means a campus switch succeeded. With no campuses, an external
     * training admin is sent to the create-campus screen, or to the check screen for a campus
     * under review, and callback is never called; other users get false and null.
     */
    public void routeAfterProfile(AuthResponse response,
                                  MyProfileResponse myProfile,
                                  boolean isTempAccount,
                                  String pendingInstId,
                                  BoolValueCallback<AuthResponse> callback) {
        if (myProfile.schoolsAndCourses == null || myProfile.schoolsAndCourses.size() == 0) {
            if (AppBootstrap.userSession.isExternalTrainingAdmin()) {
                // A campus under review is one present in the profile's creating-campus map, and
                // only the map's first key is opened.
                boolean exitInReview = AppBootstrap.userSession.profile.getCreatingCampus() != null && AppBootstrap.userSession.profile.getCreatingCampus().size() > 0;
                String instId = null;

                if (exitInReview) {
                    Iterator<String> iterator = AppBootstrap.userSession.profile.getCreatingCampus().keySet().iterator();
                    if (iterator.hasNext()) {
                        instId = iterator.next();
                    }
                }

                // isLoadingAllowed chooses the _H screens and otherwise the _V ones; the same flag
                // is passed to SwitchCampusActivity below.
                if (activity.isLoadingAllowed()) {
                    if (exitInReview) {
                        CheckCampusInfoActivity_H.Companion.startWithCheck(activity, instId, true);
                    } else {
                        CreateCampusActivity_H.Companion.startCreateCampus(activity);
                    }
                } else {
                    if (exitInReview) {
                        CheckCampusInfoActivity_V.Companion.startCampusInfoFlagged(activity, instId, true);
                    } else {
                        CreateCampusActivity_V.Launcher.launch(activity);
                    }
                }
                return;
            } else {
                LSLogUtils.dAli("异常:schoolsAndCourses = null");
                callback.onResult(false, null);
                return;
            }
        } else if (myProfile.schoolsAndCourses.size() != 1 || myProfile.schoolsAndCourses.get(0).courses.size() != 1) {
            if (!TextUtils.isEmpty(pendingInstId) && myProfile.schoolsAndCourses != null) {
                for (SCampus school : myProfile.schoolsAndCourses) {
                    SSubject subject = school.getSubject(pendingInstId);
                    if (subject != null) {
                        if (!subject.instId.equals(AppBootstrap.appSettings.userConfig.institutionCode)) {
                            ServiceRegistry.userService.switchCampus(subject.domain, subject.serverId, subject.instId, (authResponse, ex) -> onCampusSwitched(callback, authResponse, ex));
                        } else {
                            callback.onResult(false, null);
                        }
                        return;
                    }
                }
            }
            SwitchCampusActivity.startForResultSelectable(activity, response, isTempAccount, activity.isLoadingAllowed(), (requestCode, data) -> {
                boolean success = requestCode == Activity.RESULT_OK;
                callback.onResult(success, null);
            });
        } else if (AppBootstrap.userSession.isExternalTrainingAdmin()) {
            SCampus cmps = myProfile.schoolsAndCourses.get(0);
            ServiceRegistry.userService.switchCampus(cmps.domain, cmps.serverId, cmps.instId, new ResponseCallback<AuthResponse>() {
                @Override
                public void onResult(AuthResponse authResponse, Exception ex) {
                    if (authResponse != null && authResponse.isSucess()) {
                        callback.onResult(false, authResponse);
                    } else {
                        callback.onResult(false, null);
                    }
                }
            });
        } else {
            callback.onResult(false, null);
        }
    }

    /**
     * An admin token is replaced only when one is already stored, so a regular user never gains
     * one here. enterMainSuccess is saved and analytics cleared before the callback receives the
     * new auth response with false.
     */
    private void onCampusSwitched(BoolValueCallback<AuthResponse> finishedCallback, AuthResponse authResponse, Exception e) {
        if (ErrorHandler.handleResponse(activity, authResponse, e, SkinUtils.getString(R.string.message_tst_get_data), false, true)) {
            if (!TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken)) {
                AppBootstrap.kidsSetting.adminToken = authResponse.token;
                AppBootstrap.kidsSetting.save();
            }
            AppBootstrap.kidsSetting.enterMainSuccess = true;
            AppBootstrap.kidsSetting.save();

            AppBootstrap.appRuntime.analyticsHelper.clear();
            finishedCallback.onResult(false, authResponse);
        } else {
            finishedCallback.onResult(false, null);
        }
    }

    /**
     * Looks for the pending institution among the response's courses. A match is saved as the
     * current user's selected subject, then either switched to on the server or, if it is already
     * current, finished directly; a failed switch still completes with the original response, and
     * the dialog is dismissed in each matched case. Without a match the subject picker opens and
     * this activity finishes.
     */
    public void selectSubject(AuthResponse authResponse, String pendingInstId) {
        if (!TextUtils.isEmpty(pendingInstId) && authResponse.courses != null) {
            for (SSubject subject : authResponse.courses) {
                if (subject != null && subject.instId.equals(pendingInstId)) {
                    SelectSubjectPresenter.saveSelectedSubject(AppBootstrap.accountManager.getCurrentUser().name, subject, null);
                    if (!subject.instId.equals(AppBootstrap.appSettings.userConfig.institutionCode)) {
                        ServiceRegistry.userService.switchSubject(subject.domain, subject.instId, subject.serverId, new ResponseCallback<AuthResponse>() {
                            @Override
                            public void onResult(AuthResponse response, Exception ex) {
                                if (ErrorHandler.handleErrorWithMessage(activity, response, ex, SkinUtils.getString(R.string.message_tst_switch_subject))) {
                                    // The admin token follows the switched subject only when one
                                    // is already held, as in onCampusSwitched.
                                    if (!TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken)) {
                                        AppBootstrap.kidsSetting.adminToken = response.token;
                                        AppBootstrap.kidsSetting.save();
                                    }

                                    handleAuthLogin(response, true, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                        }
                                    });
                                } else {
                                    handleAuthLogin(authResponse, true, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                        }
                                    });
                                }
                                dismissDialog();
                            }
                        });
                    } else {
                        handleAuthLogin(authResponse, true, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                            }
                        });
                        dismissDialog();
                    }
                    return;
                }
            }
        }

        // Product 17 passes the intent's action on to the picker; other products use the plain
        // start.
        if (AppBootstrap.isProduct17()) {
            String action = activity.getIntent().getStringExtra("action");
            SelectSubjectActivity_H.startWithTitle(activity, authResponse, authResponse.courses, authResponse.user.username, action, true, false);
        } else {
            SelectSubjectActivity_H.start(activity, authResponse, authResponse.courses, authResponse.user.username, true, false);
        }
        activity.finish();
    }

    private DotsLoadingDialog dialog;

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Acts only in restricted mode A and only when the name ends with _sample; indexOf cuts at the
     * first occurrence, so 12345678901_sample becomes 12345678901. In other modes a suffixed name
     * comes back unchanged.
     */
    public String stripSampleSuffix(String account) {
        if (OfficialVersionGuard.isRestrictedModeA() && account.endsWith("_sample")) {
            int index = account.indexOf("_sample");
            return account.substring(0, index);
        }
        return account;
    }

    /**
     * The listener gets one value: the server's last institution id, or null for an empty username
     * or a rejected request. The empty-username case answers synchronously, before this method
     * returns.
     */
    public void fetchLastLoginInstId(String username, ValueCallback2<String> finishListener) {
        if (!TextUtils.isEmpty(username)) {
            ServiceRegistry.centerService.getLastLoginInfo(username, new ResponseCallback<SUserLastLoginInfoResponse>() {
                @Override
                public void onResult(SUserLastLoginInfoResponse response, Exception ex) {
                    if (ErrorHandler.handleResponse(activity, response, ex, SkinUtils.getString(R.string.message_tst_switch_subject), false, false)) {
                        finishListener.onValue(response.instId);
                    } else {
                        finishListener.onValue(null);
                    }
                }
            });
        } else {
            finishListener.onValue(null);
        }
    }

    /**
     * The activity parameter, not the field, shows the error message; onInstitutionRefreshed uses
     * this as one of its three waits.
     */
    public void loadProfile(BaseActivity activity, BooleanFinishListener finishListener) {
        AppBootstrap.userSession.loadProfile((myProfile, ex) -> {
            if (ErrorHandler.handleErrorWithMessage(activity, myProfile, ex, SkinUtils.getString(R.string.message_tst_get_person_info))) {
                if (finishListener != null) {
                    finishListener.onFinish(true);
                }
            } else {
                if (finishListener != null) {
                    finishListener.onFinish(false);
                }
            }
        });
    }

    /**
     * Hands the response to IntentUtils.onAuthLogin. Success continues to finishLogin, while
     * failure hides loading and reports false; finishListener may be null.
     */
    public void handleAuthLogin(AuthResponse response, boolean finishEnabled, BooleanFinishListener finishListener) {
        IntentUtils.onAuthLogin(activity, response, success -> {
            if (success) {
                finishLogin(finishEnabled, finishListener);
            } else {
                activity.dismissLoading();
                if (finishListener != null) {
                    finishListener.onFinish(false);
                }
            }
        });
    }

    /**
     * With an institution code, the institution is refreshed and navigation waits for
     * onInstitutionRefreshed; without one it navigates at once, hides loading and reports true.
     */
    public void finishLogin(boolean finishEnabled, BooleanFinishListener finishCallback) {
        if (AppBootstrap.hasInstitutionCode()) {
            activity.showLoadingOnUi();
            AppBootstrap.userSession.refreshInstitution((response, ex) -> onInstitutionRefreshed(finishEnabled, finishCallback, response, ex));
        } else {
            navigateAfterLogin(finishEnabled);
            activity.dismissLoading();
            if (finishCallback != null) {
                finishCallback.onFinish(true);
            }
        }
    }

    /**
     * The refresh result is not inspected. The custom config, active course and profile loads each
     * take a handle from loginWaiter. The finish callback, set after the handles exist, navigates,
     * hides loading and reports true whatever value the waiter passes it.
     */
    private void onInstitutionRefreshed(boolean finishEnabled, BooleanFinishListener callback, ServiceResponse response, Exception ex) {
        IntentUtils.initAllConfigs(activity, loginWaiter.newWaitHandle("mWaitUpdateCustomConfig"));
        IntentUtils.refreshActiveCourse(loginWaiter.newWaitHandle("mWaitCheckActiveCourse"));
        loadProfile(activity, loginWaiter.newWaitHandle("updateMyProfile"));
        loginWaiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                navigateAfterLogin(finishEnabled);
                activity.dismissLoading();
                if (callback != null) {
                    callback.onFinish(true);
                }
            }
        });
    }

    /**
     * One waiter per controller, created with it and reused by every finishLogin that reaches
     * onInstitutionRefreshed.
     */
    private TaskWaiter loginWaiter = new TaskWaiter("logInSuccess");

    /**
     * Loading is hidden before the result is judged. A successful startup response feeds
     * AppGlobals' login URLs and reports true; any other outcome shows the unsteady-network toast
     * and reports false.
     */
    public void fetchStartupConfig(BooleanFinishListener finishCallback) {
        ServiceRegistry.userService.startup(new ResponseCallback<StartupResponse>() {
            @Override
            public void onResult(StartupResponse response, Exception ex) {
                activity.dismissLoading();
                if (response != null && response.isSucess()) {
                    StartupReader startupReader = new StartupReader(response);
                    AppGlobals.initLoginUrls(startupReader);
                    finishCallback.onFinish(true);
                } else {
                    ToastUtils.makeToast(activity,
                            SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_current_network_not_steady),
                            Toast.LENGTH_LONG).show();
                    finishCallback.onFinish(false);
                }
            }
        });
    }
}
