/*
 * Receives the result of updating an other-institution user's validity time; on success it invites
 * that user into the group as not existing, so no role-mismatch dialog appears.
 */
package com.quanevan.tyty.inst.ui.group;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

class ExistingUserRoleCallback implements ServiceCallback<ServiceResponse> {
    final ExistingUserValidityCallback parent;

    @Override
    public void onResult(ServiceResponse r, Exception ex) {
        AddToGroup.getThisActivity(parent.group).dismissLoading();
        // On failure the chain stops after the error message, and the caller's listener is not
        // called.
        if (ErrorHandler.handleErrorWithMessage(parent.activity, r, ex, SkinUtils.getString(R.string.message_tst_set_validity_date))) {
            parent.group.inviteUserToGroup(parent.activity, parent.user, false, new ExistingUserFinishCallback(this));
        }
    }

    ExistingUserRoleCallback(ExistingUserValidityCallback parent) {
        this.parent = parent;
    }
}
