/*
 * Lets a user prove ownership of a phone with an SMS code before changing the password. onCreate
 * shows the masked number and either resumes a running resend countdown or sends a new code.
 * Entering the full code verifies it with the user service and, on success, opens
 * UserChangePwdActivity. The countdown state lives in the shared SessionInfo instance, so it
 * carries over when this screen is reopened. A RESULT_OK coming back from the password screen is
 * passed on to whoever started this one.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.UserService;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.SplitEditTextActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.GetVerificationButton;

import callback.BooleanFinishListener;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.lecture.SessionInfo;

public class UserNoteVerificationActivity extends BaseActivity {

        private GetVerificationButton verificationButton;
        private ColorFiltImageView closeButton;
        private TextView phoneTextView;

        private DotsLoadingDialog loadingDialog;
        private String phone;
        private SplitEditTextActivity codeInput;

        /**
         * Returns the first three characters, " **** ", then characters 7 to 10. For example,
         * "12345678901" becomes "123 **** 8901". Strings of 10 or fewer characters give "", and
         * characters past index 10 are dropped.
         */
        public static String maskPhone(String str) {
                StringBuffer sb = new StringBuffer();
                String maskValue;
                if (str.length() > 10) {
                        sb.append(str.substring(0, 3));
                        maskValue = str.substring(3, 7);
                        // The four characters are replaced by themselves as a pattern, so
                        // maskValue always becomes " **** " whatever digits it held.
                        maskValue = maskValue.replace(maskValue, " **** ");
                        sb.append(maskValue);
                        sb.append(str.substring(7, 11));
                        return sb.toString();
                }
                return "";
        }

        /**
         * The dialog is created lazily once and reused on each later verification attempt.
         */
        private void showLoading3() {
                if (loadingDialog == null) {
                        loadingDialog = new DotsLoadingDialog(this, R.layout.dialog_loading);
                }
                loadingDialog.show();
        }

        private void dismissLoading4() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                }
        }

        /**
         * Starts with request code 0. onActivityResult below finishes this screen with RESULT_OK
         * only when the password screen it opens reports RESULT_OK.
         */
        public static void start(final BaseActivity activity ,String phone){
                Intent intent = new Intent(activity,UserNoteVerificationActivity.class);
                intent.putExtra("mobile",phone);
                activity.startActivityForResult(intent,0);
        }

        private void sendSmsCode(String phone, final BooleanFinishListener callback) {
                ServiceRegistry.userService.sendSmsCode(phone, null, UserService.eSMSType.password, new ResponseCallback<ServiceResponse>() {
                        @Override
                        public void onResult(ServiceResponse response, Exception e) {
                                // The listener receives true only when ErrorHandler finds no error
                                // in the response or exception. On error it shows the failure
                                // message.
                                callback.onFinish(ErrorHandler.handleErrorAndShow(activity, response, e, SkinUtils.getString(R.string.message_tst_send_verify_code), true));
                        }
                });
        }

        private void requestVerificationCode() {
                sendSmsCode(phone, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                                if (success) {
                                        // After a successful send, retryCount 2 marks an active
                                        // countdown, and lastUpdate holds the moment it ends, 60
                                        // seconds from now. restoreCountdown checks both values.
                                        SessionInfo.getInstance().retryCount = 2;
                                        SessionInfo.getInstance().lastUpdate = System.currentTimeMillis() + 60 * 1000;
                                        verificationButton.startCountdown(60);
                                }
                        }
                });
        }

        private void restoreCountdown() {
                long lastUpdate = SessionInfo.getInstance().lastUpdate;
                int count = SessionInfo.getInstance().retryCount;
                // A countdown is resumed only when the stored end time is still ahead and
                // retryCount is 2. For example, reopening 20 s after a send gives diff = 40 and no
                // new SMS. If the end time has passed or was never set, a new code is requested.
                // Integer division truncates, so 39.9 s remaining becomes 39.
                if (lastUpdate != 0L && lastUpdate > System.currentTimeMillis() && count == 2) {
                        int diff = (int) ((lastUpdate - System.currentTimeMillis()) / 1000);
                        verificationButton.startCountdown(diff);
                } else {
                        requestVerificationCode();
                }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // The request code is not checked, so any child returning RESULT_OK ends this
                // screen with RESULT_OK.
                if (resultCode == RESULT_OK){
                        UserNoteVerificationActivity.this.setResult(RESULT_OK);
                        finish();
                }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_user_note_verification);
                verificationButton = (GetVerificationButton) findViewById(R.id.verification_btn);
                phoneTextView = (TextView) findView2(R.id.tv_mobile);
                phone = getIntent().getStringExtra("mobile");
                // maskPhone calls length() on the extra, so "mobile" must be present. A number of
                // 10 characters or fewer shows as empty text.
                phoneTextView.setText(maskPhone(phone));
                closeButton = (ColorFiltImageView) findView2(R.id.user_change_pwd_close);
                codeInput = (SplitEditTextActivity) findView2(R.id.split_edit_text);
                restoreCountdown();
                verificationButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                ClickTracker.onClick(v);
                                // A tap during an active countdown only restarts the countdown
                                // with the remaining seconds; a new SMS is sent only once it has
                                // expired.
                                restoreCountdown();
                        }
                });
                closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                ClickTracker.onClick(v);
                                UserNoteVerificationActivity.this.setResult(RESULT_CANCELED);
                                finish();
                        }
                });
                codeInput.setOnTextInputListener(new SplitEditTextActivity.OnTextInputListener() {
                        @Override
                        public void onInputComplete(String text) {
                                String sPhone = phone;
                                String mVerifyCode = text;
                                // Null or empty input is ignored. Otherwise the dialog shows until
                                // the verification response arrives.
                                if (mVerifyCode != null && mVerifyCode.length() > 0){
                                        showLoading3();
                                        ServiceRegistry.userService.verifySmsCode(sPhone, mVerifyCode, false, new ResponseCallback<ServiceResponse>() {
                                                @Override
                                                public void onResult(ServiceResponse response, Exception e) {
                                                        // The dialog is dismissed before the result is
                                                        // checked, so it closes whether verification
                                                        // succeeds or fails.
                                                        dismissLoading4();
                                                        if (ErrorHandler.handleErrorWithMessage(UserNoteVerificationActivity.this.activity, response, e, SkinUtils.getString(R.string.description_jyyzm))) {

                                                                // The password screen receives the phone, the
                                                                // verified code and the isNoteVerifition flag. It is
                                                                // started for a result so that its RESULT_OK can be
                                                                // passed back through onActivityResult.
                                                                Intent intent = new Intent(getHostActivity(),UserChangePwdActivity.class);
                                                                intent.putExtra("isNoteVerifition",true);
                                                                intent.putExtra("phone",phone);
                                                                intent.putExtra("smsCode",mVerifyCode);
                                                                startActivityForResult(intent,0);
                                                        }
                                                }
                                        });
                                }


                        }
                        @Override
                        public void onInputChange(String text, int mVerifyCode) {
                        }
                });



        }
}
