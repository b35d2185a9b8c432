/*
 * Runs after a user from another institution has been added to this institution. If the add
 * worked, it writes the group's chosen validity to the user's time record and hands the reply to
 * ExistingUserRoleCallback; otherwise, and for a member under tyty payment, it ends the chain by
 * hiding loading and reporting the result.
 */
package com.quanevan.tyty.inst.ui.group;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;
import resource.SkinUtils;

import callback.BooleanFinishListener;

class ExistingUserValidityCallback implements ServiceCallback<ServiceResponse> {
    final AddToGroup group;
    final BaseActivity activity;
    final SUser user;
    final BooleanFinishListener listener;

    @Override
    public void onResult(ServiceResponse r, Exception e) {
        boolean b = ErrorHandler.handleErrorWithMessage(activity, r, e,  SkinUtils.getString(R.string.message_tst_add));
        // Members under tyty payment skip the time update, but b is still passed on, so a
        // successful add reports true for them.
        if (b && !(group.tytyPayment && user.isMember())) {
            SUserTimeArgu argu = new SUserTimeArgu(user.userId);
            ValidityInfo validityInfo = new ValidityInfo( group.mValidityType,  group.mEndDate, user.isvalidate);
            // An active-day validity is sent as a duration type and length; any other time type is
            // sent as a fixed end date.
            if (validityInfo.timeType == eTimeType.active_day) {
                argu.setActiveDay(validityInfo.durType, validityInfo.duration);
            } else {
                argu.setEndDate(validityInfo.endDate);
            }
            ServiceRegistry.meetingService.updateUserTime(argu, new ExistingUserRoleCallback(this));
        } else {
            AddToGroup.getThisActivity(group).dismissLoading();
            listener.onFinish(b);
        }
    }

    ExistingUserValidityCallback(AddToGroup group, BaseActivity activity, SUser user, BooleanFinishListener listener) {
        this.group = group;
        this.activity = activity;
        this.user = user;
        this.listener = listener;
    }
}
