package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * Sets a new password, typed twice. Opened from SMS verification (UserNoteVerificationActivity,
 * extras "isNoteVerifition", "phone" and "smsCode"), the password is reset with the verified
 * phone and code; opened from the profile of an account without a phone number, the signed-in
 * user's password is set by user id. Success returns RESULT_OK.
 */
public class UserChangePwdActivity extends BaseActivity {
    private static final String EXTRA_VERIFIED = "isNoteVerifition";
    private static final String EXTRA_PHONE = "phone";
    private static final String EXTRA_SMS_CODE = "smsCode";

    private EditText newPwdInput;
    private EditText newPwd2Input;

    /** Opens the screen for the signed-in user; callback (may be null) gets the result. */
    public static void start(BaseActivity activity, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, UserChangePwdActivity.class);
        if (callback != null) {
            activity.startActivityWithCallback(intent, callback);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(this);
        titleView.setText(SkinUtils.getString(R.string.title_czmm));
        root.addView(titleView);

        newPwdInput = createPasswordInput(SkinUtils.getString(R.string.description_qsrxmm));
        root.addView(newPwdInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        newPwd2Input = createPasswordInput(SkinUtils.getString(R.string.description_qqrxmm));
        root.addView(newPwd2Input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button confirmButton = new Button(this);
        confirmButton.setText(SkinUtils.getString(R.string.button_q_ding));
        confirmButton.setOnClickListener(v -> onConfirmClick());
        root.addView(confirmButton);

        setContentView(root);
    }

    private EditText createPasswordInput(String hint) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return input;
    }

    /** Empty input is refused first, then two entries that differ. */
    private void onConfirmClick() {
        String newPwd = newPwdInput.getText().toString().trim();
        String newPwd2 = newPwd2Input.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwd2)) {
            showLongToastById(R.string.message_mmbnwk);
            return;
        }
        if (!newPwd.equals(newPwd2)) {
            showLongToastById(R.string.message_tst_password_different_twice);
            return;
        }
        Intent intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_VERIFIED, false)) {
            ServiceRegistry.userService.resetPassword(intent.getStringExtra(EXTRA_PHONE), intent.getStringExtra(EXTRA_SMS_CODE), newPwd,
                    (response, e) -> onPasswordSaved(response, e));
        } else {
            ServiceRegistry.userService.resetPassword(AppBootstrap.userSession.profile.userId, newPwd,
                    (response, e) -> onPasswordSaved(response, e));
        }
    }

    private void onPasswordSaved(ServiceResponse response, Exception e) {
        if (ResponseChecker.handleErrorAndShow(this, response, e, SkinUtils.getString(R.string.description_czmm), true)) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
