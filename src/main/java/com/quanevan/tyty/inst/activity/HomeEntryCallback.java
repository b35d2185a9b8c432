/*
 * Handles the ordinary-account branch of LoginResultHandler: when checkBindMobile reports, it
 * ignores the profile, runs handleAuthLogin on the stored response with finishing enabled, then
 * calls onLoginCancelled.
 */
package com.quanevan.tyty.inst.activity;

import com.quanevan.service.user.model.MyProfileResponse;

class HomeEntryCallback implements LoginController.ProfileCallback {
    final LoginResultHandler outer;

    HomeEntryCallback(LoginResultHandler outer) {
        this.outer = outer;
    }

    private void onFinished(boolean success) {
        outer.controller.onLoginCancelled();
    }

    @Override
    public void onResult(boolean finishEnabled, MyProfileResponse myProfile) {
        outer.controller.handleAuthLogin(outer.response, true, success -> onFinished(success));
    }
}
