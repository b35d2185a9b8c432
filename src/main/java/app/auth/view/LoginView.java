/*
 * Contract a login screen implements, so a presenter can read the entered account, drive a percent
 * progress dialog, and report auth success, errors or cancellation.
 */
package app.auth.view;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;

public interface LoginView extends BaseView {
    ShowPercentProgress getProgressDialog();
    String getAccount();
    void dismissLoading5();
    void showError(String message);
    void showMessage(String message);
    void onAuthSuccess(AuthResponse authResponse);
    void onLoginCancelled();
}
