/*
 * Receives the last-login institution id from fetchLastLoginInstId and picks one of three
 * follow-ups by account kind, each through checkBindMobile with loginStatus 1, 2 or 3.
 */
package com.quanevan.tyty.inst.activity;

import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.common.app.AppBootstrap;

import callback.ValueCallback2;

class LoginResultHandler implements ValueCallback2<String> {
    final LoginController controller;
    final AuthResponse response;
    final boolean checkBind;
    final String account;
    final boolean fromSwitchAccount;

    @Override
    public void onValue(String pendingInstId) {
        // Only super admins store the admin token, hide loading here and keep the bind-mobile
        // check. Non-salers with several courses call onLoginSuccess but skip the check. Every
        // other account goes to the home-entry path without onLoginSuccess being called here.
        if (response.user.isSupperAdmin()) {
            AppBootstrap.kidsSetting.adminToken = response.token;
            AppBootstrap.kidsSetting.save();
            controller.activity.dismissLoading();
            AppBootstrap.onLoginSuccess(response);
            controller.checkBindMobile(checkBind, account, response, 1, fromSwitchAccount, pendingInstId, new ProfileRefreshCallback(this, pendingInstId));
        } else if (!response.user.isSaler() && response.courses != null && response.courses.size() > 1) {
            AppBootstrap.onLoginSuccess(response);
            controller.checkBindMobile(false, account, response, 2, fromSwitchAccount, pendingInstId, new SubjectSelectCallback(this, pendingInstId));
        } else {
            controller.checkBindMobile(false, account, response, 3, fromSwitchAccount, pendingInstId, new HomeEntryCallback(this));
        }
    }

    LoginResultHandler(LoginController controller, AuthResponse response, boolean checkBind, String account, boolean fromSwitchAccount) {
        this.controller = controller;
        this.response = response;
        this.checkBind = checkBind;
        this.account = account;
        this.fromSwitchAccount = fromSwitchAccount;
    }
}
