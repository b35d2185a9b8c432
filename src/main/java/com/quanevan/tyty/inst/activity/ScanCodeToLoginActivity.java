package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLoginType;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.scanCode.model.QRCodeInfo;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.common.tools.IntentUtils;

import app.lecture.LoginRedirector;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

/**
 * Log-in by QR code: the screen asks the server for a log-in code, shows it as a QR code, and asks
 * the server every POLL_INTERVAL ms whether a signed-in phone has scanned and confirmed it. Once it
 * has, the answer is the log-in, which LoginController completes as it does any scan-code log-in
 * (for an add- or switch-account action the current user is logged out first). The log-in action
 * comes with the intent as "login_action_key".
 */
public class ScanCodeToLoginActivity extends BaseActivity {

    private static final long POLL_INTERVAL = 3000;
    private static final int QR_SIZE = 480;

    public static void start(BaseActivity activity, String loginActionKey) {
        Intent intent = new Intent(activity, ScanCodeToLoginActivity.class);
        intent.putExtra("login_action_key", loginActionKey);
        activity.startActivity(intent);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoginController loginController;
    private String action;
    private String qrCode;
    private boolean finished;
    private ImageView qrImage;
    private TextView hintText;

    private final Runnable poll = this::pollLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = getIntent().getStringExtra("login_action_key");
        loginController = new LoginController(this);
        loginController.setLaunchInfo(null, action == null ? "" : action);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText(SkinUtils.getString(R.string.title_scan_code_login));
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        qrImage = new ImageView(this);
        root.addView(qrImage, new LinearLayout.LayoutParams(QR_SIZE, QR_SIZE));
        hintText = new TextView(this);
        hintText.setGravity(Gravity.CENTER);
        hintText.setText(SkinUtils.getString(R.string.description_scan_with_signed_in_phone));
        root.addView(hintText);
        Button refreshButton = new Button(this);
        refreshButton.setText(SkinUtils.getString(R.string.button_refresh_qrcode));
        refreshButton.setOnClickListener(v -> requestCode());
        root.addView(refreshButton);
        Button closeButton = new Button(this);
        closeButton.setText(SkinUtils.getString(R.string.button_f_hui));
        closeButton.setOnClickListener(v -> finish());
        root.addView(closeButton);
        setContentView(root);

        requestCode();
    }

    /** Asks the server for a fresh log-in code and shows it; polling starts once it is shown. */
    private void requestCode() {
        handler.removeCallbacks(poll);
        qrCode = null;
        ServiceRegistry.analyticsService.requestLoginQrCode((QRCodeInfo info, Exception e) -> onCodeLoaded(info));
    }

    private void onCodeLoaded(QRCodeInfo info) {
        if (finished) {
            return;
        }
        if (info == null || !info.isSucess() || info.qrCode == null || TextUtils.isEmpty(info.qrCode.qrCode)) {
            hintText.setText(SkinUtils.getString(R.string.message_qrcode_load_failed));
            return;
        }
        qrCode = info.qrCode.qrCode;
        Bitmap bitmap = toQrBitmap(qrCode);
        if (bitmap != null) {
            qrImage.setImageBitmap(bitmap);
        }
        hintText.setText(SkinUtils.getString(R.string.description_scan_with_signed_in_phone));
        handler.postDelayed(poll, POLL_INTERVAL);
    }

    /** The code is answered with a log-in only once a phone has confirmed it; until then, ask again. */
    private void pollLogin() {
        final String code = qrCode;
        if (finished || code == null) {
            return;
        }
        ServiceRegistry.centerService.loginByScanCode(code, (AuthResponse response, Exception e) -> {
            if (finished || !code.equals(qrCode)) {
                return;
            }
            if (response != null && response.isSucess() && response.user != null) {
                onConfirmed(response);
            } else {
                handler.postDelayed(poll, POLL_INTERVAL);
            }
        });
    }

    private void onConfirmed(AuthResponse response) {
        finished = true;
        showLoadingOnUi();
        if (LoginRedirector.isAddAccountAction(action) || LoginRedirector.isSwitchAccountAction(action)) {
            LoginController.reloadUserConfig();
            IntentUtils.logoutUser(getApplicationContext(), false);
        }
        loginController.completeLogin(false, eLoginType.scan_code, response, response.user.username, "", false);
    }

    static Bitmap toQrBitmap(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        finished = true;
        handler.removeCallbacks(poll);
        super.onDestroy();
    }
}
