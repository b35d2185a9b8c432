/*
 * Handles the reply to updating the user's validity time; on success it sets the user's
 * institution role to the group's current mGroupRole, and TeacherRoleCallback takes that reply.
 */
package com.quanevan.tyty.inst.ui.group;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

class ValidityUpdateCallback implements ServiceCallback<ServiceResponse> {
    final ValidityFinishCallback parent;

    @Override
    public void onResult(ServiceResponse r, Exception e) {
        AddToGroup.getThisActivity(parent.group).dismissLoading();
        // On failure only the error message is shown, and the listener further up the chain is not
        // called.
        if (ErrorHandler.handleErrorWithMessage(parent.activity, r, e, SkinUtils.getString(R.string.message_tst_set_validity_date))) {
            ServiceRegistry.institutionService.getInstitutionRole(parent.user.userId, parent.group.mGroupRole.toString(), new TeacherRoleCallback(this));
        }
    }

    ValidityUpdateCallback(ValidityFinishCallback parent) {
        this.parent = parent;
    }
}
