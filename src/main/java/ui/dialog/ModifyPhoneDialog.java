/*
 * A dialog that binds a new mobile number to the current user in two server steps. The code button
 * checks the number locally and asks userService for an SMS code; when the SMS request is handled
 * as a success, onSmsResponse starts a 60-second countdown on the button. Save checks the number
 * and that a code was entered, has the server verify the code, and only after that succeeds calls
 * bindMobile. When the bind succeeds, the number is written into the session's profile and the
 * dialog closes, reporting true to its ResultCallback. The loading dialog is shown before each
 * server call and hidden in each response handler. currentUser is loaded in onCreate, which comes
 * before any click can start this sequence.
 */
package ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.UserService;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.base.GetVerificationButton;

import app.helper.ViewStyleHelper;
import app.session.UserSession;
import app.util.ToastUtils;

import callback.BooleanFinishListener;

import resource.SkinUtils;

import tracking.ClickTracker;

public class ModifyPhoneDialog extends Dialog {
    private BaseActivity activity;
    private ResultCallback listener;

    private ImageView cancelButton;
    private TextView titleView;
    private EditText phoneInput, codeInput;
    private GetVerificationButton codeButton;
    private ColorFiltButton saveButton;

    private DotsLoadingDialog loadingDialog;

    private UserSession currentUser;

    public ModifyPhoneDialog(BaseActivity context, ResultCallback resultCallback) {
        super(context, R.style.DiscoverDialog);
        activity = context;
        listener = resultCallback;
    }

    private void bindMobile(String mobile, String verifyCode, final BooleanFinishListener finishListener) {
        showLoading();
        // Only the success path calls finishListener, so on failure the dialog stays open and
        // ResultCallback is never called.
        ServiceRegistry.userService.bindMobile(mobile, verifyCode, null, (response, exception) -> onBindResponse(mobile,finishListener, response,exception));
    }

    private void requestVerifyCode(String mobile) {
        if (!AppUtils.isValidPhoneNumber(mobile)) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_input_correct_phone_num));
            return;
        }
        // Nothing in this method blocks repeated requests; the countdown starts only in
        // onSmsResponse after the request succeeds.
        ServiceRegistry.userService.sendSmsCode(mobile, null, UserService.eSMSType.bind,(response, exception) -> onSmsResponse(response,exception));
    }

    private void notifyResult(boolean result) {
        dismiss();
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closed.
        listener.onResult(result);
    }

    private void setListeners() {
        cancelButton.setOnClickListener(view -> onCancelClick(view));
        saveButton.setOnClickListener(view -> onSaveClick(view));
        codeButton.setOnClickListener(view -> onCodeClick(view));
    }

    private void findViews() {
        titleView = findViewById(R.id.mdialog_title_tv);
        phoneInput = findViewById(R.id.input_bind_mobile);
        codeInput = findViewById(R.id.input_bind_verify_code);
        codeButton = findViewById(R.id.get_verify_code_btn);
        saveButton = findViewById(R.id.dialog_save_info_btn);
        cancelButton = findViewById(R.id.dialog_top_right_cancel_btn);
        // Only non-portrait apps give the title the white background with rounded top corners.
        if (!AppBootstrap.isPortraitApp()) {
            SkinUtils.setViewBackground(titleView, R.drawable.dialog_bg_ls_white_new_top_radius);
        }
    }

    private void onBindResponse(final String mobile,final BooleanFinishListener finishListener,ServiceResponse response, Exception exception) {
        hideLoading();
        // A true result is taken as success. Only then is the new number stored in the in-memory
        // session profile, and the stored value is the number that was submitted, not one returned
        // by the server.
        if (ErrorHandler.handleErrorAndShow(activity, response, exception, SkinUtils.getString(R.string.message_tst_bind_phone), true)) {
            currentUser.profile.mobile = mobile;
            finishListener.onFinish(true);
        }
    }

    private void onSmsResponse(ServiceResponse response, Exception exception) {
        if (ErrorHandler.handleErrorAndShow(activity, response, exception, SkinUtils.getString(R.string.description_yzmfs), true)) {
            // When the request is not handled as a success but a response exists, its message is
            // shown as a long toast. With no response, nothing more is shown here.
            codeButton.startCountdown(60);
        } else if (response != null) {
            ToastUtils.showLongToast(activity, response.message);
        }
    }

    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    private void onSaveClick(View v) {
        ClickTracker.onClick(v);
        // The trimmed inputs are sent, so leading or trailing spaces are dropped from both the
        // number and the code.
        submitVerify(phoneInput.getText().toString().trim(), codeInput.getText().toString().trim(), ifDelete -> notifyResult(ifDelete));
    }

    private void onCodeClick(View v) {
        ClickTracker.onClick(v);
        requestVerifyCode(phoneInput.getText().toString().trim());
    }

    private void onVerifyResponse(final String mobile,final String verifyCode,final BooleanFinishListener finishListener,ServiceResponse response, Exception exception) {
        hideLoading();
        // The loading dialog is hidden before bindMobile shows it again for the second request.
        if (ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(R.string.description_yzyzm))) {
            bindMobile(mobile,verifyCode,finishListener);
        }
    }

    private void showLoading() {
        // The loading dialog is created only on first use and reused after that.
        if (loadingDialog == null)
            loadingDialog = new DotsLoadingDialog(activity);
        loadingDialog.show();
    }

    private void submitVerify(final String mobile, final String verifyCode, final BooleanFinishListener finishListener) {
        if (!AppUtils.isValidPhoneNumber(mobile)) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_input_correct_phone_num));
            return;
        }

        // TextUtils.isEmpty treats both null and the empty trimmed string as missing.
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_verification_code_must_filled), Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading();
        ServiceRegistry.userService.checkVerifyCode(mobile, verifyCode, true, (response, exception) -> onVerifyResponse(mobile,verifyCode,finishListener,response,exception));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_phone);

        findViews();
        setListeners();

        loadCurrentUser();

        ViewStyleHelper.setupDialogWindowDefault(this);
    }

    private void hideLoading() {
        // This assumes showLoading has already created loadingDialog, which holds because each
        // response handler only runs after its request was started behind showLoading.
        loadingDialog.dismiss();
    }

    private void loadCurrentUser() {
        currentUser = AppBootstrap.userSession;
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }
}
