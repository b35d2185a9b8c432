package com.quanevan.tyty.common.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.tyty.common.R;

import app.util.ToastUtils;
import callback.BooleanFinishListener;
import resource.SkinUtils;

/**
 * Registration by mobile number: checks what the user typed (telling what is wrong), then registers.
 */
public class RegistValidator {
    private static final int MOBILE_LENGTH = 11;
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 20;

    private final Activity host;

    public RegistValidator(Activity host) {
        this.host = host;
    }

    /** Whether the number and the passwords can be sent; else a toast says what is wrong. */
    public static boolean validate(Context context, String userName, String pwd, String repPwd) {
        int message = 0;
        if (TextUtils.isEmpty(userName)) {
            message = R.string.message_mobile_number_can_not_be_null;
        } else if (userName.length() != MOBILE_LENGTH || !TextUtils.isDigitsOnly(userName)) {
            message = R.string.message_tst_input_correct_phone_num;
        } else if (TextUtils.isEmpty(pwd)) {
            message = R.string.message_tst_password_can_not_null;
        } else if (pwd.length() < PASSWORD_MIN || pwd.length() > PASSWORD_MAX) {
            message = R.string.message_tst_password_input_limit;
        } else if (!pwd.equals(repPwd)) {
            message = R.string.message_tst_password_different_twice;
        }
        if (message != 0) {
            ToastUtils.showToast(context, message);
            return false;
        }
        return true;
    }

    /**
     * Registers the number once it passes validate. onRegistered hears only of a successful registration,
     * with whether the screen that asked is still open.
     */
    public void startRegist(final Activity activity, String userName, String pwd, String repPwd, String text4,
                            String verifyCode, final BooleanFinishListener onRegistered) {
        if (!validate(activity, userName, pwd, repPwd)) {
            return;
        }
        ServiceRegistry.userService.registerMobile(userName, pwd, repPwd, eRegisterType.mobile, text4 != null ? text4 : "",
                verifyCode, (response, error) -> {
                    if (ErrorHandler.handleErrorWithMessage(host, response, error, SkinUtils.getString(R.string.message_tst_register))
                            && onRegistered != null) {
                        onRegistered.onFinish(!activity.isFinishing() && !activity.isDestroyed());
                    }
                });
    }
}
