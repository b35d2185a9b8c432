/*
 * Runs after the add-to-institution request. A failure reports false. In payment mode, for a user
 * who is already a member, no validity is set and the flow goes straight to the role step. In
 * every other case the user's validity time is updated first, and ValidityResultHandler continues
 * from there.
 */
package com.quanevan.tyty.inst.ui.manage.validily;

import android.widget.Toast;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

import resource.SkinUtils;

import app.util.ToastUtils;

/**
 * Handles the result of adding an existing user to the institution: sets the validity
 * period where it applies, then updates the user's role.
 */
class ValidityUpdateCallback implements ResponseCallback<ServiceResponse> {
    
    /**
     * All fields are fixed at construction and are read by RoleUpdateCallback and
     * ValidityResultHandler later in the chain.
     */
    final AddToInst owner;
    final SUser user;
    final eValidityType validityType;
    final String endDate;
    final eGroupRole role;
    final BooleanFinishListener callback;
    
    ValidityUpdateCallback(AddToInst owner, SUser user, eValidityType validityType, 
                           String endDate, eGroupRole role, BooleanFinishListener callback) {
        this.owner = owner;
        this.user = user;
        this.validityType = validityType;
        this.endDate = endDate;
        this.role = role;
        this.callback = callback;
    }
    
    @Override
    public void onResult(ServiceResponse response, Exception exception) {
        
        boolean success = ErrorHandler.handleErrorInActivity(response, exception, SkinUtils.getString(R.string.message_tst_add));
        
        // Enters this branch on failure, or on success in payment mode for a user who is already a
        // member. A non-member role then goes through updateRole, forwarded by RoleUpdateCallback;
        // a member gets true followed by a success toast.
        if (!success || (owner.tytyPayment && user.isMember())) {
            if (success) {
                if (role != eGroupRole.groupMember) {
                    owner.updateRole(AddToInst.getThisActivity(owner), user, role, new RoleUpdateCallback(this));
                } else {
                    callback.onFinish(true);
                    ToastUtils.makeToast(AddToInst.getThisActivity(owner), SkinUtils.getString(R.string.message_tst_add_success), Toast.LENGTH_SHORT).show();
                }
            } else {
                callback.onFinish(false);
            }
        } else {
            SUserTimeArgu userTimeArgu = new SUserTimeArgu(user.userId);
            // A time type of active_day sends the duration type and length; any other time type
            // sends the end date.
            ValidityInfo info = new ValidityInfo(validityType, endDate, user.isvalidate);
            if (info.timeType == eTimeType.active_day) {
                userTimeArgu.setActiveDay(info.durType, info.duration);
            } else {
                userTimeArgu.setEndDate(info.endDate);
            }
            // The outcome of the time update goes to ValidityResultHandler, which then performs
            // the role step.
            ServiceRegistry.meetingService.updateUserTime(userTimeArgu, new ValidityResultHandler(this));
        }
    }
}
