/*
 * Used for super admins: once checkBindMobile reports, it runs handleProfile with the login
 * response, the temp-account flag set and the pending institution id, then decides whether to
 * finish the login.
 */
package com.quanevan.tyty.inst.activity;

import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.MyProfileResponse;

class ProfileRefreshCallback implements LoginController.ProfileCallback {
    final LoginResultHandler outer;
    final String instId;

    ProfileRefreshCallback(LoginResultHandler outer, String instId) {
        this.outer = outer;
        this.instId = instId;
    }

    private void onFinished(boolean success) {
        outer.controller.onLoginCancelled();
    }

    /**
     * A true flag, sent only when the campus picker returned RESULT_OK, ends here; otherwise
     * handleAuthLogin runs with the switched response if one came back, else with the login
     * response.
     */
    private void onProfileChecked(AuthResponse response, boolean finishEnabled, AuthResponse authResponse) {
        if (!finishEnabled) {
            outer.controller.handleAuthLogin(authResponse != null ? authResponse : response, true, success -> onFinished(success));
        }
    }

    @Override
    public void onResult(boolean finishEnabled, MyProfileResponse profileResponse) {
        AuthResponse response = outer.response;
        outer.controller.handleProfile(response, profileResponse, true, instId, (finishEnabled2, authResponse) -> {
            onProfileChecked(response, finishEnabled2, authResponse);
        });
    }
}
