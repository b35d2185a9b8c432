/*
 * Collects a phone number for SMS login, looks up the user server that owns it, then opens the
 * code-verification screen. initView binds the views, prefills the last saved phone and wires
 * every listener. A login tap validates the number, checks the privacy agreement and calls
 * fetchServerList, whose callback chooses the next screen. The action key from the launching
 * Intent decides whether the back area shows, and it is passed to the other login screens.
 * onCreate must create loginHelper before initView binds it; onDestroy removes the keyboard
 * listener and releases the helper.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLoginType;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.user.model.SServer;
import com.quanevan.service.user.model.UserServerResponse;
import com.quanevan.tyty.common.app.AccountManager;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.KeyboardScrollHelper;
import com.quanevan.tyty.common.tools.PrivacyAgreementHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.activity.UserLoginNoteVerificationActivityPort;
import com.zhy.autolayout.AutoRelativeLayout;

import callback.BooleanFinishListener;

import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.lecture.LoginRedirector;

import app.util.ToastUtils;

public class UserLoginNoteVerificationActivity extends BaseActivity implements View.OnClickListener{

        /**
         * Keeps the listener added in onCreate so that onDestroy can remove the same instance from
         * the decor view's tree observer.
         */
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener4;


        protected ColorFiltImageView mobileLoginIcon;
        protected TextView mobileLoginText;
        private TextView registTextView;
        private TextView scanCodeLoginText;

        protected View loginCheckBoxLayout;
        protected ColorFiltCheckBox loginCheckBox;
        protected TextView loginCheckBoxText;
        private ImageView instIconBg;
        private View mainLayout;

        protected  PrivacyAgreementHelper loginHelper;

        protected ColorFiltButton loginButton;
        private EditText phoneInput;
        private AutoRelativeLayout backParent;

        private ColorFiltImageView clearButton;


        /**
         * Replaced in initView by the Intent extra "login_action_key", which may be null if the
         * launcher did not set it.
         */
        private String actionKey = "";

        /**
         * Only the text color changes. The button stays clickable whatever the input, and the
         * click handler re-validates the number itself.
         */
        protected void updateLoginButton(boolean enable) {
                loginButton.setTextColor(SkinUtils.getColor(enable ? R.color.text_button_login_color : R.color.ls_color_4_alpha_white));
        }

        private void hideSoftInput() {
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例
                if (imm.isActive()) {
                        // 如果开启
                        if (getCurrentFocus() != null
                                && getCurrentFocus().getWindowToken() != null) {
                                // 隐藏键盘

                                imm.hideSoftInputFromWindow(
                                        getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                }
        }

        /**
         * Prefilled from the saved login phone, then replaced with the trimmed input on each login
         * tap. The lookup callback uses the value captured at tap time, not this field.
         */
        private String lastPhone;

        /**
         * Hides the keyboard using the clicked view's window token before finishing, so the
         * keyboard does not outlive the closed screen.
         */
        private void closeOnClick(final View v) {
                ClickTracker.onClick(v);
                InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                finish();
        }

        /**
         * isMain selects this class or UserLoginNoteVerificationActivityPort as the target. The
         * login action goes under "login_action_key", the key initView reads back.
         */
        public static void start(final BaseActivity activity, boolean isMain, String loginAction)
        {
                Intent intent = new Intent(activity, isMain?UserLoginNoteVerificationActivity.class:UserLoginNoteVerificationActivityPort.class);
                intent.putExtra("login_action_key", loginAction);
                activity.startActivity(intent);
        }


        private void initView() {



                registTextView = (TextView) findViewById(R.id.regist_tv);
                // These three views are passed to loginHelper.bind below, so loginHelper must
                // already exist; onCreate creates it before calling initView.
                loginCheckBoxLayout = findView2(R.id.login_checkbox_layout);
                loginCheckBox = (ColorFiltCheckBox) findView2(R.id.login_checkbox);
                loginCheckBoxText = (TextView) findView2(R.id.login_checkbox_text);
                loginHelper.bind(loginCheckBoxLayout, loginCheckBox, loginCheckBoxText);
                phoneInput = (EditText) findViewById(R.id.input_username_edittext);

                loginButton = (ColorFiltButton) findViewById(R.id.login_btn);
                clearButton = (ColorFiltImageView) findViewById(R.id.cfiv_clear);
                instIconBg = (ImageView) findViewById(R.id.inst_icon_bg);
                mobileLoginIcon = (ColorFiltImageView) findViewById(R.id.cfiv_mobile_login);
                if (mobileLoginIcon != null){
                        mobileLoginIcon.setOnClickListener(this);
                }
                mobileLoginText = (TextView) findViewById(R.id.tv_mobile_login);
                if (mobileLoginText != null){
                        mobileLoginText.setOnClickListener(this);
                }
                scanCodeLoginText = (TextView) findViewById(R.id.tv_scanning_code_login);
                if (scanCodeLoginText != null){
                        scanCodeLoginText.setOnClickListener(this);
                }
                mainLayout = (AutoRelativeLayout) findViewById(R.id.login_main_layout);

                actionKey = getIntent().getStringExtra("login_action_key");
                // The prefilled text is set before the TextWatcher is attached further down. The
                // watcher does not fire for it, so the button color and clear icon are set by hand
                // here.
                lastPhone = AccountManager.getLastSaveLoginPhone(getApplicationContext());
                if (null != lastPhone) {
                        phoneInput.setText(lastPhone);
                        // Prefill shows the clear icon only for an 11-character number. Once the
                        // user types, the watcher shows it for any non-empty text. A saved
                        // 8-character phone, for example, is filled in with the icon hidden until
                        // the first edit.
                        updateLoginButton(lastPhone.length() == 11);
                        if (lastPhone.length() == 11) {
                                clearButton.setVisibility(View.VISIBLE);
                        }
                }

                if (AppBootstrap.isDebug) {
                        registTextView.setText(SkinUtils.getString(R.string.title_yhzc));
                }

                backParent = (AutoRelativeLayout) findView2(R.id.user_back_parent);
                // The back area appears only when the action key is an add-account action;
                // otherwise the screen offers no back control of its own.
                backParent.setVisibility(LoginRedirector.isAddAccountAction(actionKey) ? View.VISIBLE : View.GONE);
                backParent.setOnClickListener(v -> {
                        closeOnClick(v);
                });

                registTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                ClickTracker.onClick(v);
                                // Registration is blocked until the privacy agreement is accepted.
                                // interceptIfNotAgreed returns true when it intercepted the tap.
                                if(loginHelper.interceptIfNotAgreed(registTextView)) return;

                                // Debug builds open the in-app registration screen with an empty
                                // phone. Other builds open the entry activity that appHelper
                                // returns for the current skin setting.
                                if (AppBootstrap.isDebug) {
                                        INSTUserRegistActivity.launch(getHostActivity(), "", isSkinEnabled());
                                }
                                else {
                                        startActivity(new Intent(getHostActivity(), AppBootstrap.appHelper.getEntryActivity(isSkinEnabled())));
                                }

                        }
                });
                phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                                ClickTracker.onFocusChange(v, hasFocus);
                                if (hasFocus) { //输入时消除hint
                                        phoneInput.setHint("");
                                } else { // hint显示
                                        phoneInput.setHint(SkinUtils.getString(R.string.description_qsrsjh));
                                }
                        }
                });

                // The 11-character rule here only recolors the button. The real acceptance check
                // is AppUtils.isValidPhoneNumber in the login tap.
                phoneInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                                updateLoginButton(s.length() == 11);
                                if (s.length()>0){
                                        clearButton.setVisibility(View.VISIBLE);
                                } else {
                                        clearButton.setVisibility(View.INVISIBLE);
                                }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                                // Every edit first greys the button and hides the clear icon, then
                                // afterTextChanged recomputes both. For example, typing the 11th
                                // digit goes false, then true; deleting down to 10 ends false with
                                // the icon still visible.
                                updateLoginButton(false);
                                clearButton.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {

                        }
                });
                clearButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                ClickTracker.onClick(v);
                                // Clearing the text triggers the watcher, which greys the button
                                // and hides the clear icon because the length becomes 0.
                                phoneInput.setText("");
                        }
                });
                loginButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                ClickTracker.onClick(v);
                                // The keyboard is hidden and any playing sound stopped before
                                // validation, so this happens even when the number is then
                                // rejected.
                                hideSoftInput();
                                AppBootstrap.soundManager.stop();

                                // The trimmed value is stored in lastPhone, so leading or trailing
                                // spaces do not count against the number.
                                lastPhone = phoneInput.getText().toString().trim();
                                if (AppUtils.isValidPhoneNumber(lastPhone)) {
                                        // The phone is validated before the agreement check. An
                                        // invalid number gets the toast even if the agreement is
                                        // not accepted.
                                        if(loginHelper.interceptIfNotAgreed(loginButton)) return;

                                        // The listener captures this final copy, so a later tap
                                        // that overwrites lastPhone does not change the number
                                        // this lookup continues with.
                                        final String phone = lastPhone;
                                        fetchServerList(phone, new BooleanFinishListener(){
                                                @Override
                                                public void onFinish(boolean succeeded) {
                                                        // In debug, a number without a server goes to
                                                        // registration prefilled with the phone. Otherwise a
                                                        // failure only leaves the toast that fetchServerList
                                                        // showed.
                                                        if(AppBootstrap.isDebug)
                                                        {
                                                                if (succeeded){
                                                                        UserInputVerificationActivity.startWithPhone(getHostActivity(), phone, isSkinEnabled());
                                                                }
                                                                else {
                                                                        INSTUserRegistActivity.launch(getHostActivity(), phone, isSkinEnabled());
                                                                }
                                                        }
                                                        else {
                                                                if (succeeded){
                                                                        UserInputVerificationActivity.startWithPhone(getHostActivity(), phone, isSkinEnabled());
                                                                }
                                                        }
                                                }
                                        });
                                        // These run as soon as the lookup is issued, without
                                        // waiting for its result, so the phone login type is set
                                        // and cloud sync started even if the lookup finds no
                                        // server.
                                        AppBootstrap.kidsSetting.setLoginType(eLoginType.phone);
                                        AppBootstrap.cloudSync.start();
                                } else {
                                        ToastUtils.makeToast(UserLoginNoteVerificationActivity.this, SkinUtils.getString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
                                }
                        }
                });
        }

        @Override
        public void onClick(View v) {
                ClickTracker.onClick(v);
                int id = v.getId();
                // Switching to the other login method passes the same action key on and finishes
                // this screen. The scan-code option below leaves this screen on the back stack.
                if (id == R.id.cfiv_mobile_login || id == R.id.tv_mobile_login) {
                        UserLoginRegistActivity.start(getHostActivity(), actionKey, isSkinEnabled());
                        finish();
                } else if (id == R.id.tv_scanning_code_login) {
                        ScanCodeToLoginActivity.start(this, actionKey);
                }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(getLayoutId());
                loginHelper = new PrivacyAgreementHelper(getHostActivity());

                initView();
                // Keyboard-aware scrolling of the main layout is installed only outside product 17
                // and only when skinning is enabled. The value passed is 80 after scaleX.
                if (!AppBootstrap.isProduct17() && isSkinEnabled()) {
                        KeyboardScrollHelper helper = new KeyboardScrollHelper(getHostActivity());
                        layoutListener4 = helper.watchKeyboard(mainLayout, AppBootstrap.appRuntime.dimenScaler.scaleX(80), null);
                        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener4);
                }
                // An update check runs only while appRuntime.updateChecked is false; its
                // completion result is ignored.
                if (!AppBootstrap.appRuntime.updateChecked) {
                        AppUtils.checkUpdate(activity, true, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                }
                        });
                }
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                // layoutListener4 is null when the keyboard helper was not installed in onCreate,
                // so the removal is skipped.
                if (layoutListener4 != null) {
                        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener4);
                }
                if(loginHelper!=null){
                        loginHelper.release();
                }
                // The field is nulled after release; any listener still firing after destruction
                // would see null here.
                loginHelper = null;
        }

        /**
         * onCreate inflates whatever this returns, so a subclass can override it to use another
         * layout.
         */
        protected int getLayoutId() {
                return R.layout.user_sms_verification_login_layout;
        }

        private void fetchServerList(String phone, final BooleanFinishListener callback){
                ServiceRegistry.centerService.queryUserServers(phone, new ResponseCallback<UserServerResponse>() {
                        @Override
                        public void onResult(UserServerResponse response, Exception e) {
                                // Success depends only on the server list in the response: a null
                                // or empty list gives the no-registration toast and false.
                                // Otherwise the first server's domain is made the user server
                                // before true is reported.
                                List<SServer> subServers = response.servers;
                                if (subServers != null && subServers.size() > 0) {
                                        AppGlobals.updateUserServer(response.servers.get(0).domain, true);
                                        callback.onFinish(true);
                                } else {
                                        ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.description_no_regist_alert));
                                        callback.onFinish(false);
                                }
                        }
                });
        }
}
