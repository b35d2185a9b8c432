/*
 * Binds a phone number to the user in two server steps, each guarded by local checks. Tapping the
 * code button validates the trimmed number, asks the user service for a bind SMS code, and starts
 * the button's countdown on success. Tapping save validates the number and code, verifies the code
 * with the service, and only after that succeeds calls bindMobile. A successful bind notifies the
 * optional PhoneListener and closes the dialog. Each step continues only when ErrorHandler returns
 * true for its response.
 */
package app.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.UserService;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.base.GetVerificationButton;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

public class BindPhoneDialog extends Dialog implements View.OnClickListener {
    private BaseActivity activity;
    private GetVerificationButton verifyButton;
    private PhoneListener listener;
    private EditText phoneInput;
    private EditText codeInput;

    public interface PhoneListener {
        void onPhoneBound(String phone);
    }

    public BindPhoneDialog(BaseActivity c){
        super(c, R.style.DiscoverDialog);
        this.activity=c;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.quanevan.tyty.inst.R.layout.dialog_edit_mobile_layout);

        findViewById(com.quanevan.tyty.inst.R.id.dialog_top_right_cancel_btn).setOnClickListener(this);

        verifyButton = (GetVerificationButton) findViewById(com.quanevan.tyty.inst.R.id.get_verify_code_btn);
        verifyButton.setOnClickListener(this);
        verifyButton.setTextColor(SkinUtils.getColor(com.quanevan.tyty.inst.R.color.ls_my_profile_text_color6));

        findViewById(com.quanevan.tyty.inst.R.id.dialog_save_info_btn).setOnClickListener(this);

        phoneInput = (EditText) findViewById(com.quanevan.tyty.inst.R.id.input_bind_mobile);
        codeInput = (EditText) findViewById(com.quanevan.tyty.inst.R.id.input_bind_verify_code);

        ViewStyleHelper.setupDialogWindowDefault(this);
    }

    /**
     * Dispatches on view id. Both the submit and code-request paths read the phone field fresh and
     * trimmed, so the number verified and bound is whatever the field holds at save time, even if
     * it changed after a code was sent.
     */
    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        int viewId = view.getId();
        if (viewId == com.quanevan.tyty.inst.R.id.dialog_top_right_cancel_btn) {
            dismiss();
        } else if(viewId == com.quanevan.tyty.inst.R.id.dialog_save_info_btn) {
            String mobile = phoneInput.getText().toString().trim();
            String verifyCode = codeInput.getText().toString().trim();
            submitBind(mobile, verifyCode);
        } else if(viewId == com.quanevan.tyty.inst.R.id.get_verify_code_btn) {
            String mobile = phoneInput.getText().toString().trim();
            requestVerifyCode(mobile);
        }
    }

    /**
     * An invalid number only shows a toast and sends nothing. The loading indicator shown before
     * the request is dismissed first thing in the callback, whatever the outcome.
     */
    private void requestVerifyCode(String mobile) {
        if (AppUtils.isValidPhoneNumber(mobile)) {
            activity.showLoadingOnUi();
            ServiceRegistry.userService.sendSmsCode(mobile, null, UserService.eSMSType.bind, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse serviceReponse, Exception e) {
                    activity.dismissLoading();
                    // The countdown is started with 60 only when the handler returns true, so a
                    // failed send does not start it.
                    if (ErrorHandler.handleErrorAndShow(activity, serviceReponse, e, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_yzmfs), true)) {
                        verifyButton.startCountdown(60);
                    }
                }
            });
        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_please_input_valid_phone_number), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks run in order: phone validity first, then a non-empty code. Either failure shows a
     * toast and makes no request.
     */
    private void submitBind(String mobile, String code) {
        if(AppUtils.isValidPhoneNumber(mobile)) {
            if(TextUtils.isEmpty(code)) {
                ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_qsryzm), Toast.LENGTH_SHORT).show();
                return;
            }
            activity.showLoadingOnUi();
            ServiceRegistry.userService.verifySmsCode(mobile, code, true, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse serviceReponse, Exception e) {
                    activity.dismissLoading();
                    // Binding is chained inside this callback so it runs only after the code has
                    // been verified. The same mobile and code are then sent again to bindMobile.
                    if (ErrorHandler.handleErrorWithMessage(activity, serviceReponse, e, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_yzyzm))) {
                        bindPhone(mobile, code);
                    }
                }
            });

        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_please_input_valid_phone_number), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs without its own loading indicator, since the verification callback already dismissed
     * it. The listener is read only when the bind succeeds, so setting it any time before then is
     * enough.
     */
    private void bindPhone(String mobile, String code) {
        ServiceRegistry.userService.bindMobile(mobile, code, null, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceReponse, Exception e) {
                if (ErrorHandler.handleErrorAndShow(activity, serviceReponse, e, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_bind_phone), true)) {
                    if(listener!=null) listener.onPhoneBound(mobile);
                    // Qualified with the outer class because this runs inside the anonymous
                    // callback.
                    BindPhoneDialog.this.dismiss();
                }
            }
        });
    }

    public void setListener(PhoneListener listener) {
        this.listener = listener;
    }

}
