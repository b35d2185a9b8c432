/*
 * A dialog that binds a phone number to the signed-in user in three server steps. "Get code"
 * checks the number's format and asks the user service to send an SMS code; on success it starts
 * the button's countdown. Confirm checks the number and code locally, then verifies the code with
 * the server. Only after that succeeds does it bind the number, update and save the cached
 * profile, report success to the caller's BooleanFinishListener and close. When a server step
 * fails, ErrorHandler is given the result and the dialog stays open.
 */
package app.dialog5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.UserService;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.base.GetVerificationButton;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;
import resource.SkinUtils;
import app.util.ToastUtils;
import tracking.ClickTracker;

public class BindPhoneDialog extends CommonDialog {

    /**
     * May be null; the wrapper built in onCreate checks it before forwarding.
     */
    private BooleanFinishListener callback;

    public BindPhoneDialog(BaseActivity activity, BooleanFinishListener callback) {
        super(activity);
        this.callback = callback;
    }

    private EditText mobileInput;
    private EditText codeInput;

    private GetVerificationButton getCodeButton;

    private void requestVerifyCode(String mobile) {
        // A malformed number stops here with a short toast, before any request is sent.
        if (!AppUtils.isValidPhoneNumber(mobile)) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            return;
        }
        ServiceRegistry.userService.sendVerifyCode(mobile, null, UserService.eSMSType.bind, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                // Only when handleErrorAndShow returns true is startCountdown called, with 60.
                if (ErrorHandler.handleErrorAndShow(getActivity(), response, exception, SkinUtils.getString(R.string.description_yzmfs), true)) {
                    getCodeButton.startCountdown(60);
                } else if (response != null) {
                    // On failure with a response, the server's own message is also shown as a long
                    // toast; a failure with no response gets no extra toast here.
                    ToastUtils.makeToast(getActivity(), response.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The same mobile and pin are checked here and then passed unchanged to bindPhoneNumber.
     */
    private void verifyCode(String mobile, String pin, BooleanFinishListener callback) {
        if (!AppUtils.isValidPhoneNumber(mobile)) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pin)) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_verification_code_must_filled), Toast.LENGTH_SHORT).show();
            return;
        }

        ServiceRegistry.userService.checkVerifyCode(mobile, pin, true, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, SkinUtils.getString(R.string.description_yzyzm))) {
                    // The bind request is sent only after the code check has succeeded.
                    bindPhoneNumber(mobile, pin, callback);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_bind_phone);

        this.mobileInput = (EditText) findViewById(R.id.input_bind_mobile);
        this.codeInput = (EditText) findViewById(R.id.input_bind_verify_code);
        this.getCodeButton = findViewById(R.id.get_verify_code_btn);

        setTitleText(SkinUtils.getString(R.string.description_bdsjh));

        this.getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Whitespace is trimmed before the format check, so pasted numbers with spaces
                // around them still pass.
                String phone = mobileInput.getText().toString().trim();
                requestVerifyCode(phone);
            }
        });
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                String phone = mobileInput.getText().toString().trim();
                String verifyCode = codeInput.getText().toString().trim();
                // Forwards the result to the caller's listener, if one is set, and then dismisses;
                // bindPhoneNumber calls it only after a successful bind, always with true.
                verifyCode(phone, verifyCode, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if(callback != null){
                            callback.onFinish(success);
                        }
                        dismiss();
                    }
                });
            }
        });
    }

    private void bindPhoneNumber(String mobile, String pin, BooleanFinishListener callback) {
        ServiceRegistry.userService.bindMobile(mobile, pin, null, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                if (ErrorHandler.handleErrorAndShow(getActivity(), response, exception, SkinUtils.getString(R.string.message_tst_bind_phone), true)) {
                    // 更新缓存中的数据
                    MyProfile myProfile = AppBootstrap.userSession.profile;
                    // Writes the new number into the session's cached profile and saves it, so
                    // that the cached copy matches the server.
                    myProfile.mobile = mobile;
                    myProfile.save();

                    // Here callback is the wrapper from onCreate, which also closes the dialog.
                    callback.onFinish(true);
                }
            }
        });
    }
}
