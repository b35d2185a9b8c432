/*
 * Resets a forgotten password by phone in two steps, then logs in with the new password. In the
 * first step, the verification button looks up the server for the phone, switches the global
 * server to the first returned domain, requests a password-type SMS code and starts a 60-second
 * countdown. The confirm button then checks the entered code and swaps the layouts to the second
 * step. In the second step the two password fields must be non-empty and equal before phone, code
 * and password are sent; success leads to loginWithPhone. After login, the institution and configs
 * are refreshed if an institution code exists, and then the main screen opens. The step field
 * decides what handleStep does for confirm, for both return controls and for the system back key.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.UserServerResponse;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.app.AccountManager;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.GetVerificationButton;
import com.quanevan.tyty.qpinst.activity.RetrievePasswordPortActivity;
import com.zhy.autolayout.AutoLinearLayout;

import app.helper.ViewStyleHelper;
import app.util.TaskWaiter;
import app.util.ToastUtils;

import callback.BooleanFinishListener;

import resource.SkinUtils;

import tracking.ClickTracker;

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * GetCode shows the phone and code layout. ResetPwd shows the two password layouts.
     */
    private enum eRetrieveStep {
        GetCode,
        ResetPwd
    }

    /**
     * onConfigUpdated takes two wait handles from this waiter and then sets its finish callback,
     * which closes the loading dialog and enters the main screen.
     */
    private TaskWaiter logInSuccessEvent = new TaskWaiter("logInSuccess");
    /**
     * Captured only when the verification button is pressed. If the phone field is edited later,
     * the reset and the login still use this value, while checkVerificationCode reads the field's
     * current text.
     */
    private String phone = null;
    private String newPwd = null;
    private String newPwd2 = null;
    /**
     * Captured when confirming in GetCode and cleared when stepping back from ResetPwd, so each
     * pass through step one needs a fresh entry.
     */
    private String verifyCode;
    private eRetrieveStep step;
    /**
     * Set once a login succeeds. After that, resetState no longer resets the session or reloads
     * the user config.
     */
    boolean loggedIn;

    private TextView titleView;
    private AutoLinearLayout getCodeLayout;
    private AutoLinearLayout resetPwdLayout;
    private AutoLinearLayout resetPwdLayout2;

    private EditText phoneEt;
    private EditText codeEt;

    private EditText newPwdEt;
    private EditText newPwd2Et;

    private ColorFiltImageView returnButton;
    private GetVerificationButton verificationButton;
    private ColorFiltButton confirmButton;

    private DotsLoadingDialog loadingDialog;

    private void sendSmsCode(String phoneNumber, final BooleanFinishListener listener) {

        ResponseCallback<ServiceResponse> cb = new ResponseCallback<ServiceResponse>() {

            @Override
            public void onResult(ServiceResponse response, Exception e) {

                // Whatever handleErrorAndShow returns is passed to the listener, and the caller
                // starts the countdown only when it is true.
                boolean success = ResponseChecker.handleErrorAndShow(activity, response, e, SkinUtils.getString(R.string.message_tst_send_verify_code), true);
                listener.onFinish(success);
            }
        };

        ServiceRegistry.userService.requestSmsCode(phoneNumber, null, UserService.eSMSType.password, cb);
    }

    private void checkServer(String phone, BooleanFinishListener listener) {

        ServiceRegistry.centerService.queryUserServer(phone, new ResponseCallback<UserServerResponse>() {
            @Override
            public void onResult(UserServerResponse response, Exception e) {
                boolean success = ResponseChecker.handleErrorWithMessage(RetrievePasswordActivity.this, response, e, null);
                if (success) {
                    // Only the first server's domain is used, and updateUserServer changes it
                    // globally before the SMS request. A null or empty list reports false, so
                    // onClick sends no code.
                    if (response.servers != null && response.servers.size() > 0) {
                        AppGlobals.updateUserServer(response.servers.get(0).domain, true);
                        listener.onFinish(true);
                    } else {
                        listener.onFinish(false);
                    }
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    private void initView() {
        titleView = (TextView) findView2(R.id.retrieve_title);
        titleView.setText(SkinUtils.getString(R.string.title_czmm));
        getCodeLayout = (AutoLinearLayout) findView2(R.id.retrieve_get_verification);
        resetPwdLayout = (AutoLinearLayout) findView2(R.id.retrieve_input_pwd_layout);
        resetPwdLayout2 = (AutoLinearLayout)findView2(R.id.retrieve_input_pwd_layout2);
        newPwdEt = (EditText) findView2(R.id.new_pwd);
        newPwdEt.setHint(SkinUtils.getString(R.string.description_qsrxmm));
        newPwd2Et = (EditText) findView2(R.id.new_pwd2);
        newPwd2Et.setHint(SkinUtils.getString(R.string.description_qqrxmm));
        phoneEt = (EditText) findViewById(R.id.name_et);
        phoneEt.setHint(SkinUtils.getString(R.string.description_qsrsjh));
        // Prefilled from the "phone" extra, which start adds only when the phone is non-empty.
        phoneEt.setText(getIntent().getStringExtra("phone"));
        codeEt = (EditText) findViewById(R.id.code_et);
        codeEt.setHint(SkinUtils.getString(R.string.description_qsryzm));
        verificationButton = (GetVerificationButton) findViewById(R.id.verification_btn);
        confirmButton = (ColorFiltButton) findViewById(R.id.conform_btn);
        confirmButton.setText(SkinUtils.getString(R.string.button_xyb));
        returnButton = (ColorFiltImageView) findViewById(R.id.return_btn);
        verificationButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        findView2(R.id.return_btn_parent).setOnClickListener(this);
        // Clears the hint while the field has focus and restores the localized hint when focus
        // leaves. codeEt below does the same.
        phoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ClickTracker.onFocusChange(v, hasFocus);
                if (hasFocus) {
                    phoneEt.setHint("");
                } else {
                    phoneEt.setHint(SkinUtils.getString(R.string.description_qsrsjh));
                }
            }
        });
        codeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ClickTracker.onFocusChange(v, hasFocus);
                if (hasFocus) {
                    codeEt.setHint("");
                } else {
                    codeEt.setHint(SkinUtils.getString(R.string.description_qsryzm));
                }
            }
        });

        // Must run after the fields above are assigned, because it applies the typeface to those
        // views.
        bindInputs();
    }

    private void checkConfigAndEnter() {

        // With an institution code, the institution is refreshed behind a loading dialog, and
        // onConfigUpdated continues from there.
        if (AppBootstrap.hasInstitutionCode()) {
            showLoading(SkinUtils.getString(R.string.description_gxjgxx));

            AppBootstrap.userSession.refreshInstitution((r, e) -> {
                onConfigUpdated(r, e);
            });
        } else {
            // Without an institution code, the main screen opens at once and any dialog still
            // showing from login is closed.
            enterMainScreen();

            dismissLoading3();
        }
    }

    private void onConfigUpdated(ServiceResponse r, Exception e) {

        // The refresh result in r and e is not examined here; config loading and the course
        // refresh start in every case.
        AppUtils.initAllConfigs(activity, logInSuccessEvent.newWaitHandle("mWaitUpdateCustomConfig"));

        AppUtils.refreshActiveCourse(logInSuccessEvent.newWaitHandle("mWaitCheckActiveCourse"));

        logInSuccessEvent.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

                dismissLoading3();

                enterMainScreen();
            }
        });
    }

    /**
     * 登录返回，如果登录成功，更新各种信息
     */
    private void onLoginResult(final String userName, final String password, AuthResponse response, Exception e) {
        // Closes the dialog that loginWithPhone opened before the result is checked, so it goes
        // away on failure as well.
        dismissLoading3();

        boolean success = ResponseChecker.handleErrorAndShow(RetrievePasswordActivity.this, response, e, SkinUtils.getString(R.string.description_d_lu), true);
        if (success) {
            // If another user is currently signed in, that session is reset and logged out before
            // the new account is cached.
            if (AppBootstrap.userSession != null && AppBootstrap.userSession.isUserAvailable()) {
                // 登出老用户
                LoginController.resetUserSession();
                AppUtils.logoutUser(getApplication(), false);
            }

            loggedIn = true;
            // 缓存用户账号
            AccountManager accountManager = AppBootstrap.accountManager;
            // Stores the credentials together with the photo, display name and roles taken from
            // response.user.
            accountManager.addUser(userName, password, response.user.photourl, response.user.getMemberShowName(), response.user.role, response.user.adminRole);

            // onLoginSuccess goes on to the config and entry path only if this auth hook reports
            // success.
            AppUtils.onAuthLogin(activity, response, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    onLoginSuccess(success);
                }
            });
        }

    }

    private void onResetPasswordResult(String password, ServiceResponse response, Exception e) {
        // On success, logs in with the phone captured at code request and the new password.
        boolean success = ResponseChecker.handleErrorAndShow(RetrievePasswordActivity.this, response, e, SkinUtils.getString(R.string.description_czmm), true);
        if (success) {
            // 重置密码成功后，立刻登录
            loginWithPhone(phone, password);
        }
    }

    private void enterMainScreen() {

        // With an institution, MallActivity.startSmallRoutine opens and this activity is not
        // finished here. Otherwise the home activity opens without animation, this activity
        // finishes, and overridePendingTransition(0, 0) suppresses the exit animation.
        if (AppBootstrap.userSession.hasInstitution()) {
            MallActivity.startSmallRoutine(getHostActivity());
        } else {
            Intent intent = new Intent(getHostActivity(), AppBootstrap.appHelper.getHomeActivity(isSkinEnabled()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    private void loginWithPhone(final String userName, final String password) {
        // This dialog is closed by onLoginResult, whatever the outcome.
        showLoading(SkinUtils.getString(R.string.message_dia_logining));

        // 请求服务器登录
        ResponseCallback<AuthResponse> cb = new ResponseCallback<AuthResponse>() {
            @Override
            public void onResult(AuthResponse response, Exception e) {
                onLoginResult(userName, password, response, e);
            }
        };

        ServiceRegistry.userService.login(AppBootstrap.isNotRestrictedProduct(), userName, password, cb);
    }

    public void bindInputs() {
        ViewStyleHelper
                .applyTypeface(this, newPwdEt, newPwd2Et, verificationButton, phoneEt, codeEt);
    }

    private void handleStep(boolean isBackwards) {
        // onCreate sets step before any view can be clicked, so the switch always has a value.
        switch (step) {
            case GetCode:
                if (isBackwards) {
                    finish();
                } else {
                    // Trimmed, so a code made only of spaces counts as empty and shows the code
                    // hint as a toast instead of going to the server.
                    verifyCode = codeEt.getText().toString().trim();
                    String mobile = phoneEt.getText().toString().trim();
                    if (verifyCode != null && verifyCode.length() > 0) {
                        checkVerificationCode(mobile, verifyCode);
                    } else {
                        ToastUtils.makeToast(RetrievePasswordActivity.this, SkinUtils.getString(R.string.description_qsryzm), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case ResetPwd:
                if (isBackwards) {
                    // Going back from ResetPwd clears the code and shows step one again. The
                    // password fields keep their text.
                    verifyCode = null;
                    resetPwdLayout.setVisibility(View.GONE);
                    resetPwdLayout2.setVisibility(View.GONE);
                    getCodeLayout.setVisibility(View.VISIBLE);
                    step = eRetrieveStep.GetCode;
                    confirmButton.setText(SkinUtils.getString(R.string.button_xyb));
                } else {
                    // Both entries are trimmed, so spaces-only input counts as empty and "abc "
                    // matches "abc".
                    newPwd = newPwdEt.getText().toString().trim();
                    newPwd2 = newPwd2Et.getText().toString().trim();

                    if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwd2)) {
                        showLongToastById(R.string.message_mmbnwk);
                        return;
                    }
                    if (!newPwd.equals(newPwd2)) {
                        showLongToastById(R.string.message_tst_password_different_twice);
                        return;
                    }
                    // Sends the phone captured when the code was requested, not the current field
                    // text.
                    resetPassword(phone, verifyCode, newPwd);
                }
                break;
            default:
                return;
        }
    }

    private void checkVerificationCode(String mobileNumber, String verificationCode) {
        ResponseCallback<ServiceResponse> cb = new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                boolean success = ResponseChecker.handleErrorWithMessage(RetrievePasswordActivity.this.activity, response, e, SkinUtils.getString(R.string.description_jyyzm));
                // Only a successful check moves the screen to ResetPwd. On failure the screen
                // stays in GetCode with the entered code.
                if (success) {
                    getCodeLayout.setVisibility(View.GONE);
                    resetPwdLayout.setVisibility(View.VISIBLE);
                    resetPwdLayout2.setVisibility(View.VISIBLE);
                    step = eRetrieveStep.ResetPwd;
                    confirmButton.setText(SkinUtils.getString(R.string.button_q_ding));
                }
            }
        };

        ServiceRegistry.userService.verifySmsCode(mobileNumber, verificationCode, false, cb);
    }

    private void resetPassword(String mobileNumber, String verificationCode, String password) {
        // No request is sent when the password fails AppUtils.checkPasswordValid.
        if (!AppUtils.checkPasswordValid(getHostActivity(), password)) {
            return;
        }
        ResponseCallback<ServiceResponse> cb = (response, e) -> onResetPasswordResult(password, response, e);
        ServiceRegistry.userService.resetPassword(mobileNumber, verificationCode, password, cb);
    }

    private void dismissLoading3() {
        // Does nothing if the dialog was never created or is not showing, so it can be called on
        // every path.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading(String message) {
        // Created once and reused, and each call replaces its message.
        if (loadingDialog == null) {
            loadingDialog = new DotsLoadingDialog(this, R.layout.dialog_login_layout);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public static void start(BaseActivity activity, String phone, boolean keepInOneScreen) {
        // keepInOneScreen chooses RetrievePasswordPortActivity instead of this class. The phone
        // extra is added only when the phone is non-empty.
        Class targetClass = keepInOneScreen ? RetrievePasswordPortActivity.class : RetrievePasswordActivity.class;
        Intent intent = new Intent(activity, targetClass);
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra("phone", phone);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void resetState() {
        // Until a login succeeds, the session is reset and the user config reloaded before the
        // base state reset. After a login, the new session is kept.
        if (!loggedIn) {
            LoginController.resetUserSession();
            LoginController.reloadUserConfig();
        }

        super.resetState();
    }


    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int id = v.getId();
        // Confirm moves forward. Both return controls move back through the same handleStep.
        if (id == R.id.conform_btn) {
            handleStep(false);
        } else if (id == R.id.return_btn) {
            handleStep(true);
        } else if (id == R.id.return_btn_parent) {
            handleStep(true);
        } else if (id == R.id.verification_btn) {
            AppBootstrap.soundManager.playClickSound();
            // Captures the phone for every later step. The countdown starts only when the server
            // lookup and the SMS request both succeed.
            phone = phoneEt.getText().toString().trim();
            if (!AppUtils.isValidPhoneNumber(phone)) {
                ToastUtils.makeToast(RetrievePasswordActivity.this, SkinUtils.getString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            } else {
                checkServer(phone, success -> {
                    if (success) {
                        sendSmsCode(phone, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    verificationButton.startCountdown(60);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        // Must be set before any click reaches handleStep.
        step = eRetrieveStep.GetCode;
        initView();
    }

    private void onLoginSuccess(boolean success) {
        if (success) {
            checkConfigAndEnter();
        }
    }

    /**
     * Protected so a subclass can supply another layout. initView still looks up the same view ids
     * in it.
     */
    protected int getLayoutId() {
        return R.layout.activity_retrieve_pwd;
    }

    @Override
    public void onBackPressed() {
        // The back key goes through handleStep(true). In ResetPwd it returns to step one instead
        // of closing the screen.
        handleStep(true);
    }
}
