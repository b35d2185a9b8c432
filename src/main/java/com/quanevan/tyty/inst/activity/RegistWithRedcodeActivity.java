/*
 * Runs a two-step sign-up screen: the user first submits a registration code, and only after the
 * server accepts it and the app switches to the startup server the code names does the screen swap
 * the code panel for the registration form. The form is submitted along one of two paths picked by
 * AppBootstrap.isProduct17(). One path validates the fields and calls userService.register with a
 * RegisterOption, then logs in with the returned auth and adds the account to the account manager.
 * The other verifies the SMS code, calls centerService.autonomouslyRegister, then logs in through
 * LoginController. regCode, server, groupRole, isMale and registered are shared between these
 * steps, and back navigation steps from the form to the code panel before closing.
 */
package com.quanevan.tyty.inst.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.AutonomouslyRegisterResponse;
import com.quanevan.service.social.model.RegCodeResponse;
import com.quanevan.service.social.model.SRegCode;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.RegisterOption;
import com.quanevan.service.user.model.SServer;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.GetVerificationButton;
import com.quanevan.tyty.inst.ui.start.RegistSelectRoleActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.SpanHelper;
import app.version.VersionSwitch;

import callback.BooleanFinishListener;

import resource.SkinUtils;

import tracking.ClickTracker;

public class RegistWithRedcodeActivity extends BaseActivity {
    private AutoLinearLayout layoutMember, layoutTeacher,layoutRole,layoutNickname;
    private TextView tvTeacher, tvMember;
    private ImageView ivTeacher, ivMember;
    /**
     * Taken from the accepted registration code in applyRegCodeResult and copied onto the
     * AuthResponse in onRegisterResult, so the login after registering targets the server tied to
     * that code.
     */
    private SServer server;
    protected EditText realNameEdit, phoneEdit, codeEdit, passwordEdit;
    protected GetVerificationButton getCodeBtn;
    protected Button confirmBtn;
    protected ImageView passwordVisibleIcon, redcode_close;
    protected LinearLayout redcode_layout;
    protected AutoRelativeLayout redcode_close_parent, backParent,rlTitleContainer, rlTitleBar;
    private AutoRelativeLayout layoutPassword;
    protected LinearLayout regist_layout;
    protected EditText redcodeEdit;
    protected Button redcodeBtn;
    protected TextView noCodeTv;
    /**
     * Starts as member, matching the member highlight; only the role selectors change it, and only
     * the autonomouslyRegister path sends it.
     */
    protected com.quanevan.service.social.model.eGroupRole groupRole = com.quanevan.service.social.model.eGroupRole.groupMember;
    protected Group group_register_code;
    /**
     * Null until applyRegCodeResult stores the accepted code; sendSmsCode, submitRegister and
     * validateAndRegister read regCode.code, so they depend on the form being reachable only after
     * a code is accepted.
     */
    protected SRegCode regCode;
    /**
     * Set true once a registration call succeeds; resetState reads it to decide whether the
     * session must be reset when the screen goes away.
     */
    protected boolean registered;
    protected TextView maleTV, femaleTV;
    /**
     * Starts true to match the male highlight set in initViews; validateAndRegister turns it into
     * gender 0 for male and 1 for female.
     */
    protected boolean isMale = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView, because Android rejects
        // requestWindowFeature once content has been added.
        if (isFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(getLayoutId());
        // initViews must run before initListener, since initListener dereferences the views found
        // here without null checks.
        initViews();
        initListener();
    }

    /**
     * The landscape screen hides the title and status bars; a portrait screen keeps them, and
     * the role selection it opens follows the same choice.
     */
    protected boolean isFullScreen() {
        return !isPortraitLocked();
    }

    /**
     * getLayoutId
     * @return  return resource layout id
     */
    protected int getLayoutId(){
        // initViews, goBack and applyRegCodeResult branch on the same flag, because the first
        // layout holds the code panel in a constraint Group and the other in a LinearLayout.
        if (AppBootstrap.isProduct17()){
            return R.layout.user_register_layout_tmall_genie;
        }else
            return R.layout.user_regist_with_redcode;
    }

