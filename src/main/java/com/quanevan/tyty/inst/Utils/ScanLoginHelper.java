/*
 * Drives QR-code login from a BaseActivity. startScanWithCallback asks for camera permission,
 * opens the scanner and checks the scanned text. checkQrCode then asks the server for the code's
 * status, and confirmQrLogin passes a freshly created code on to the confirm screen. Each failure
 * path ends on a ScanCodeDetermineLoginActivity screen or a toast. On checkQrCode's success path
 * the loading indicator stays up, and confirmQrLogin shows it again and dismisses it once its own
 * reply arrives.
 */
package com.quanevan.tyty.inst.Utils;

import android.content.Intent;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.scanning.camera.ScanningQRCodeActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.scanCode.model.QRCodeInfo;
import com.quanevan.service.scanCode.model.eQrCodeStatus;
import com.quanevan.tyty.inst.activity.ScanCodeDetermineLoginActivity;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import callback.BooleanFinishListener;

public class ScanLoginHelper {

    private BaseActivity activity;

    public ScanLoginHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void checkQrCode(String qrCode) {
        activity.showLoadingOnUi();
        ServiceRegistry.analyticsService.getQrCode(qrCode, new ResponseCallback<QRCodeInfo>() {
            @Override
            public void onResult(QRCodeInfo qrCodeInfo, Exception ex) {
                // Only a code whose status is still create goes on to confirmation; any other
                // status, a missing code or an error ends on the cannot-login screen.
                if (qrCodeInfo != null && qrCodeInfo.getQrCode() != null) {
                    if (qrCodeInfo.getQrCode().getQrCodeStatus() == eQrCodeStatus.create) {
                        confirmQrLogin(qrCode);
                    } else {
                        activity.dismissLoading();
                        ScanCodeDetermineLoginActivity.showCannotLogin(activity, null);
                    }

                } else {
                    // A null result or error hides the loading indicator and shows the cannot-login
                    // screen.
                    activity.dismissLoading();
                    ScanCodeDetermineLoginActivity.showCannotLogin(activity, null);
                }
            }
        });
    }

    public void confirmQrLogin(String qrCode) {
        activity.showLoadingOnUi();
        // Sends eQrCodeStatus.waiting with the code. A successful reply opens the confirm-login
        // screen, and a failed reply shows the server's message as a toast.
        ServiceRegistry.analyticsService.getQrCodeStatus(qrCode, eQrCodeStatus.waiting, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception ex) {
                activity.dismissLoading();
                if (response != null && response.isSucess()) {
                    ScanCodeDetermineLoginActivity.showConfirmLogin(activity, qrCode, null);
                } else if (response != null) {
                    // With no response at all, the cannot-login screen is shown instead.
                    ToastUtils.showToast(activity, response.message);
                } else {
                    ScanCodeDetermineLoginActivity.showCannotLogin(activity, null);
                }
            }
        });
    }

    public void startScan() {
        startScanWithCallback(null);
    }

    /**
     * If permission is refused nothing is shown and callback is never called. Once the scanner
     * returns, callback receives every result, cancelled ones included, after the QR handling
     * below.
     */
    public void startScanWithCallback(ActivityResultDispatcher.ResultCallback callback) {
        PermissionHelper.instance.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean ok) {
                if (ok) {
                    ScanningQRCodeActivity.startForResult(activity, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent dataIntent) {
                            if (dataIntent != null) {
                                String resultText = dataIntent.getStringExtra("resultText");
                                // split drops trailing empty strings, so a:b:c gives three parts
                                // and runs the account check, while a:b: gives two and goes
                                // straight to checkQrCode.
                                String[] splitQrInfo = resultText.split(":");

                                if (splitQrInfo.length > 0) {
                                    if ("LSKJ".equals(splitQrInfo[0])) {
                                        // A non-empty third part must equal the logged-in user
                                        // name, or the account-mismatch screen is shown. The whole
                                        // scanned text, not only one part, is passed to
                                        // checkQrCode.
                                        if (splitQrInfo.length > 2 && !TextUtils.isEmpty(splitQrInfo[2])) {//判断二维码的账号是否和当前登录的账户是否相符
                                            String phone = AppRuntime.instance.userConfig.userName;
                                            if (phone != null && phone.equals(splitQrInfo[2])) {
                                                checkQrCode(resultText);
                                            } else {
                                                ScanCodeDetermineLoginActivity.showAccountMismatch(activity, null);
                                            }
                                        } else {
                                            checkQrCode(resultText);
                                        }
                                    } else {
                                        // Any other first part is treated as a foreign code and
                                        // ends on the scan-failed screen.
                                        ScanCodeDetermineLoginActivity.showScanFailed(activity, null);
                                    }
                                }
                            }
                            if (callback != null) {
                                callback.onResult(resultCode, dataIntent);
                            }
                        }
                    });
                }
            }
        });
    }

}
