/*
 * Receives the account typed into the add dialog and checks it locally as a login name; only if
 * that passes does it ask the user service whether the account is available, with
 * AccountCheckCallback taking the reply for the same account.
 */
package com.quanevan.tyty.inst.ui.group;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.Utils.AddUserUtils;

class NicknameInputCallback implements InputDialog.ConfirmListener {
    final AddToGroup group;
    final BaseActivity activity;
    final AddUserUtils.AddUserCallback listener;

    @Override
    public void onConfirm(String value) {
        if (IntentUtils.checkLoginName(activity, value)) {
            ServiceRegistry.userService.checkApplicant(value, new AccountCheckCallback(this, value));
        }
    }

    NicknameInputCallback(AddToGroup group, BaseActivity activity, AddUserUtils.AddUserCallback listener) {
        this.group = group;
        this.activity = activity;
        this.listener = listener;
    }
}
