/*
 * Continues ValidityUpdateCallback after the validity request returns: it applies the role, or
 * reports the result for a plain member.
 */
package com.quanevan.tyty.inst.ui.manage.validily;

import android.widget.Toast;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.util.ToastUtils;

/**
 * Handles the result of setting the validity period, then updates the role or reports completion.
 */
class ValidityResultHandler implements ResponseCallback<ServiceResponse> {
    
    final ValidityUpdateCallback parent;
    
    ValidityResultHandler(ValidityUpdateCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void onResult(ServiceResponse response, Exception exception) {
        // For any non-member role, a failed validity update ends with false; a successful one
        // calls updateRole, and RoleUpdateFinishCallback forwards that result.
        if (parent.role != eGroupRole.groupMember) {
            if (!ErrorHandler.handleErrorWithMessage(AddToInst.getThisActivity(parent.owner), response, exception, SkinUtils.getString(R.string.message_tst_set_validity_date))) {
                parent.callback.onFinish(false);
                return;
            }
            parent.owner.updateRole(AddToInst.getThisActivity(parent.owner), parent.user, parent.role, new RoleUpdateFinishCallback(this));
        } else {
            // For a member the success toast appears before the outcome is checked, and the
            // callback then receives handleErrorWithMessage's result.
            ToastUtils.makeToast(AddToInst.getThisActivity(parent.owner), SkinUtils.getString(R.string.message_tst_add_success), Toast.LENGTH_SHORT).show();
            parent.callback.onFinish(ErrorHandler.handleErrorWithMessage(AddToInst.getThisActivity(parent.owner), response, exception, SkinUtils.getString(R.string.message_tst_set_validity_date)));
        }
    }
}
