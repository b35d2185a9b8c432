package com.quanevan.tyty.inst.activity;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLoginType;
import com.quanevan.service.user.model.AuthResponse;

import callback.BooleanFinishListener;

/**
 * The log-in controller as the account screens (choose account, switch campus, choose subject) use
 * it to change the signed-in account: the same steps under their names. An account switch begins with
 * registerObserver and ends with unregisterObserver, which go back to the saved session as
 * LoginController.prepare and release do.
 */
public class AccountSwitcher extends LoginController {

    /** Told whether the log-in is under way (true) or has failed (false). */
    public interface ProgressCallback extends LoginController.ProgressCallback {
        void onLoading(boolean result);

        @Override
        default void onResult(boolean success) {
            onLoading(success);
        }
    }

    public AccountSwitcher(BaseActivity activity) {
        super(activity);
    }

    public static void registerObserver() {
        prepare();
    }

    public static void unregisterObserver() {
        release();
    }

    public static void resetAccounts() {
        clearCachedAccount();
    }

    public static void resetLoginState() {
        clearLoginState();
    }

    public void setup(String startPage, String action) {
        setLaunchInfo(startPage, action);
    }

    public void setSource(String startPage, String action) {
        setLaunchInfo(startPage, action);
    }

    public void prepare(String startPage, String action) {
        setLaunchInfo(startPage, action);
    }

    public void login(String username, String password, boolean isSample) {
        loginWithAccount(username, password, isSample);
    }

    public void loginWithoutPassword(boolean needCheckBind, eLoginType loginType, AuthResponse response, String inputAccount, String password, boolean isTempAccount) {
        completeLogin(needCheckBind, loginType, response, inputAccount, password, isTempAccount);
    }

    public void requestSwitchConfirm(BooleanFinishListener confirmCallback) {
        confirmLogin(confirmCallback);
    }

    public void enterWithAuth(AuthResponse response, boolean finishEnabled, BooleanFinishListener finishListener) {
        handleAuthLogin(response, finishEnabled, finishListener);
    }

    public void switchAccount(AuthResponse response, boolean finishEnabled, BooleanFinishListener finishListener) {
        handleAuthLogin(response, finishEnabled, finishListener);
    }

    /** Ends a switch, whether it succeeded or failed: the log-in dialog goes. */
    public void complete() {
        dismissDialog();
    }
}
