/*
 * Drives a landscape sign-in screen that also carries a register panel. It prefills the username
 * and password from saved accounts and sends account, guest, mobile-register, WeChat and QZone
 * logins either to the user service or to LoginController; on success it saves the auth response
 * and hands off to the controller's finishLogin. onCreate sets the layout and creates the
 * agreement helper, then initState reads the launch extras, builds the controller and runs
 * initViews before it attaches the keyboard listener. Flags such as autoFilled, passwordTouched
 * and registMode are shared between the text watchers, the eye-button touch handler and onClick.
 * ShareSDK callbacks post message codes through UIHandler back to handleMessage, which shows the
 * toasts.
 */
package com.quanevan.tyty.inst.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLoginType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserBean;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.tyty.common.app.AccountManager;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.KeyboardScrollHelper;
import com.quanevan.tyty.common.tools.PrivacyAgreementHelper;
import com.quanevan.tyty.common.tools.RegistValidator;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ChineseInputUtils;
import com.quanevan.tyty.inst.customView.GetVerificationButton;
import com.quanevan.tyty.qpinst.activity.UserLoginRegistPortActivity;
import com.mob.tools.utils.UIHandler;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.veldavex.DebouncedClickListener;
import app.lecture.LoginRedirector;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import tracking.ClickTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Landscape login screen that also holds the register panel. It handles account, guest, WeChat and
 * QZone login, and its own click, touch and platform callbacks.
 */
