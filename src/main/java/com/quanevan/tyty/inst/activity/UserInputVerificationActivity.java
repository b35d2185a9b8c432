/*
 * Shows a landscape screen where the user types an SMS verification code sent to a phone, either
 * to log in or to bind that phone to an account. Static starters pack the phone, mode and
 * serialized auth data into an Intent, and onCreate reads them back into fields before building
 * the views. Code sending and the resend button share one 60-second deadline stored in the
 * SessionInfo singleton, so reopening the screen resumes a running countdown instead of sending
 * again. A completed code goes to login through LoginController, or to bindMobile followed by a
 * dispatch on userType; tokenValid, which login updates, decides whether resetState clears the
 * session.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.user.CenterService;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.common.app.AccountManager;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.SplitEditTextActivity;
import com.quanevan.tyty.common.tools.KeyboardScrollHelper;
import com.quanevan.tyty.common.ui.base.GetVerificationButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.activity.UserInputVerificationActivityPort;
import com.zhy.autolayout.AutoRelativeLayout;

import app.lecture.SessionInfo;
import app.util2.ScreenUtils;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import tracking.ClickTracker;

public class UserInputVerificationActivity extends BaseActivity {

    // === Views ===
    private AutoRelativeLayout backParent;
    private TextView titlePhone;
    private SplitEditTextActivity splitEditText;
    private GetVerificationButton verifyButton;
    private View loginMainLayout;
    private ImageView instIconBg;
    /**
     * Set only when onCreate installs the keyboard helper; onDestroy removes it from the decor
     * view only when it is non-null.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener3;

    // === Data ===
    private LoginController presenter;
    private String phone;
    private String targetClassName;
    /**
     * onCreate overwrites this default with the login_action_key extra, which is null when the
     * extra is absent.
     */
    private String loginActionKey = "";
    private AuthResponse authResponse;
    /**
     * Chooses the step after a successful bind in proceedAfterVerify: 1, 2 and 3 each have a
     * branch, and 0 (the default when the extra is absent) just finishes.
     */
    private int userType;
    /**
     * Starts as whether a token already exists and is later replaced by the login result;
     * resetState clears the user session only while it is false.
     */
    private boolean tokenValid;
    private boolean bindPhone;
    private String lastLoginInstId;
    private boolean fromSwitchAccount;

    // === Intent Start Methods ===

    /**
     * 绑定手机号
     */
    public static void startBindPhone(BaseActivity activity, AuthResponse userInfo, int userType, String phone,
                                      boolean fromSwitchAccount, String user_last_login_inst_id, boolean isCurrentSession, ActivityResultDispatcher.ResultCallback callback) {
        // getTargetClass picks the portrait or landscape screen, so callers never name this class
        // directly.
        Intent intent = new Intent(activity, getTargetClass(activity));
        // AuthResponse travels as a JSON string under userInfo, and onCreate parses it back with
        // Gson.
        intent.putExtra("userInfo", new Gson().toJson(userInfo));
        intent.putExtra("userType", userType);
        intent.putExtra("fromSwitchAccount", fromSwitchAccount);
        intent.putExtra("user_last_login_inst_id", user_last_login_inst_id);
        intent.putExtra("phone", phone);
        // A true bindPhone makes the screen send a bind code on open and call bindMobile once the
        // code is complete.
        intent.putExtra("bindPhone", true);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * 使用手机号打开验证码输入
     */
    public static void startWithPhone(BaseActivity activity, String phone, boolean fromSwitchAccount) {
        // Only the phone is put, so bindPhone reads false, userType reads 0 and the screen takes
        // the login path.
        Intent intent = new Intent(activity, getTargetClass(activity));
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    // === Lifecycle ===

    protected int getLayoutId() {
        return R.layout.user_verification_input_layout_land;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // Read before any login on this screen, so it reflects a session that already existed when
        // the screen opened.
        tokenValid = !TextUtils.isEmpty(AppGlobals.app.userConfig.token);

        Intent intent = getIntent();
        targetClassName = intent.getStringExtra("targetClassName");
        loginActionKey = intent.getStringExtra("login_action_key");
        phone = intent.getStringExtra("phone");
        bindPhone = intent.getBooleanExtra("bindPhone", false);

        // 解析用户信息
        String authResponseStr = intent.getStringExtra("userInfo");
        // authResponse stays null for the login path; proceedAfterVerify then just finishes.
        if (!TextUtils.isEmpty(authResponseStr)) {
            authResponse = new Gson().fromJson(authResponseStr, AuthResponse.class);
        }
        userType = intent.getIntExtra("userType", 0);
        fromSwitchAccount = intent.getBooleanExtra("fromSwitchAccount", false);
        lastLoginInstId = intent.getStringExtra("user_last_login_inst_id");

        // The controller needs the target and action key before any login call, so setTarget
        // follows at once.
        presenter = new LoginController(getHostActivity());
        presenter.setTarget(targetClassName, loginActionKey);

        initView();

        // The keyboard-scroll helper is installed only when the product is not 17 and skins are
        // enabled; otherwise layoutListener3 stays null.
        if (!AppBootstrap.isProduct17() && isSkinEnabled()) {
            KeyboardScrollHelper helper = new KeyboardScrollHelper(getHostActivity());
            layoutListener3 = helper.watchKeyboard(loginMainLayout, AppBootstrap.appRuntime.dimenScaler.scaleX(10), null);
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener3);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (layoutListener3 != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener3);
        }
    }

    // === View Init ===

    private void initView() {
        splitEditText = findViewById(R.id.split_edit_text);
        titlePhone = findViewById(R.id.title_phone);
        backParent = findViewById(R.id.user_back_parent);
        verifyButton = findViewById(R.id.verification_btn);
        loginMainLayout = (AutoRelativeLayout) findViewById(R.id.login_main_layout);
        instIconBg = findViewById(R.id.inst_icon_bg);
        // Focus goes to the code field first, and then the first code is requested as the screen
        // opens.
        splitEditText.requestFocus();
        if (bindPhone){
            //绑定手机号，启动计时器
            startBindCountdown();
        }else {
            //登录,启动计时器
            startLoginCountdown();
        }

        // Resend reuses the same countdown routine, so a tap before the shared deadline only
        // redisplays the remaining seconds instead of sending.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (bindPhone) {
                    startBindCountdown();
                } else {
                    startLoginCountdown();
                }
            }
        });
        // maskPhone needs a non-null phone; for numbers of ten or fewer characters the title shows
        // an empty string.
        String maskPhone = maskPhone(phone);
        titlePhone.setText(maskPhone);

        backParent.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            finish();
        });
        splitEditText.setOnTextInputListener(new SplitEditTextActivity.TextInputListener() {
            @Override
            public void onTextChanged(final String code, final int len) {

            }

            @Override
            public void onTextComplete(String code) {
                // This local copy shadows the phone field and is what the login call receives.
                final String phone = getPhone();


                if (bindPhone) {
                    // Runs for any completed code, even an empty one; the listener is called only
                    // when the bind succeeds, so a failed bind leaves the screen open.
                    bindPhone(getPhone(), code, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // 更新主账号基本信息
                            AppBootstrap.userSession.profile.mobile = getPhone();

                            // Posted with no payload after the profile mobile has been updated.
                            AppBootstrap.appRuntime.eventBus.post(129, null);

                            proceedAfterVerify();
                        }
                    });

                } else if (code != null && code.length() > 0) {
                    // The login path requires a non-empty code, unlike the bind path.
                    presenter.loginByPhoneCode(phone, code, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // The phone is saved whether or not the login succeeded, while
                            // tokenValid takes the actual result for resetState.
                            AccountManager.saveLastLoginPhone(getApplicationContext(), getPhone());
                            tokenValid = success;
                        }
                    });
                }
            }
        });

    }

    // === 倒计时 ===

    private void startBindCountdown() {
        //绑定手机号，启动计时器
        long lastUpdate = SessionInfo.getInstance().lastUpdate;
        String Phone = SessionInfo.getInstance().label;
        int reTry = SessionInfo.getInstance().retryCount;
        // SessionInfo is a shared singleton, so its state outlives this screen. label holds the
        // last bind phone, and retryCount is 0 after a bind send and 1 after a login send. Both
        // branches send once the stored deadline has passed, or at once for a phone other than
        // the stored one; otherwise they resume the running countdown.
        if (Phone == null || phone == null || !Phone.equals(phone) || reTry == 0) {
            if (lastUpdate <= System.currentTimeMillis() || !TextUtils.equals(Phone, phone)) {
                sendBindCode(phone, new BooleanFinishListener() {

                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            SessionInfo.getInstance().label = getPhone();
                            SessionInfo.getInstance().retryCount = 0;
                            // The deadline is stored only after a successful send, so a failed
                            // send leaves the previous deadline and allows an immediate retry.
                            SessionInfo.getInstance().lastUpdate = System.currentTimeMillis() + 60 * 1000;
                            verifyButton.startCountdown(60);
                        }
                    }
                });
            } else {
                // The remaining time truncates to whole seconds: a deadline 25,400 ms away
                // restarts the button at 25.
                verifyButton.startCountdown((int) ((lastUpdate - System.currentTimeMillis()) / 1000));
            }
        }else {
            if (lastUpdate <= System.currentTimeMillis()) {
                sendBindCode(phone, new BooleanFinishListener() {

                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            SessionInfo.getInstance().label = getPhone();
                            SessionInfo.getInstance().retryCount = 0;
                            SessionInfo.getInstance().lastUpdate = System.currentTimeMillis() + 60 * 1000;
                            verifyButton.startCountdown(60);
                        }
                    }
                });
            } else {
                verifyButton.startCountdown((int) ((lastUpdate - System.currentTimeMillis()) / 1000));
            }
        }
    }

    private void startLoginCountdown() {
        //登录,启动计时器
        long lastUpdate = SessionInfo.getInstance().lastUpdate;
        String Phone = SessionInfo.getInstance().path;
        int reTry = SessionInfo.getInstance().retryCount;
        // The shared deadline is honoured only when the stored login phone matches and retryCount
        // is 1. In every other case a login code is sent at once.
        if (Phone != null && phone != null && Phone.equals(phone) && reTry == 1) {
            if (lastUpdate <= System.currentTimeMillis()) {
                sendLoginCode(phone, new BooleanFinishListener() {

                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            SessionInfo.getInstance().path = getPhone();
                            // Setting retryCount to 1 marks the stored state as a login send,
                            // which startBindCountdown treats differently from its own value of 0.
                            SessionInfo.getInstance().retryCount = 1;
                            SessionInfo.getInstance().lastUpdate = System.currentTimeMillis() + 60 * 1000;
                            verifyButton.startCountdown(60);
                        }
                    }
                });
            } else {
                // Same truncation as the bind countdown: 59,900 ms left shows 59 seconds.
                verifyButton.startCountdown((int) ((lastUpdate - System.currentTimeMillis()) / 1000));
            }
        }else {
            sendLoginCode(phone, new BooleanFinishListener() {

                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        SessionInfo.getInstance().path = getPhone();
                        SessionInfo.getInstance().retryCount = 1;
                        SessionInfo.getInstance().lastUpdate = System.currentTimeMillis() + 60 * 1000;
                        verifyButton.startCountdown(60);
                    }
                }
            });
        }
    }

    public static Class<?> getTargetClass(BaseActivity activity){
        // The portrait variant is used for the QiPei build or whenever the screen is a phone; only
        // other devices get this landscape class.
        if (AppBootstrap.isQiPei()||ScreenUtils.isPhone(activity)) {
            return UserInputVerificationActivityPort.class;
        }
        else{
            return UserInputVerificationActivity.class;
        }
    }
    // === Business Methods ===

    private void bindPhone(String phone, String code, BooleanFinishListener finishListener) {
        // 绑定手机号
        ServiceRegistry.userService.bindMobile(phone, code, null, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                // The listener is called only when handleErrorAndShow returns true; on failure the
                // error is shown and nothing else happens.
                if (ErrorHandler.handleErrorAndShow(UserInputVerificationActivity.this, response, e, SkinUtils.getString(R.string.message_tst_bind_phone), true)) {
                    AppBootstrap.userSession.profile.mobile = phone;
                    finishListener.onFinish(true);
                }
            }
        });
    }

    private void sendLoginCode(String phone, BooleanFinishListener finishListener) {
        // Login codes go through the center service with the login SMS type and the fixed
        // "Education" argument, while bind codes use the user service.
        ServiceRegistry.centerService.sendLoginSms(phone, null, CenterService.eSMSType.login, "Education", new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                // The boolean from handleErrorAndShow is passed straight on, and the countdown
                // callbacks start the timer only when it is true.
                finishListener.onFinish(ErrorHandler.handleErrorAndShow(activity, response, e, SkinUtils.getString(R.string.message_tst_send_verify_code), true));
            }
        });
    }

    private void sendBindCode(String phone, BooleanFinishListener finishListener) {
        ServiceRegistry.userService.sendBindSms(phone, null, UserService.eSMSType.bind, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                finishListener.onFinish(ErrorHandler.handleErrorAndShow(activity, response, e, SkinUtils.getString(R.string.message_tst_send_verify_code), true));
            }
        });
    }

    /**
     * 验证通过后的分发逻辑
     */
    private void proceedAfterVerify() {
        // Without auth data from startBindPhone there is nothing to switch or bind, so the screen
        // simply closes.
        if (authResponse == null) {
            finish();
            return;
        }
        if (userType == 1) {
            // Only this branch reports back through handleSwitchResult; branch 2 has no callback
            // here, and branch 3 refreshes through onNotifyDone.
            presenter.switchAccount(authResponse, null, fromSwitchAccount, lastLoginInstId, this::handleSwitchResult);
        } else if (userType == 2) {
            presenter.loginWithCode(authResponse, lastLoginInstId);
        } else if (userType == 3) {
            presenter.bindAccount(authResponse, true, this::onNotifyDone);
        } else {
            finish();
        }
    }

    private void handleSwitchResult(boolean switchSuccess, AuthResponse authResponse) {
        if (!switchSuccess) {
            // On a failed switch, the response returned by the switch is bound when present,
            // falling back to the one passed in the Intent.
            presenter.bindAccount(authResponse == null ? this.authResponse : authResponse, true, this::onRetryLogin);
        }
    }

    // === Callbacks ===

    private void onRetryLogin(boolean success) {
        // The success flag is ignored; refresh runs whatever the bind result was.
        presenter.refresh();
    }

    private void onNotifyDone(boolean success) {
        presenter.refresh();
    }

    @Override
    protected void resetState() {
        // When no valid token exists, neither from before nor from a successful login here, the
        // session and user config are reset before the base class resets its own state.
        if (!tokenValid) {
            LoginController.resetUserSession();
            LoginController.reloadUserConfig();
        }
        super.resetState();

    }

    // === Utils ===

    public static String maskPhone(String phone) {
        StringBuffer sb = new StringBuffer();
        // At least 11 characters are needed because the tail substring ends at index 11; longer
        // input keeps only its first 11 characters.
        if (phone.length() > 10) {
            sb.append(phone.substring(0, 3));
            String xxxx = phone.substring(3, 7);
            // The replace turns the four middle characters into " **** ", so "13812345678" becomes
            // "138 **** 5678".
            sb.append(xxxx.replace(xxxx, " **** "));
            sb.append(phone.substring(7, 11));
        } else {
            return "";
        }
        return sb.toString();
    }

    private String getPhone() {
        return phone;
    }
}