    /**
     * 初始化view
     */
    protected void initViews(){

        // Only one of group_register_code and redcode_layout is assigned, and the other stays
        // null, so every later use of either sits behind the same isProduct17 check.
        if (AppBootstrap.isProduct17()){
            group_register_code = (Group) findView2(R.id.group_register_code);
        }else
            redcode_layout = (LinearLayout) findView2(R.id.user_input_redcode_layout);
        maleTV = (TextView) findView2(R.id.user_regist_male);
        femaleTV = (TextView) findView2(R.id.user_regist_female);
        // The gender views exist only in some layouts, hence the null checks; white text on male
        // and main-colour text on female mark male as chosen, in line with isMale starting true.
        if (femaleTV != null){
            femaleTV.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        }
        if (maleTV != null){
            maleTV.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
        }



        tvTeacher = (TextView) findView2(R.id.user_teacher_tv);
        tvMember = (TextView) findView2(R.id.user_member_tv);
        ivTeacher = (ImageView) findView2(R.id.user_teacher_iv);
        ivMember = (ImageView) findView2(R.id.user_member_iv);
        realNameEdit = (EditText) findView2(R.id.user_regist_enter_realName_edit);
        // setFilters replaces any filters declared in the layout, so the 20-character cap is the
        // only filter left on the name field.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(20);
        realNameEdit.setFilters(new InputFilter[]{lengthFilter});
        layoutNickname = (AutoLinearLayout) findView2(R.id.layout_nickname);
        layoutMember = (AutoLinearLayout) findView2(R.id.layout_member);
        layoutTeacher = (AutoLinearLayout) findView2(R.id.layout_teacher);
        layoutRole = (AutoLinearLayout) findView2(R.id.layout_select_role);
        layoutPassword = (AutoRelativeLayout) findView2(R.id.layout_password);
        regist_layout = (LinearLayout) findView2(R.id.user_regist_layout);
        phoneEdit = (EditText) findView2(R.id.user_regist_enter_phone_edit);
        codeEdit = (EditText) findView2(R.id.user_regist_enter_code_edit);
        passwordEdit = (EditText) findView2(R.id.user_regist_enter_password_edit);
        getCodeBtn = (GetVerificationButton) findView2(R.id.get_verify_code_btn);
        confirmBtn = (Button) findView2(R.id.confirm_btn);
        rlTitleContainer = (AutoRelativeLayout) findView2(R.id.rl_title_container);
        rlTitleBar = (AutoRelativeLayout) findView2(R.id.rl_title_bar);
        passwordVisibleIcon = (ImageView) findView2(R.id.password_visible);
        // The role selectors may be absent from the layout; when they are missing, groupRole keeps
        // its member default.
        if (layoutMember != null){
            layoutMember.setOnClickListener(this::selectMemberRole);
        }

        if (layoutTeacher != null){
            layoutTeacher.setOnClickListener(this::selectTeacherRole);
        }
        redcode_close_parent = (AutoRelativeLayout) findView2(R.id.user_regist_redcode_close_parent);
        backParent = (AutoRelativeLayout) findView2(R.id.user_back_parent);
        redcode_close = (ImageView) findView2(R.id.user_regist_redcode_close);
        TextView askRedcodeTv = (TextView) findView2(R.id.ask_code_for_teacher_tv);


        // Both the help text and its highlight colour are picked by VersionSwitch.pickIntByStage,
        // so each stage shows its own wording and colour.
        String normalText = SkinUtils.getString(VersionSwitch.pickIntByStage(R.string.description_have_been_in_inst,R.string.sale_description_have_been_in_inst));
        String orangeText = SkinUtils.getString(VersionSwitch.pickIntByStage(R.string.description_have_been_in_inst_ask_for_via_code_please,
                R.string.sale_description_have_been_in_inst_ask_for_via_code_please));
        askRedcodeTv.setText(SpanHelper.colorFirst(orangeText,normalText,SkinUtils.getColor(VersionSwitch.pickIntByStage(R.color.ls_color_login,R.color.ls_new_color_theme))));
        redcodeEdit = (EditText) findView2(R.id.redcode_edit);
        redcodeBtn = (Button) findView2(R.id.redcode_button);
        noCodeTv = (TextView)findView2(R.id.redcode_no_code_tv);

        setSkinText(noCodeTv, R.string.button_tmall_new_user_apply);
        // In phone-password mode the no-code link and, further down, the password row are hidden,
        // because the password is then derived from the phone number in submitRegister and
        // onRegisterSuccess.
        if (AppBootstrap.isPhonePasswordMode()){
            noCodeTv.setVisibility(View.GONE);
        }else
            noCodeTv.setVisibility(View.VISIBLE);

        redcodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ClickTracker.onFocusChange(v, hasFocus);

                // The hint is cleared while the field has focus and restored from resources when
                // focus leaves.
                if (hasFocus) {
                    redcodeEdit.setHint(""); // 获取到焦点的时候隐藏
                } else {
                    redcodeEdit.setHint(SkinUtils.getString(R.string.description_qzcsr)); // 失去焦点的时候显示
                }
            }
        });

        if (layoutPassword != null){
            if (AppBootstrap.isPhonePasswordMode()){
                layoutPassword.setVisibility(View.GONE);
            }else
                layoutPassword.setVisibility(View.VISIBLE);
        }

        if (passwordEdit != null){
            passwordEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The eye toggle is shown only while the password has at least one character,
                    // so it disappears again when the field is cleared.
                    if (passwordVisibleIcon != null){
                        if (s.length()>0){
                            passwordVisibleIcon.setVisibility(View.VISIBLE);
                        }else
                            passwordVisibleIcon.setVisibility(View.GONE);
                    }
                }
            });
        }

        if (maleTV != null){
            maleTV.setOnClickListener(this::selectMale);
        }
        if (femaleTV != null){
            femaleTV.setOnClickListener(this::selectFemale);
        }
    }

    /**
     * initClickListener
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // None of these views are null-checked, so every layout returned by getLayoutId must
        // contain all of them.
        redcodeBtn.setOnClickListener(this::onRedcodeButtonClick);
        noCodeTv.setOnClickListener(this::onNoCodeClick);
        redcode_close.setOnClickListener(this::onCloseIconClick);
        redcode_close_parent.setOnClickListener(this::onCloseParentClick);
        backParent.setOnClickListener(this::onBackParentClick);
        getCodeBtn.setOnClickListener(this::onVerifyCodeClick);
        confirmBtn.setOnClickListener(this::onConfirmClick);
        passwordVisibleIcon.setOnTouchListener(this::onPasswordVisibleTouch);
    }
    private void onRedcodeButtonClick(View view){
        ClickTracker.onClick(view);
        requestRegCode();
    }
    private void onNoCodeClick(View view){
        ClickTracker.onClick(view);
        // The checks run in priority order: a purchase ban opens UserRegistActivity; otherwise
        // role-select mode or the isProduct17 flag opens role selection with the current
        // full-screen choice; otherwise a configured sign-up URL opens in a page, and with no URL
        // a notice dialog is shown.
        if (AppBootstrap.isCodePurchaseForbidden()){
            UserRegistActivity.start(getHostActivity());
        }else if (AppBootstrap.isSelectRoleRegister() || AppBootstrap.isProduct17()){
            RegistSelectRoleActivity.startSelectRole(getHostActivity(), isFullScreen());
        }else {
            if (!TextUtils.isEmpty(AppGlobals.serviceUrls.SignUpForUrl)) {

                HomePageActivity.launchRegisterPage(activity, AppGlobals.serviceUrls.SignUpForUrl);

            } else {
                showNoRedcodeDialog();
            }
        }
    }

    /**
     * The close icon, its parent and the back area all go through goBack, the same as the system
     * back key.
     */
    private void onCloseIconClick(View view){
        ClickTracker.onClick(view);
        goBack();
    }

    private void onCloseParentClick(View view){
        ClickTracker.onClick(view);
        goBack();
    }

    private void onBackParentClick(View view){
        ClickTracker.onClick(view);
        goBack();
    }

    private void onVerifyCodeClick(View button) {
        ClickTracker.onClick(button);
        // The 60-second countdown starts only when the listener reports true; an invalid phone
        // number reports false without any network call, so the button stays usable.
        sendSmsCode(phoneEdit.getText().toString(), success -> {
            if (success) {
                getCodeBtn.startCountdown(60);
            }
        });
    }

    private void onConfirmClick(View button) {
        ClickTracker.onClick(button);
        // The isProduct17 path sends the SMS code inside a single register request, while the
        // other path first verifies the SMS code on its own and only then registers.
        if (AppBootstrap.isProduct17()){
            validateAndRegister();
        }else
            validatePhoneAndRegister();
    }
    private boolean onPasswordVisibleTouch(View view,MotionEvent event){
        // Acts only on ACTION_UP, and returning true consumes every touch event, so no click
        // handler on the icon also fires. Any input type other than the exact visible-password
        // combination counts as hidden, so the first tap reveals the text.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (passwordEdit.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) { // 现在是隐藏的
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            // The selected state and the icon are flipped together with the input type; since all
            // three change in the same tap, they stay in step.
            if (passwordVisibleIcon.isSelected()) {
                passwordVisibleIcon.setSelected(false);
                setSkinBackground(passwordVisibleIcon, R.drawable.icon_login_eye_close);
            } else {
                passwordVisibleIcon.setSelected(true);
                setSkinBackground(passwordVisibleIcon, R.drawable.icon_login_eye_open);
            }
        }
        return true;
    }

    @Override
    protected void resetState() {
        // Unless a registration succeeded, the user session is reset and the user config reloaded
        // before the base class runs its own reset.
        if (!registered) {
            LoginController.resetUserSession();
            LoginController.reloadUserConfig();
        }
        super.resetState();
    }
    private void showNoRedcodeDialog() {
        MessageDialog dialog = new MessageDialog(this, true);
        dialog.setMessage(SkinUtils.getString(R.string.description_xysrbjyqml));
        dialog.setButtonText(SkinUtils.getString(R.string.button_zdl));
        dialog.show();
    }
    /**
     * add the registered account to the account manager
     */
    private static void addUserToServer(RegisterOption vip, boolean success) {
        // Stores username, password, nickname and role from the option, passes an empty third
        // argument, and takes adminRole from the current session profile, so
        // AppBootstrap.userSession must be set by this point.
        AppBootstrap.accountManager.addUser(vip.username, vip.password, "",
                vip.nickname, vip.role, AppBootstrap.userSession.profile.adminRole);
    }
    /**
     * registerAfterCheck
     */
    private void registerAfterCheck(RegisterOption vip, boolean success) {
        // Runs only after a successful auth login; completeLogin is called with false, and the
        // account is added in its callback.
        if (success) {
            LoginController loginController = new LoginController(getHostActivity());

            loginController.completeLogin(false, success1 -> {
                addUserToServer(vip, success1);
            });
        }
    }
    /**
     * verifySmsAndRegister
     */
    private void verifySmsAndRegister(){
        showLoadingOnUi();
        // Verifies the code against the phone and the app type. On success the loading indicator
        // stays up through submitRegister, which dismisses it; on failure it is dismissed here.
        ServiceRegistry.userService.verifySmsCode(AppUtils.getTextOrNull(phoneEdit), AppUtils.getTextOrNull(codeEdit), AppGlobals.app.appInfo.appType, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception e) {
                if (ErrorHandler.handleResponse(getHostActivity(), serviceResponse, e, SkinUtils.getString(R.string.description_yzmxy), false, true)) {
                    submitRegister();
                } else {
                    dismissLoading();
                }
            }
        });
    }
    /**
     * send sms
     */
    private void sendSmsCode(String phone, BooleanFinishListener finishListener) {
        // The phone number is checked locally first, so a malformed number never reaches the
        // server.
        if (!AppUtils.isValidPhoneNumber(phone)) {
            showLongToast(SkinUtils.getString(R.string.message_tst_input_correct_phone_num));
            finishListener.onFinish(false);
            return;
        }
        // The registration code is sent along with the phone number, which is why a code must have
        // been accepted before this point.
        ServiceRegistry.userService.sendSmsCode(phone, regCode.code, UserService.eSMSType.register, (response, ex) -> {
            finishListener.onFinish(ErrorHandler.handleErrorAndShow(this, response, ex, SkinUtils.getString(R.string.message_tst_send_verify_code), true));
        });
    }
    /**
     * submit regist info to server
     */
    private void submitRegister(){
        String name = AppUtils.getTextOrNull(realNameEdit);
        String phone = AppUtils.getTextOrNull(phoneEdit);
        // In phone-password mode the password is the six characters at indices 5 to 10 of the
        // phone text; for 13812345678 that is 345678. The phone text therefore needs at least 11
        // characters, and onRegisterSuccess derives the same value so the login matches.
        String password = AppBootstrap.isPhonePasswordMode()?AppUtils.getTextOrNull(phoneEdit).substring(5,11):AppUtils.getTextOrNull(passwordEdit);
        // The selected groupRole and the accepted regCode.code travel with the name, phone and
        // password.
        ServiceRegistry.centerService.autonomouslyRegister(name, phone, password, null, 0, groupRole, com.quanevan.service.user.model.eTimeType.end, regCode.code, new ResponseCallback<AutonomouslyRegisterResponse>() {
            @Override
            public void onResult(AutonomouslyRegisterResponse response, Exception e) {
                dismissLoading();
                // The loading indicator is dismissed before the outcome is checked, so it goes
                // away on both success and failure.
                if (ErrorHandler.handleResponse(getHostActivity(), response, e, SkinUtils.getString(R.string.message_tst_register), false, false)) {
                    onRegisterSuccess();

                    registered = true;
                } else {
                    // The message comes from the response, or from the exception when there is no
                    // response. The dialog closes the screen on confirm only for a non-null
                    // response whose code is not -2; with code -2 or no response the user stays on
                    // the form.
                    showErrorDialog(response != null ? response.message : ErrorHandler.getErrorMessage(e, SkinUtils.getString(R.string.message_tst_register)), response != null && response.code != -2);
                }
            }
        });
    }

    /**
     * login after regist
     */
    protected void onRegisterSuccess() {
        LoginController loginController = new LoginController(getHostActivity());
        // 设置动作
        loginController.setAction("", "add_account_action");
        if (AppBootstrap.isPhonePasswordMode()){
            // Uses the same six-character slice of the phone text as submitRegister, so the login
            // password equals the one just registered.
            loginController.login(AppUtils.getTextOrNull(phoneEdit), AppUtils.getTextOrNull(phoneEdit).substring(5,11));
        }else
            loginController.login(AppUtils.getTextOrNull(phoneEdit), AppUtils.getTextOrNull(passwordEdit));
    }
    private void goBack(){

        // When the code panel is visible the screen finishes; when the form is visible it is
        // hidden and the code panel shown again. If neither is visible nothing happens. The
        // non-isProduct17 branch also restores rlTitleBar, which applyRegCodeResult hid.
        if (AppBootstrap.isProduct17()){
            if (group_register_code.getVisibility() == View.VISIBLE){
                finish();
            }else  if (regist_layout.getVisibility() == View.VISIBLE) {
                regist_layout.setVisibility(View.GONE);
                rlTitleContainer.setVisibility(View.GONE);
                group_register_code.setVisibility(View.VISIBLE);
            }
        }else {
            if (redcode_layout.getVisibility() == View.VISIBLE){
                finish();
            }else  if (regist_layout.getVisibility() == View.VISIBLE) {
                regist_layout.setVisibility(View.GONE);
                rlTitleContainer.setVisibility(View.GONE);
                redcode_layout.setVisibility(View.VISIBLE);
                rlTitleBar.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Overriding back means the first press on the form returns to the code panel rather than
        // leaving the screen.
        goBack();
    }

    protected void validatePhoneAndRegister() {
        // Fields are checked in screen order, and the first empty one raises a toast and stops.
        // The password is skipped in phone-password mode because submitRegister derives it from
        // the phone number.
        if (TextUtils.isEmpty(realNameEdit.getText())) {
            showLongToast(SkinUtils.getString(R.string.description_qsrndzsxm));
            return;
        }
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            showLongToast(SkinUtils.getString(R.string.desctiption_qsrxshjzsjh));
            return;
        }
        if (TextUtils.isEmpty(codeEdit.getText())) {
            showLongToast(SkinUtils.getString(R.string.description_qsryzm));
            return;
        }
        if (!AppBootstrap.isPhonePasswordMode() && TextUtils.isEmpty(passwordEdit.getText())){
            showLongToast(SkinUtils.getString(R.string.message_tst_please_enter_password));
            return;
        }
        verifySmsAndRegister();
    }

    protected void validateAndRegister() {
        if (TextUtils.isEmpty(realNameEdit.getText())) {
            showLongToast(SkinUtils.getString(R.string.description_qsrndzsxm));
            return;
        }
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            showLongToast(SkinUtils.getString(R.string.desctiption_qsrxshjzsjh));
            return;
        }
        if (TextUtils.isEmpty(codeEdit.getText())) {
            showLongToast(SkinUtils.getString(R.string.description_qsryzm));
            return;
        }
        // This path always needs a password, regardless of phone-password mode, and also checks
        // its format with ValidationUtils.
        if (TextUtils.isEmpty(passwordEdit.getText())) {
            showLongToast(SkinUtils.getString(R.string.description_qsrmm));
            return;
        }
        if (!ValidationUtils.isValidPassword(passwordEdit.getText().toString())) {
            showLongToast(SkinUtils.getString(R.string.message_tst_password_input_limit));
            return;
        }

        RegisterOption vip = new RegisterOption();
        vip.nickname = realNameEdit.getText().toString();
        vip.username = phoneEdit.getText().toString();
        // There is no confirm field, so repassword is set to the same text as password.
        vip.repassword = vip.password = passwordEdit.getText().toString();
        vip.smsCode = codeEdit.getText().toString();
        vip.regCode = regCode.code;
        vip.registerType = com.quanevan.service.user.model.eRegisterType.mobile;
        vip.gender = isMale?0:1;

        showLongToast(SkinUtils.getString(R.string.message_dia_registing));
        showLoadingOnUi();
        // The result is handled in onRegisterResult together with the option built here, which is
        // reused for the account manager entry.
        ServiceRegistry.userService.register(vip, (authResponse, exception) -> onRegisterResult(vip, authResponse, exception));
    }
    protected void showErrorDialog(String message, boolean isBack) {

        // Confirming closes the screen with RESULT_OK only when isBack is true.
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_qxdj));
        dialog.setMessageText(message);
        dialog.setConfirmButton(SkinUtils.getString(com.quanevan.tyty.common.R.string.button_wzdl_le), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View btn) {
                if (isBack) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        dialog.show();
    }

    private void onRegisterResult(RegisterOption vip, AuthResponse authResponse, Exception e) {
        // On success any user already signed in is logged out first, so the new auth replaces that
        // session; the loading indicator is dismissed on both outcomes.
        if (ErrorHandler.handleErrorAndShow(this, authResponse, e, SkinUtils.getString(R.string.message_tst_register), true)) {

            if (AppBootstrap.userSession!=null&&AppBootstrap.userSession.isUserAvailable()) {
                LoginController.resetUserSession();
                AppUtils.logoutUser(getApplication(), false);
            }
            registered = true;
            // The server from the accepted registration code is attached before
            // AppUtils.onAuthLogin uses the response.
            authResponse.server = server;

            AppUtils.onAuthLogin(activity, authResponse, success -> registerAfterCheck(vip, success));
        }
        dismissLoading();
    }
    /**
     * select role
     */
    private void selectMemberRole(View view){
        ClickTracker.onClick(view);
        // Highlights member with the theme colour and outlined background, dims teacher, and sets
        // groupRole to match; selectTeacherRole mirrors this.
        tvMember.setTextColor(SkinUtils.getColor(R.color.ls_color_theme) );
        ivMember.setImageResource(R.drawable.icon_member_selected_portrait);

        tvTeacher.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        ivTeacher.setImageResource(R.drawable.icon_headmaster_unselect_portrait);

        layoutMember.setBackground(SkinUtils.getDrawable(R.drawable.ls_qp_shape_stroke_theme_radius_30));
        layoutTeacher.setBackground(null);
        groupRole = com.quanevan.service.social.model.eGroupRole.groupMember;
    }

    private void selectTeacherRole(View view){
        ClickTracker.onClick(view);
        tvMember.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        ivMember.setImageResource(R.drawable.icon_member_unselect_portrait);

        tvTeacher.setTextColor(SkinUtils.getColor(R.color.ls_color_theme) );
        ivTeacher.setImageResource(R.drawable.icon_headmaster_selected_portrait);

        layoutTeacher.setBackground(SkinUtils.getDrawable(R.drawable.ls_qp_shape_stroke_theme_radius_30));
        layoutMember.setBackground(null);
        groupRole = com.quanevan.service.social.model.eGroupRole.groupTeacher;
    }
    private void selectMale(View v) {
        ClickTracker.onClick(v);
        // Does nothing when male is already chosen; otherwise it swaps the colours and the
        // selected background and sets isMale. selectFemale is the mirror image.
        if (!isMale){
            maleTV.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
            femaleTV.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));

            maleTV.setBackground(SkinUtils.getDrawable(R.drawable.bg_sex_selected));
            femaleTV.setBackground(null);

            isMale = true;
        }
    }

    private void selectFemale(View v) {
        ClickTracker.onClick(v);
        if (isMale){
            femaleTV.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
            maleTV.setBackground(null);
            maleTV.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));

            femaleTV.setBackground(SkinUtils.getDrawable(R.drawable.bg_sex_selected));
            isMale = false;
        }
    }


    private void applyRegCodeResult(RegCodeResponse response, boolean success) {
        if (success) {
            // Runs only after the startup server switch reports success. On failure the code panel
            // stays visible and regCode stays unset, so the form cannot be reached.
            server = response.regCode.server;
            if (AppBootstrap.isProduct17()){
                group_register_code.setVisibility(View.GONE);
            }else {
                redcode_layout.setVisibility(View.GONE);
                rlTitleBar.setVisibility(View.GONE);
            }
            regist_layout.setVisibility(View.VISIBLE);
            rlTitleContainer.setVisibility(View.VISIBLE);
            regCode = response.regCode;
        }
    }
    private void onRegCodeResponse(RegCodeResponse response, Exception e) {
        // A successful response with no regCode leaves the screen unchanged, and the loading
        // indicator is dismissed in every case.
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqsj))) {
            if (response.regCode != null) {
                AppUtils.switchStartupServer(activity, response.regCode.server, success -> applyRegCodeResult(response, success));
            }
        }
        dismissLoading();
    }
    /**
     * request regCode by user input
     */
    private void requestRegCode() {
        // The code is trimmed both for the emptiness check and for the request, so a
        // whitespace-only entry is refused and surrounding spaces are never sent.
        if (TextUtils.isEmpty(redcodeEdit.getText().toString().trim())) {
            showLongToast(SkinUtils.getString(VersionSwitch.pickIntByStage(R.string.message_bjyqmbnwk,R.string.sale_message_bjyqmbnwk)));
        } else {
            showLoadingOnUi();
            ServiceRegistry.centerService.getRegCode(redcodeEdit.getText().toString().trim(), this::onRegCodeResponse);
        }
    }
}