// the account log-in screen that launcher.Routes.navigateToLogin opens
@Route(path = "/login/user/login/")
public class UserLoginRegistActivity extends BaseActivity implements View.OnClickListener,
        PlatformActionListener, Handler.Callback {

    /**
     * Clock time of the last back press that showed the exit toast. A second press less than 2000
     * ms after it finishes the activity. Because it starts at zero, the first press shows the
     * toast whenever the clock reads more than 2000.
     */
    private long lastBackPressTime;

    /**
     * Bound to the activity when the object is built, so it is ready for RegistValidator and the
     * loading dialog before onCreate runs.
     */
    private Context context = this;
    protected TextView forgotPwdText;
    protected TextView registText;
    protected ColorFiltButton loginButton;
    /**
     * The register, WeChat, QQ and quick-login buttons get their click listener only in the
     * non-isProduct17 branch of initViews.
     */
    private Button forwardRegistButton, wxLoginButton, qqLoginButton;
    private TextView quickLoginText;
    private DotsLoadingDialog loadingDialog;
    /**
     * Looked up only when isProduct17 is false and null otherwise. The clicks that read them come
     * from buttons that are wired in that same branch.
     */
    private EditText registPhoneEdit, registPwdEdit, registRepPwdEdit, verificationCodeEdit;
    private GetVerificationButton verificationButton;
    private Button registButton, returnButton;
    /**
     * Found only by initLoginLayouts for non-isProduct17 layouts. showLoginPanel and
     * showRegistPanel return early while either one is null.
     */
    private View loginMainLayout, registLayout;
    private AutoRelativeLayout userBackParent;
    /**
     * Read from the "targetClassName" intent extra in initState and handed to the controller with
     * the action key. start() does not set it, so it is null on that path.
     */
    private String targetClassName;
    /**
     * Message codes posted through UIHandler with this activity as callback and matched in
     * handleMessage.
     */
    private final static int MSG_USERID_FOUND = 1;
    private final static int MSG_QUICK_LOGIING = 2;
    private final static int MSG_AUTH_CANCEL = 3;
    private final static int MSG_AUTH_ERROR = 4;
    private final static int MSG_AUTH_COMPLETE = 5;
    private CircleImageView leftTopIcon;

    /**
     * Non-null while a 3-second two-finger tap window is open. Its task resets tapCount and clears
     * this field when the window expires.
     */
    private Timer timer;
    private int tapCount = 0;

    /**
     * Set to true each time the password is filled from a saved account. The first reveal through
     * the eye button then empties the field instead of showing the stored text, and resets this
     * flag.
     */
    private boolean autoFilled;//是否自动填充的密码

    /**
     * Created in initState before initViews. Every login path ends in one of its methods.
     */
    private LoginController loginPresenter;

    private InputMethodManager inputMethodManager;
    private ColorFiltImageView historyUsersButton;

    /**
     * false means the login panel is shown and true means the register panel; toggleRegistPanel
     * flips it and starts the matching flip animation.
     */
    private boolean registMode = false;
    /**
     * Built on the first click of the history button. Later clicks dismiss it when it is showing
     * and show it again otherwise.
     */
    private PopupWindow sheetPopup;

    /**
     * Set by the eye-button touch handler just before it changes the input type. The next password
     * onTextChanged that sees it clears it and returns before updating the clear button.
     */
    private boolean passwordTouched;

    private ImageView instIconBg;

    /**
     * Posts MSG_QUICK_LOGIING with the action (a platform name) as obj to this activity's
     * handleMessage through UIHandler.
     */
    private void sendPlatformMessage(String action, String from, HashMap<String, Object> res) {
        Message message = new Message();
        message.what = MSG_QUICK_LOGIING;
        message.obj = action;
        UIHandler.sendMessage(message, this);
    }

    /**
     * Registers this activity for the platform callbacks and starts QZone authorization. The
     * result comes back through onComplete, onError or onCancel, and onComplete goes on to the
     * third-party login whatever the action code is.
     */
    private void authorizeQzone() {
        Platform plat = ShareSDK.getPlatform(QZone.NAME);
        plat.setPlatformActionListener(this);
        plat.authorize();
    }

    /**
     * Shows the loading dialog, then asks the user service to register a guest with empty strings.
     * Whatever the outcome, the callback dismisses the dialog first; only when ErrorHandler
     * reports success are the response saved, login success signalled and finishLogin(true, …)
     * called with an empty listener.
     */
    private void loginAsGuest() {
        showLoadingDialog(SkinUtils.getString(R.string.message_dia_logining));
        ServiceRegistry.userService.registerGuest("", "", "", eRegisterType.Guest, new ResponseCallback<AuthResponse>() {
            @Override
            public void onResult(AuthResponse authResponse, Exception error) {
                loadingDialog.dismiss();

                // A true result is taken as success; the other result paths show nothing further
                // here. The last argument is false here but true in registerByMobile.
                if (ErrorHandler.handleErrorAndShow(UserLoginRegistActivity.this, authResponse, error, SkinUtils.getString(R.string.description_d_lu), false)) {
                    AppBootstrap.saveAuthResponse(authResponse);
                    AppBootstrap.onLoginSuccess(authResponse);

                    loginPresenter.finishLogin(true, hasSubjectInfo -> {

                    });
                }
            }
        });
    }

    /**
     * Validation runs first and returns before any dialog or network call, so an invalid phone or
     * mismatched password never reaches the service.
     */
    private void registerByMobile(String userName, String pwd, String repPwd, String verifyCode) {
        if (!RegistValidator.validate(context, userName, pwd, repPwd))
            return;

        showLoadingDialog(SkinUtils.getString(R.string.message_dia_registing));
        // The verification code comes in already trimmed from onClick, while both passwords are
        // passed as typed.
        ServiceRegistry.userService.registerMobile(userName, pwd, repPwd, eRegisterType.mobile, "", verifyCode, new ResponseCallback<AuthResponse>() {
            @Override
            public void onResult(AuthResponse authResponse, Exception error) {
                loadingDialog.dismiss();

                if (ErrorHandler.handleErrorAndShow(UserLoginRegistActivity.this, authResponse, error, SkinUtils.getString(R.string.message_tst_register),
                        true)) {
                    AppBootstrap.saveAuthResponse(authResponse);
                    AppBootstrap.onLoginSuccess(authResponse);

                    // Unlike the guest and third-party paths, finishLogin gets false here.
                    loginPresenter.finishLogin(false, hasSubjectInfo -> {

                    });
                }
            }
        });
    }

    /**
     * The dialog is created once and reused on later calls. The message is set after show() on
     * each call, so the same dialog can show "logging in" or "registering".
     */
    private void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new DotsLoadingDialog(context, R.layout.dialog_login_layout);
        }
        loadingDialog.show();
        loadingDialog.setMessage(msg);
    }

    /**
     * isPpt true opens this landscape class and false opens the portrait class. The action name
     * travels under "login_action_key", which initState reads back into loginActionKey.
     */
    public static void start(BaseActivity activity, String loginActionName, boolean isPpt) {
        Intent intent = new Intent(activity, isPpt ? UserLoginRegistActivity.class : UserLoginRegistPortActivity.class);
        intent.putExtra("login_action_key", loginActionName);
        activity.startActivity(intent);
    }

    //false表示登录状态, true表示注册状态
    private void toggleRegistPanel() {
        // When registMode is true the screen flips back to login, otherwise it flips to register;
        // the flag changes before the animation starts.
        if (registMode) {
            registMode = false;
            showLoginPanel();
        } else {
            registMode = true;
            showRegistPanel();
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the photo keeps its space in the layout when hidden.
     */
    protected void setUserPhotoVisible(boolean visible) {
        userPhotoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Must run after setContentView, because it looks up the views, and after veldaVex exists,
     * because it binds the agreement views to it. It ends by prefilling the last-used account
     * unless the screen was opened to add an account.
     */
    private void initViews() {

        initLoginLayouts();

        agreementLayout = findView2(R.id.login_checkbox_layout);
        agreementCheckBox = (ColorFiltCheckBox) findView2(R.id.login_checkbox);
        agreementText = (TextView) findView2(R.id.login_checkbox_text);
        veldaVex.bind(agreementLayout, agreementCheckBox, agreementText);

        passwordVisibleButton = (ColorFiltImageView) findView2(R.id.password_visible);

        userPhotoView = (CircleImageView) findViewById(R.id.iv_user_photo);
        setUserPhotoVisible(false);
        userNameLayout = (AutoConstraintLayout) findView2(R.id.acl_user_name);

        leftTopIcon = (CircleImageView) findView2(R.id.left_top_icon);

        // Optional in the layout, hence the null check. Both this icon and the window background
        // open the server switch dialog through a debounced listener.
        if (leftTopIcon != null) {
            leftTopIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onMultiClick() {
                    AppUtils.showServerSwitchDialog(activity);
                }
            });
        }

        View view_window_bg = findView2(R.id.view_window_bg);
        if (view_window_bg != null) {
            view_window_bg.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onMultiClick() {
                    AppUtils.showServerSwitchDialog(activity);
                }
            });
        }

        clearUserButton = (ColorFiltImageView) findView2(R.id.cfiv_clear);
        clearPasswordButton = (ColorFiltImageView) findView2(R.id.cfiv_clear_password);
        // Clears only the password; the username is left as it is.
        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                passwordEdit.setText("");
            }
        });
        // Clears both fields. Emptying the username would also clear the password through the
        // username watcher.
        clearUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                userNameEdit.setText("");
                passwordEdit.setText("");
            }
        });


        instIconBg = (ImageView) findView2(R.id.inst_icon_bg);

        userNameEdit = (EditText) findViewById(R.id.input_username_edittext);

        userNameEdit.setHint(SkinUtils.getString(R.string.description_qsrsjhhyhm));

        historyUsersButton = (ColorFiltImageView) findView2(R.id.history_users);

        // The history button is visible only when a saved user list exists and has at least one
        // entry.
        List<UserBean> userBeanList = AppBootstrap.accountManager.getUserList();
        if (userBeanList != null && AppBootstrap.accountManager.getUserList().size() > 0) {
            historyUsersButton.setVisibility(View.VISIBLE);
        } else {
            historyUsersButton.setVisibility(View.GONE);
        }

        passwordEdit = (EditText) findViewById(R.id.input_password_edittext);
        passwordEdit.setHint(SkinUtils.getString(R.string.description_qsrmm));

        loginButton = (ColorFiltButton) findViewById(R.id.login_btn);
        forwardRegistButton = (Button) findViewById(R.id.forwad_regist_btn);
        wxLoginButton = (Button) findViewById(R.id.wx_login_btn);
        qqLoginButton = (Button) findViewById(R.id.qq_login_btn);
        quickLoginText = (TextView) findViewById(R.id.quick_login);

        mobileLoginIcon = (ColorFiltImageView) findViewById(R.id.cfiv_mobile_login);
        if (mobileLoginIcon != null) {
            mobileLoginIcon.setOnClickListener(this);
        }
        mobileLoginText = (TextView) findViewById(R.id.tv_mobile_login);
        if (mobileLoginText != null) {
            mobileLoginText.setOnClickListener(this);
        }
        scanCodeLoginText = (TextView) findViewById(R.id.tv_scanning_code_login);
        if (scanCodeLoginText != null) {
            scanCodeLoginText.setOnClickListener(this);
        }


        // 注册有关的views
        if (!AppBootstrap.isProduct17()) {
            registPhoneEdit = (EditText) findViewById(R.id.regist_phone_nummber);
            passwordEdit.setHint(SkinUtils.getString(R.string.description_qsrmm));

            registPwdEdit = (EditText) findViewById(R.id.regist_pwd);
            registRepPwdEdit = (EditText) findViewById(R.id.regist_rep_pwd);
            verificationCodeEdit = (EditText) findViewById(R.id.verification_code);
            verificationButton = (GetVerificationButton) findViewById(R.id.get_verification_code_btn);
            registButton = (Button) findViewById(R.id.regist_btn);
            returnButton = (Button) findViewById(R.id.return_btn);

            // 设置监听器
            forwardRegistButton.setOnClickListener(this);
            wxLoginButton.setOnClickListener(this);
            qqLoginButton.setOnClickListener(this);
            quickLoginText.setOnClickListener(this);
            registButton.setOnClickListener(this);
            returnButton.setOnClickListener(this);
            verificationButton.setOnClickListener(this);

            setSkinText(loginButton, R.string.button_d_lu_space);
            // isProduct4 hides both the tencent login layout and the view with id "view"; the
            // other layouts hide only "view".
            if (AppBootstrap.isProduct4()) {
                findViewById(R.id.tencent_login_layout).setVisibility(View.GONE);
                findViewById(R.id.view).setVisibility(View.GONE);
            } else {
                findViewById(R.id.view).setVisibility(View.GONE);
            }
        }


        forgotPwdText = (TextView) findViewById(R.id.forgot_pwd_tv);
        registText = (TextView) findViewById(R.id.regist_tv);

        // Only hides the register link. Its text and click listener are still set below.
        if (AppBootstrap.isSumsSubject()) {
            registText.setVisibility(View.GONE);
        }

        // isProduct17 and release builds show the same label; only debug builds that are not
        // isProduct17 show the other title.
        if (AppBootstrap.isProduct17()) {
            setSkinText(registText, R.string.button_xyhzc);
        } else if (AppBootstrap.isDebug) {
            setSkinText(registText, R.string.title_yhzc);
        } else {
            setSkinText(registText, R.string.button_xyhzc);
        }

        setSkinText(forgotPwdText, R.string.button_wjmm);

        historyUsersButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgotPwdText.setOnClickListener(this);
        registText.setOnClickListener(this);

        registMode = false;

        bindPasswordVisibleToggle();

        userBackParent = (AutoRelativeLayout) findView2(R.id.user_back_parent);
        // The back area is shown only for the add-account action. Tapping it hides the keyboard
        // and finishes this screen.
        userBackParent.setVisibility(LoginRedirector.isAddAccountAction(loginActionKey) ? View.VISIBLE : View.GONE);
        userBackParent.setOnClickListener(this::closeAndHideKeyboard);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The eye button is updated before the passwordTouched check, so it follows the
                // text even on a skipped call. The clear button is updated only when the call is
                // not skipped.
                passwordVisibleButton.setVisibility(TextUtils.isEmpty(passwordEdit.getText().toString()) ? View.INVISIBLE : View.VISIBLE);
                if (passwordTouched){
                    passwordTouched = false;
                    return;
                }

                passwordVisibleButton.setVisibility(TextUtils.isEmpty(passwordEdit.getText().toString()) ? View.INVISIBLE : View.VISIBLE);
                clearPasswordButton.setVisibility(!TextUtils.isEmpty(passwordEdit.getText().toString()) ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 密码阻止输入中文
        ChineseInputUtils.setNoChineseFilter(passwordEdit);
        // When the username becomes empty the password is cleared too, and the clear-user button
        // shows only while there is text.
        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(userNameEdit.getText().toString())) {
                    passwordEdit.setText("");
                }

                clearUserButton.setVisibility(TextUtils.isEmpty(userNameEdit.getText().toString()) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(userNameEdit.getText().toString())) {
                    // 清除用户头像
                    setUserPhotoVisible(false);
                } else {
                    // Each saved user whose name does not match hides the photo before the loop
                    // moves on. The first exact match shows the photo, fills the password and
                    // returns. For example, with saved users [a, b] and "b" typed, a hides the
                    // photo and b shows it and fills the password. With an empty list the photo's
                    // visibility is left as it was.
                    List<UserBean> user_beans = AppBootstrap.accountManager.getUserList();

                    for (UserBean user_bean : user_beans) {
                        if (user_bean.name.equals(userNameEdit.getText().toString())) {

                            // 设置用户头像
                            setUserPhotoVisible(true);
                            // The head image is loaded only for non-portrait apps; portrait apps
                            // show the photo view without loading into it.
                            if (!AppBootstrap.isPortraitApp()) {
                                AppBootstrap.contentObserver.loadHead(user_bean.photoUrl, userPhotoView);
                            }
                            String pwd = user_bean.password;
                            if (pwd != null) {
                                passwordEdit.setText(user_bean.password);
                                passwordEdit.setSelection(user_bean.password.length());
                            }

                            autoFilled = true;
                            // If the password was being shown, the button and input type are reset
                            // to hidden, so the filled-in password is masked.
                            if (passwordVisibleButton.isSelected()) {
                                passwordVisibleButton.setSelected(false);
                                setSkinImageSrc(passwordVisibleButton, AppBootstrap.isProduct17() ? R.drawable.ic_tmall_login_close : R.drawable.icon_login_eye_close);
                                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            }
                            return;
                        } else {
                            setUserPhotoVisible(false);
                        }
                    }
                }
            }
        });

        // Any focus change on the username hides the eye and clear-password buttons. The hint is
        // emptied while the field is focused and restored when focus leaves.
        userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ClickTracker.onFocusChange(v, hasFocus);

                passwordVisibleButton.setVisibility(View.GONE);
                clearPasswordButton.setVisibility(View.GONE);

                if (hasFocus) {
                    userNameEdit.setHint("");

                    clearUserButton.setVisibility(!TextUtils.isEmpty(userNameEdit.getText().toString())
                            ? View.VISIBLE
                            : View.INVISIBLE);
                } else {
                    clearUserButton.setVisibility(View.INVISIBLE);
                    userNameEdit.setHint(SkinUtils.getString(R.string.description_qsrsjhhyhm));
                }
            }
        });
        // Focus on the password hides the clear-user button. When focus leaves, only the hint is
        // restored and the password buttons keep their state.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ClickTracker.onFocusChange(v, hasFocus);

                clearUserButton.setVisibility(View.INVISIBLE);
                if (hasFocus) {
                    passwordEdit.setHint("");

                    passwordVisibleButton.setVisibility(TextUtils.isEmpty(passwordEdit.getText().toString()) ? View.INVISIBLE : View.VISIBLE);
                    clearPasswordButton.setVisibility(!TextUtils.isEmpty(passwordEdit.getText().toString()) ? View.VISIBLE : View.INVISIBLE);
                } else {
                    passwordEdit.setHint(SkinUtils.getString(R.string.description_qsrmm));
                }
            }
        });

        // Setting the name below fires the username watcher, which may already fill the password
        // from the matching saved user. The lines after it then set the password from entry 0, the
        // first user in the list.
        if (!LoginRedirector.isAddAccountAction(loginActionKey)) {
            List<UserBean> users = AppBootstrap.accountManager.getUserList();
            if (users.size() > 0) {
                UserBean lastLoginUserBean = users.get(0);
                String name = lastLoginUserBean.name;
                if (name != null) {
                    userNameEdit.setText(name);
                    userNameEdit.setSelection(lastLoginUserBean.name.length());
                }
                String pwd = lastLoginUserBean.password;
                if (pwd != null) {
                    passwordEdit.setText(pwd);
                    passwordEdit.setSelection(lastLoginUserBean.password.length());
                }
                autoFilled = true;
                if (passwordVisibleButton.isSelected()) {
                    passwordVisibleButton.setSelected(false);
                    setSkinImageSrc(passwordVisibleButton, AppBootstrap.isProduct17() ? R.drawable.ic_tmall_login_close : R.drawable.icon_login_eye_close);
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Hidden after the prefill, so the clear button appears only once the user edits
                // or refocuses the password.
                clearPasswordButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * rectangle. It compares the event's coordinates with getLocationInWindow, and the bounds are
     * strict: for an edit at left 100 and width 200, x=150 is inside while x=100 or x=300 counts
     * as outside. A null or non-EditText focus returns false, so the keyboard stays.
     */
    private boolean isTouchOutsideEdit(View view, MotionEvent event) {
        if (view == null)
            return false;

        if (view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left
                    + view.getWidth();
            boolean isInside = (event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom);
            return !isInside;
        } else {
            return false;
        }
    }

    /**
     * Acts only on ACTION_UP but returns true for every event, so the button consumes the whole
     * gesture. The input type and the selected state are toggled separately, and revealing an
     * auto-filled password empties the field.
     */
    private boolean onPasswordVisibleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int type = passwordEdit.getInputType();
            passwordTouched = true;
            // Compares the whole flag value. For example TEXT|PASSWORD, or any other type, becomes
            // visible-password, and only an exact TEXT|VISIBLE_PASSWORD is switched back to
            // hidden.
            if (type != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            if (passwordVisibleButton.isSelected()) {
                passwordVisibleButton.setSelected(false);
                setSkinImageSrc(passwordVisibleButton, AppBootstrap.isProduct17() ? R.drawable.ic_tmall_login_close : R.drawable.icon_login_eye_close);
            } else {
                passwordVisibleButton.setSelected(true);
                setSkinImageSrc(passwordVisibleButton, AppBootstrap.isProduct17() ? R.drawable.ic_tmall_login_open : R.drawable.icon_login_eye_open);
                if (autoFilled) {
                    passwordEdit.setText("");
                    autoFilled = false;
                }
            }

            // Moves the cursor back to the end of the current text after the type or text change.
            passwordEdit.setSelection(passwordEdit.getText().length());

        }
        return true;
    }


    // 登录和注册之间视图的动画效果
    public void showLoginPanel() {
        // 设置动画
        if (loginMainLayout == null || registLayout == null) {
            return;
        }

        // The register panel turns 0 to -90 degrees around Y while speeding up, then the login
        // panel turns 90 to 0 while slowing down. setDuration(700) on the set applies to each
        // child and they run one after the other, so the flip takes about 1400 ms. The visibility
        // swap in the end listener happens between the two halves.
        ObjectAnimator out = ObjectAnimator.ofFloat(registLayout, "rotationY", 0f, -90f);
        ObjectAnimator in = ObjectAnimator.ofFloat(loginMainLayout, "rotationY", 90f, 0f);
        out.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationCancel(animation);
                loginMainLayout.setVisibility(View.VISIBLE);
                registLayout.setVisibility(View.GONE);
            }
        });
        out.setInterpolator(new AccelerateInterpolator());
        in.setInterpolator(new DecelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.play(in).after(out);
        set.setDuration(700);
        set.start();
    }

    public void showRegistPanel() {
        if (loginMainLayout == null || registLayout == null) {
            return;
        }

        // Mirror of showLoginPanel: the login panel turns 0 to 90 and the register panel comes in
        // from -90. The panels swap visibility when the first half ends.
        ObjectAnimator out = ObjectAnimator.ofFloat(loginMainLayout, "rotationY", 0f, 90f);
        ObjectAnimator in = ObjectAnimator.ofFloat(registLayout, "rotationY", -90f, 0f);
        out.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                super.onAnimationCancel(animation);
                loginMainLayout.setVisibility(View.GONE);
                registLayout.setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet set = new AnimatorSet();
        out.setInterpolator(new AccelerateInterpolator());
        in.setInterpolator(new DecelerateInterpolator());
        set.play(in).after(out);
        set.setDuration(700);
        set.start();
    }

    /**
     * Returns false for every code. The cancel, error and complete codes each show a short toast
     * and print a marker line; the other codes show no toast.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_QUICK_LOGIING:
                SkinUtils.getString(R.string.message_tst_use_old_logining_enq_s);
                break;
            case MSG_AUTH_CANCEL:
                // 取消授权操作
                ToastUtils.makeToast(this, SkinUtils.getString(R.string.message_tst_author_operation_alrady_cancel),
                        Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_CANCEL--------");
                break;
            case MSG_AUTH_ERROR:
                // 授权操作错误
                ToastUtils.makeToast(this, SkinUtils.getString(R.string.message_tst_author_operation_wrong),
                        Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
                break;
            case MSG_AUTH_COMPLETE:
                // 授权成功
                ToastUtils.makeToast(this, SkinUtils.getString(R.string.message_tst_complete_msg_auth),
                        Toast.LENGTH_SHORT).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);

        // Dispatches on the clicked view's id. One listener serves every button wired in
        // initViews.
        int id = v.getId();
        if (id == R.id.login_btn) {
            // Stops here when the agreement helper intercepts the click, so no login starts until
            // the agreement is accepted.
            if (veldaVex.interceptIfNotAgreed(loginButton)) return;

            hideSoftInput(loginButton.getWindowToken());

            // The username is trimmed but the password is not, so leading or trailing spaces in a
            // password are sent as typed.
            String userName = userNameEdit.getText().toString().trim();
            String pwd = passwordEdit.getText().toString();

            // In restricted mode A the form goes straight to loginFromForm, skipping the account
            // login-type record and the cloud sync below.
            if (OfficialVersionGuard.isRestrictedModeA()) {
                loginPresenter.loginFromForm(userName, pwd);
            } else {
                // 记录登录方式为账号登录
                AppBootstrap.kidsSetting.setLoginType(eLoginType.account);
                AppBootstrap.cloudSync.syncNow();

                // Adding an account asks for confirmation first; loginIfConfirmed logs in only
                // when the answer is true.
                if (LoginRedirector.isAddAccountAction(loginActionKey)) {
                    // 添加账号时先确认再登录
                    loginPresenter.confirmLogin((isConfirm -> loginIfConfirmed(userName, pwd, isConfirm)));
                } else {
                    loginPresenter.loginWithPassword(userName, pwd);
                }
            }

        } else if (id == R.id.forwad_regist_btn) {
            toggleRegistPanel();
        } else if (id == R.id.wx_login_btn) {
            // A new Wechat platform object is made for each click and goes through
            // handlePlatformAuth, which can reuse a stored token.
            Wechat wechat = new Wechat();
            handlePlatformAuth(wechat);

        } else if (id == R.id.qq_login_btn) {
            authorizeQzone();
        } else if (id == R.id.quick_login) {
            loginAsGuest();
        } else if (id == R.id.get_verification_code_btn) {
            // The countdown of 10 starts only when the SMS request reports success; a failed send
            // leaves the button usable.
            String phone = registPhoneEdit.getText().toString().trim();
            AppUtils.sendBindSms(activity, phone, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        verificationButton.startCountdown(10);
                    }
                }
            });

        } else if (id == R.id.regist_btn) {
            // The phone and code are trimmed and the two passwords are passed raw to
            // registerByMobile.
            registerByMobile(registPhoneEdit.getText().toString().trim(), registPwdEdit.getText().toString(), registRepPwdEdit.getText().toString(), verificationCodeEdit.getText().toString().trim());

        } else if (id == R.id.return_btn) {
            toggleRegistPanel();
        } else if (id == R.id.forgot_pwd_tv) {
            // The trimmed username is passed on so the retrieve screen can use it.
            // overridePendingTransition(0, 0) right after the start turns off the transition
            // animation.
            RetrievePasswordActivity.start(getHostActivity(), userNameEdit.getText().toString().trim(), !isSkinEnabled());
            overridePendingTransition(0, 0);

            AppBootstrap.appRuntime.trackerHelper.tracker.track(ToolStrings.forgotPassword);
        } else if (id == R.id.regist_tv) {

            // In restricted mode the link opens a phone input dialog, and the chosen account fills
            // the form through fillAccount.
            if (OfficialVersionGuard.isRestrictedMode()) {
                // 申请账号
                loginPresenter.showPhoneInputDialog(account -> fillAccount(account));
            } else {
                // 用户注册
                if (AppBootstrap.isProduct17()) {
                    // isProduct17 and non-debug builds open the entry activity from appHelper;
                    // only debug builds open INSTUserRegistActivity.
                    Intent userRegistIntent = new Intent(getHostActivity(), AppBootstrap.appHelper.getEntryActivity(isSkinEnabled()));
                    startActivity(userRegistIntent);
                } else {
                    if (AppBootstrap.isDebug) {
                        INSTUserRegistActivity.launch(getHostActivity(), "", isSkinEnabled());
                    } else {
                        Intent userRegistIntent = new Intent(getHostActivity(), AppBootstrap.appHelper.getEntryActivity(isSkinEnabled()));
                        startActivity(userRegistIntent);
                    }
                }
            }
        } else if (id == R.id.history_users) {

            // The first click only builds the popup through the account manager. Later clicks
            // dismiss it when shown, or else turn the arrow from 0 to 180 over 200 ms, show the
            // popup below the anchor shifted 10 dp left, and hide the keyboard.
            if (sheetPopup == null) {
                sheetPopup = AppBootstrap.accountManager.showSheetMenuBelowInputUsernameEditText(getHostActivity(), historyUsersButton,
                        AppBootstrap.isProduct17() ? userNameEdit : userNameLayout, new AccountManager.OnUserSelectedListener() {
                            @Override
                            public void onUserSelected(String accountName, String pwdStr) {
                                userNameEdit.setText(accountName);
                                userNameEdit.setSelection(accountName.length());
                                passwordEdit.setText(pwdStr);
                                if (!TextUtils.isEmpty(pwdStr))
                                    passwordEdit.setSelection(pwdStr.length());
                                userNameEdit.requestFocus();
                                clearPasswordButton.setVisibility(View.INVISIBLE);

                                autoFilled = true;
                                if (passwordVisibleButton.isSelected()) {
                                    passwordVisibleButton.setSelected(false);
                                    setSkinImageSrc(passwordVisibleButton, AppBootstrap.isProduct17() ? R.drawable.ic_tmall_login_close : R.drawable.icon_login_eye_close);
                                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                                }
                            }
                        });
            } else {

                if (sheetPopup.isShowing()) {
                    sheetPopup.dismiss();
                } else {
                    ValueAnimator animator = ValueAnimator.ofInt(0, 180);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int rotation = (int) animation.getAnimatedValue();
                            historyUsersButton.setRotation(rotation);
                        }
                    });
                    animator.setDuration(200);
                    animator.start();

                    sheetPopup.showAsDropDown(AppBootstrap.isProduct17() ? userNameEdit : userNameLayout, -AppBootstrap.appRuntime.dimenScaler.dpToPx(10), 0);
                    hideSoftInput(historyUsersButton.getWindowToken());
                }
            }
        } else if (id == R.id.cfiv_mobile_login || id == R.id.tv_mobile_login) {
            // Opens the verification-code login with the same action key and finishes this screen.
            // The scan-code branch starts its screen without finishing.
            UserLoginNoteVerificationActivity.start(getHostActivity(), isSkinEnabled(), loginActionKey);
            finish();
        } else if (id == R.id.tv_scanning_code_login) {
            ScanCodeToLoginActivity.start(this, loginActionKey);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
        // For ACTION_USER_INFOR it posts the complete toast and the quick-login message. The
        // third-party login below runs for every action code, including QZone's authorize result.
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            sendPlatformMessage(platform.getName(), platform.getDb().getUserId(), res);
        }
        System.out.println("res:" + res);
        System.out.println("------User Name ---------" + platform.getDb().getUserName());
        System.out.println("------User ID ---------" + platform.getDb().getUserId());

        // Uses the stored platform name, token and user id, with isUnionId false.
        loginWithThirdParty(platform.getDb().getPlatformNname(), platform.getDb().getToken(), platform.getDb().getUserId(), false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initState because initViews looks up the views.
        // veldaVex must exist before initViews, which binds the agreement views to it.
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());
        veldaVex = new PrivacyAgreementHelper(getHostActivity());
        initState(isSkinEnabled());

        // The update check runs only while the runtime flag says it has not run yet, and its
        // finish callback does nothing here.
        if (!AppBootstrap.appRuntime.updateChecked) {
            AppUtils.checkUpdate(activity, true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                }
            });
        }
    }

    /**
     * Created in onCreate before initState; released and set to null in onDestroy.
     */
    protected PrivacyAgreementHelper veldaVex;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a loading dialog that may still be open when the screen goes away.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // The listener exists only for non-isProduct17 layouts, so it is null for the others and
        // nothing is removed.
        if (keyboardListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
        if (veldaVex != null) {
            veldaVex.release();
        }
        veldaVex = null;
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Only ACTION_USER_INFOR errors post the error toast; the stack trace is printed for every
        // action.
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        throwable.printStackTrace();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at clock 10000 shows the toast and is stored; a press at 11500
            // (1500 ≤ 2000) finishes; a press at 12500 instead (2500 > 2000) shows the toast again
            // and is stored.
            if (AppBootstrap.appSettings.clock.now() - lastBackPressTime > 2 * 1000) {
                Toast toast = ToastUtils.makeToast(this,
                        SkinUtils.getString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT);
                toast.show();
                lastBackPressTime = AppBootstrap.appSettings.clock.now();
            } else {
                finish();
            }
            return true;
        }

        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // On a touch down outside the focused EditText the keyboard is hidden; this method sees
        // only touches that no view consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocusView = getCurrentFocus();
            boolean isTouchEdit = isTouchOutsideEdit(currentFocusView, event);
            if (isTouchEdit) {
                hideSoftInput(currentFocusView.getWindowToken());
            }
        }

        /***
         * 计数双指tap，3秒内达到7次时显示服务器切换对话框
         */
        if (event.getPointerCount() == 2 && (event.getAction() & MotionEvent.ACTION_POINTER_DOWN) == MotionEvent.ACTION_POINTER_DOWN) {
            // Example: the first two-finger tap starts a 3000 ms timer. Taps 2 to 6 only count.
            // The seventh tap inside the window cancels the timer, resets the count and opens the
            // server switch dialog. If the window ends first, the timer task sets the count back
            // to 0.
            tapCount++;

            if (tapCount < 7) {
                // 第一次tap
                if (timer == null) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            tapCount = 0;
                            timer = null;
                        }
                    }, 3000);
                }

            } else {
                timer.cancel();
                timer = null;

                tapCount = 0;
                // 显示服务器地址编辑框的对话框
                AppUtils.showServerSwitchDialog(activity);
            }
        }

        return super.onTouchEvent(event);
    }

    /***************** 登录 *********************************/

    protected EditText userNameEdit;
    protected EditText passwordEdit;
    protected View agreementLayout;
    protected ColorFiltCheckBox agreementCheckBox;
    protected TextView agreementText;
    private AutoConstraintLayout userNameLayout;
    protected CircleImageView userPhotoView;
    protected ColorFiltImageView mobileLoginIcon;
    protected TextView mobileLoginText;
    private TextView scanCodeLoginText;
    private ColorFiltImageView clearUserButton;
    private ColorFiltImageView clearPasswordButton;
    private ColorFiltImageView passwordVisibleButton;

    /**
     * Height passed to the keyboard watcher: 188 for ppt and 279 otherwise, scaled by
     * dimenScaler.scaleX.
     */
    private int keyboardHeight;

    /**
     * Set in initState only for non-isProduct17 layouts and removed from the decor view's tree
     * observer in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Chooses the layout for isProduct17 or the landscape layout. initViews and initLoginLayouts
     * read their view ids from whichever one is set.
     */
    public int getLayoutResId() {
        return AppBootstrap.isProduct17() ? R.layout.user_enter_layout_tmall_genie : R.layout.user_enter_layout_land;
    }

    /**
     * Reads both extras first, because setLaunchInfo and initViews depend on loginActionKey. It
     * then builds the controller before initViews and attaches the keyboard watcher afterwards,
     * since the watcher needs loginMainLayout.
     */
    protected void initState(boolean isPpt) {
        Intent intent = getIntent();
        this.targetClassName = intent.getStringExtra("targetClassName");
        this.loginActionKey = intent.getStringExtra("login_action_key");

        loginPresenter = new LoginController(getHostActivity());
        loginPresenter.setLaunchInfo(this.targetClassName, loginActionKey);
        initViews();

        if (!AppBootstrap.isProduct17()) {
            keyboardHeight = AppBootstrap.appRuntime.dimenScaler.scaleX(isPpt ? 188 : 279);

            // While the keyboard is shown, the top icon and its background are hidden together
            // when both exist, and the register link is hidden only in skin mode; all are shown
            // again when it closes.
            keyboardListener = new KeyboardScrollHelper(getHostActivity()).watchKeyboard(loginMainLayout, keyboardHeight, isShown -> {
                if (isShown) {
                    if (leftTopIcon != null && instIconBg != null) {
                        leftTopIcon.setVisibility(View.INVISIBLE);
                        instIconBg.setVisibility(View.INVISIBLE);
                    }

                    if (registText != null && isSkinEnabled()) {
                        registText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (leftTopIcon != null && instIconBg != null) {
                        leftTopIcon.setVisibility(View.VISIBLE);
                        instIconBg.setVisibility(View.VISIBLE);
                    }

                    if (registText != null && isSkinEnabled()) {
                        registText.setVisibility(View.VISIBLE);
                    }
                }
            });

            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        }

        // Takes focus off the username field after setup, so the first view shown does not start
        // with it focused.
        if (userNameEdit.isFocusable()) {
            userNameEdit.clearFocus();
        }

        // Assigned last, and hideSoftInput depends on it, so keyboard hiding works only once
        // initState has finished.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * getStringExtra returns null when the extra is missing, so after initState this can be null
     * rather than "".
     */
    private String loginActionKey = "";

    /**
     * Does nothing when the view has no window token.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindPasswordVisibleToggle() {
        // A touch listener rather than a click listener, so onPasswordVisibleTouch sees the raw
        // events and consumes them.
        passwordVisibleButton.setOnTouchListener((v, event) -> onPasswordVisibleTouch(v, event));
    }

    /**
     * Logs the click and hides the keyboard using the clicked view's token before finishing. If no
     * input manager is returned, it only finishes.
     */
    private void closeAndHideKeyboard(View v) {
        ClickTracker.onClick(v);

        InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        finish();
    }

    /**
     * Puts the same account string into both the username and the password field.
     */
    private void fillAccount(String account) {
        userNameEdit.setText(account);
        passwordEdit.setText(account);
    }

    /**
     * A false confirmation leaves the form as it is and sends nothing.
     */
    private void loginIfConfirmed(String userName, String pwd, boolean isConfirm) {
        if (isConfirm) {
            loginPresenter.loginWithPassword(userName, pwd);
        }
    }

    // 使用第三方账号登录
    private void loginWithThirdParty(String platform, String token, String openId, boolean isUnionId) {
        // Maps ShareSDK names case-insensitively: "QZone" becomes "QQ" and "Wechat" becomes
        // "Weixin", and any other name is sent unchanged.
        if (platform.toLowerCase().equals("qzone")) {
            platform = "QQ";
        } else if (platform.toLowerCase().equals("wechat")) {
            platform = "Weixin";
        }

        // No loading dialog is shown on this path; success is handled as in the guest login,
        // including finishLogin(true, …).
        ServiceRegistry.userService.thirdPartyLogin(platform, token, openId, isUnionId, new ResponseCallback<AuthResponse>() {

            @Override
            public void onResult(AuthResponse authResponse, Exception error) {
                if (ErrorHandler.handleErrorAndShow(UserLoginRegistActivity.this, authResponse, error, SkinUtils.getString(R.string.description_d_lu), false)) {
                    AppBootstrap.saveAuthResponse(authResponse);
                    AppBootstrap.onLoginSuccess(authResponse);

                    loginPresenter.finishLogin(true, hasSubjectInfo -> {

                    });
                }
            }
        });
    }

    private void handlePlatformAuth(Platform plat) {
        // A still-valid authorization with a stored user id logs in at once with the saved token
        // and skips the platform round trip.
        if (plat.isAuthValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                sendPlatformMessage(plat.getName(), userId, null);
                loginWithThirdParty(plat.getName(), plat.getDb().getToken(), plat.getDb().getUserId(), false);
                return;
            }
        }
        // Otherwise it registers for callbacks and calls showUser(null). That request ends in
        // onComplete, onError or onCancel with ACTION_USER_INFOR.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Only a cancelled user-info request posts the cancel toast.
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    private void initLoginLayouts() {
        if (!AppBootstrap.isProduct17()) {
            loginMainLayout = findViewById(R.id.login_main_layout);
            registLayout = findViewById(R.id.regist_layout);
            // The register panel starts hidden, which matches registMode being false.
            registLayout.setVisibility(View.GONE);
        }
    }

}
