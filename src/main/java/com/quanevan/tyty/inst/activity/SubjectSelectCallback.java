/*
 * Used for non-saler accounts with several courses: once checkBindMobile reports, it ignores the
 * result and profile and passes the login response and pending institution id to selectSubject.
 */
package com.quanevan.tyty.inst.activity;

import com.quanevan.service.user.model.MyProfileResponse;

class SubjectSelectCallback implements LoginController.ProfileCallback {
    final LoginResultHandler outer;
    final String instId;

    SubjectSelectCallback(LoginResultHandler outer, String instId) {
        this.outer = outer;
        this.instId = instId;
    }

    @Override
    public void onResult(boolean success, MyProfileResponse myProfile) {
        outer.controller.selectSubject(outer.response, instId);
    }
}
