/*
 * Registration screen for institution users that takes a phone number, an SMS code and a password,
 * and then signs in automatically. The code button checks the phone number and requests a
 * register-type SMS code, and the button's countdown starts only on success. The register button
 * hands the fields to RegistValidator after temporarily replacing the saved institution code in
 * the shared UserConfig. The completion callback restores that code and then calls login. A
 * successful sign-in goes through AppUtils.onAuthLogin, opens the main class and finishes all
 * activities tracked by the activity manager.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.UserConfig;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.RegistValidator;
import com.quanevan.tyty.inst.customView.GetVerificationButton;

import resource.SkinUtils;

import app.util.ToastUtils;

import tracking.ClickTracker;

/**
 * 机构用户注册
 */
@Deprecated
public class UserRegistActivity extends BaseActivity {

    private EditText pwdEdit;
    private EditText smsCodeEdit;
    private GetVerificationButton getCodeButton;
    private ColorFiltImageView passwordVisibleView;

    /**
     * An invalid number shows a short toast and returns without sending a request.
     */
    private void sendSmsCode(String phoneNum) {
        if (!AppUtils.isValidPhoneNumber(phoneNum)) {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            return;
        }
        ServiceRegistry.userService.sendVerificationCode(phoneNum, null, UserService.eSMSType.register, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                if (ErrorHandler.handleErrorAndShow(UserRegistActivity.this.getHostActivity(), response,
                        e, SkinUtils.getString(com.quanevan.tyty.inst.R.string.tst_q_qiu), true)) {
                    // The callback can arrive after the screen has closed, so the countdown starts
                    // only while the activity is alive.
                    if (isActivityAlive()) {
                        getCodeButton.startCountdown();
                    }
                }
            }
        });

    }

    /**
     * showErrToast is forwarded to ErrorHandler.handleResponse. registerUser calls this method
     * with false.
     */
    private void login(String phoneNum, String passwd, boolean showErrToast) {
        if (!AppUtils.isValidPhoneNumber(phoneNum)) {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(passwd)) {
            showLongToast(SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_qsrmm));
        }

        // Both the sign-in and the follow-up navigation run from callbacks, so this method returns
        // before any result is known.
        ServiceRegistry.userService.signIn(AppBootstrap.isNotRestrictedProduct(),phoneNum, passwd, new ResponseCallback<AuthResponse>() {
            @Override
            public void onResult(AuthResponse response, Exception e) {
                if (ErrorHandler.handleResponse(getHostActivity(), response, e,
                        SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_d_lu), showErrToast, true)) {
                    // On success this opens the app's main class and closes the screens behind
                    // it, as the log-in screens do.
                    AppUtils.onAuthLogin(getHostActivity(), response, (isHostActivityAlive) -> {
                        Intent intent = new Intent(getHostActivity(), AppBootstrap.appHelper.getMainClass());
                        startActivity(intent);
                        AppBootstrap.appSettings.activityManager.finishAll();
                    });
                }
            }
        });
    }

    public static void start(BaseActivity context ) {
        Intent intent = new Intent(context, UserRegistActivity.class);
        context.startActivity(intent);
    }

    /**
     * The validator is created in onCreate with the host activity, so registerUser must not run
     * before onCreate.
     */
    private RegistValidator registValidator;

    /**
     * The same password is passed in two argument positions of startRegist, with null in the
     * position before checkCode.
     */
    private void registerUser( String userName, String password, String checkCode) {

        UserConfig userConfig = AppGlobals.app.userConfig;
        // The original code is held in a final local so the completion callback can write it back.
        final String saveOrganizationCode = userConfig.institutionCode;
        // 注册时临时使用固定的机构号,完成后恢复
        userConfig.institutionCode = "170012";
        // The temporary code is saved before startRegist is called. The original code is saved
        // back only in the callback.
        userConfig.save();

        registValidator.startRegist(this, userName, password, password, null , checkCode, (isHostActivityAlive) -> {

            UserConfig userConfig2 = AppGlobals.app.userConfig;
            // The restore happens whether or not the host activity is alive. Only the login step
            // depends on isHostActivityAlive.
            userConfig2.institutionCode = saveOrganizationCode;
            userConfig2.save();
            if (isHostActivityAlive) {
                // Signs in with the name and password that were just registered, passing false for
                // showErrToast.
                login(userName, password, false);
            }
        });
    }

    private EditText nameEdit;

    private void initView() {
        nameEdit = (EditText) findView2(com.quanevan.tyty.inst.R.id.user_regsit_name_et);

        pwdEdit = (EditText) findView2(com.quanevan.tyty.inst.R.id.user_regist_pwd_et);
        smsCodeEdit = (EditText) findView2(com.quanevan.tyty.inst.R.id.user_regist_smscode_et);
        getCodeButton = (GetVerificationButton) findView2(com.quanevan.tyty.inst.R.id.user_regist_get_code_btn);
        passwordVisibleView = (ColorFiltImageView) findView2(com.quanevan.tyty.inst.R.id.regist_password_visible);
        passwordVisibleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP toggles the field. Returning true consumes every touch event on
                // this view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The visible type is exactly what the visible branch sets. Any other input
                    // type counts as hidden and is switched to visible.
                    if (pwdEdit.getInputType() != (EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | EditorInfo.TYPE_CLASS_TEXT)) {
                        pwdEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);   //设置成可见密码
                    } else {
                        pwdEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);  //设置隐藏密码
                    }
                    // The icon state is tracked separately through isSelected and is not read from
                    // the input type: selected shows ls_display, unselected shows ls_close.
                    if (passwordVisibleView.isSelected()){
                        passwordVisibleView.setSelected(false);
                        setSkinImageSrc(passwordVisibleView,com.quanevan.tyty.inst.R.drawable.ls_close);
                    } else {
                        passwordVisibleView.setSelected(true);
                        setSkinImageSrc(passwordVisibleView,com.quanevan.tyty.inst.R.drawable.ls_display);
                    }

                }
                return true;
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // requestCode receives 60 and a listener whose onRequest sends the code. The
                // countdown itself starts in sendSmsCode's success callback.
                getCodeButton.requestCode(60, new GetVerificationButton.RequestListener() {
                    @Override
                    public void onRequest() {
                        String phoneNum = AppUtils.getTextOrNull(nameEdit);
                        sendSmsCode(phoneNum);
                    }
                });
            }
        });

        ColorFiltButton regist = (ColorFiltButton) findView2(com.quanevan.tyty.inst.R.id.user_regsit_done_btn);
        SkinUtils.setText(regist, com.quanevan.tyty.inst.R.string.button_regist);
        regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                String pwd = AppUtils.getTextOrNull(pwdEdit);
                String smsCode = AppUtils.getTextOrNull(smsCodeEdit);
                // The field values are read at click time and passed on without any checks in this
                // class.
                registerUser(AppUtils.getTextOrNull(nameEdit), pwd, smsCode);
            }
        });

        findView2(com.quanevan.tyty.inst.R.id.user_regist_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.quanevan.tyty.inst.R.layout.activity_user_regist);

        // The validator is built before initView, so it already exists when the register button
        // can be clicked.
        registValidator=new RegistValidator(getHostActivity());

        initView();
    }
}
