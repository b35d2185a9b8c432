package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.scanCode.model.eQrCodeStatus;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.activity.ScanCodeDetermineLoginActivityPort;

import app.util.ToastUtils;
import app.version.VersionSwitch;
import resource.SkinUtils;

/**
 * The phone's side of a log-in by QR code (ScanLoginHelper scans the code another device shows).
 * It tells the outcome of the scan: the code can't be used any more, it belongs to another
 * account, it isn't a log-in code, or, for a good code, asks whether to log the other device in;
 * confirming marks the code confirmed on the server, which logs that device in. The screen closes
 * with RESULT_OK once the log-in is confirmed, RESULT_CANCELED otherwise.
 */
public class ScanCodeDetermineLoginActivity extends BaseActivity {

    private static final String KEY_STATE = "kScanLoginState";
    private static final String KEY_QR_CODE = "kQrCode";

    private static final int STATE_CONFIRM = 0;
    private static final int STATE_CANNOT_LOGIN = 1;
    private static final int STATE_ACCOUNT_MISMATCH = 2;
    private static final int STATE_SCAN_FAILED = 3;

    private String qrCode;

    /** The scanned code is good: asks whether to log the device that shows it in. */
    public static void showConfirmLogin(BaseActivity activity, String qrCode, ActivityResultDispatcher.ResultCallback callback) {
        open(activity, STATE_CONFIRM, qrCode, callback);
    }

    /** The code has been used or has expired. */
    public static void showCannotLogin(BaseActivity activity, ActivityResultDispatcher.ResultCallback callback) {
        open(activity, STATE_CANNOT_LOGIN, null, callback);
    }

    /** The code was made for another account than the one logged in here. */
    public static void showAccountMismatch(BaseActivity activity, ActivityResultDispatcher.ResultCallback callback) {
        open(activity, STATE_ACCOUNT_MISMATCH, null, callback);
    }

    /** What was scanned is not a log-in code. */
    public static void showScanFailed(BaseActivity activity, ActivityResultDispatcher.ResultCallback callback) {
        open(activity, STATE_SCAN_FAILED, null, callback);
    }

    private static void open(BaseActivity activity, int state, String qrCode, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(ScanCodeDetermineLoginActivity.class, ScanCodeDetermineLoginActivityPort.class));
        intent.putExtra(KEY_STATE, state);
        intent.putExtra(KEY_QR_CODE, qrCode);
        activity.startActivityWithCallback(intent, callback == null ? (resultCode, data) -> {
        } : callback);
    }

    /** The layout whose root the screen's texts and buttons go in; 0 builds the root in code. */
    protected int getLayoutId() {
        return 0;
    }

    /** The portrait form has larger texts. */
    protected boolean isPortrait() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup root;
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        } else {
            root = new LinearLayout(this);
            setContentView(root);
        }
        root.setBackgroundColor(Color.WHITE);
        if (root instanceof LinearLayout) {
            ((LinearLayout) root).setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout) root).setGravity(Gravity.CENTER);
        }

        int state = getIntent().getIntExtra(KEY_STATE, STATE_SCAN_FAILED);
        qrCode = getIntent().getStringExtra(KEY_QR_CODE);

        TextView messageView = new TextView(this);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPortrait() ? 20 : 16);
        messageView.setText(getMessage(state));
        root.addView(messageView);

        if (state == STATE_CONFIRM) {
            Button confirmButton = new Button(this);
            confirmButton.setText(SkinUtils.getString(R.string.button_q_ding));
            confirmButton.setOnClickListener(v -> confirmLogin());
            root.addView(confirmButton);
            Button cancelButton = new Button(this);
            cancelButton.setText(SkinUtils.getString(R.string.button_q_xiao));
            cancelButton.setOnClickListener(v -> finish());
            root.addView(cancelButton);
        } else {
            Button backButton = new Button(this);
            backButton.setText(SkinUtils.getString(R.string.button_q_ding));
            backButton.setOnClickListener(v -> finish());
            root.addView(backButton);
        }
    }

    private String getMessage(int state) {
        switch (state) {
            case STATE_CONFIRM:
                return SkinUtils.getString(R.string.message_scan_login_confirm);
            case STATE_CANNOT_LOGIN:
                return SkinUtils.getString(R.string.message_scan_login_expired);
            case STATE_ACCOUNT_MISMATCH:
                return SkinUtils.getString(R.string.message_scan_login_other_account);
            default:
                return SkinUtils.getString(R.string.message_scan_login_unknown);
        }
    }

    private void confirmLogin() {
        showLoadingOnUi();
        ServiceRegistry.analyticsService.getQrCodeStatus(qrCode, eQrCodeStatus.confirm, (ServiceResponse response, Exception ex) -> {
            dismissLoading();
            if (response != null && response.isSucess()) {
                setResult(RESULT_OK);
                finish();
            } else if (response != null) {
                ToastUtils.showToast(this, response.message);
            } else if (ex != null) {
                ToastUtils.showToast(this, ErrorHandler.getErrorMessage(ex, SkinUtils.getString(R.string.description_d_lu)));
            }
        });
    }
}
