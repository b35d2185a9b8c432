/*
 * Receives the result of adding a same-institution user to the group. When a validity change must
 * be written, it starts the chain updateUserTime, ValidityUpdateCallback, getInstitutionRole,
 * TeacherRoleCallback, which reports to the stored listener; otherwise it hides loading and
 * forwards the success flag unchanged.
 */
package com.quanevan.tyty.inst.ui.group;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;

import callback.BooleanFinishListener;

class ValidityFinishCallback implements BooleanFinishListener {
    final AddToGroup group;
    final SUser user;
    final BaseActivity activity;
    final BooleanFinishListener listener;

    @Override
    public void onFinish(boolean success) {
        // The update runs only when the add worked, the user is not a member under tyty payment,
        // and isChanged shows the role or validity was edited on this screen; for example, an add
        // with nothing edited goes straight to the listener.
        if (success && !(group.tytyPayment && user.isMember()) && group.isChanged) {
            SUserTimeArgu argu = new SUserTimeArgu(user.userId);
            ValidityInfo validityInfo = new ValidityInfo( group.mValidityType,  group.mEndDate, user.isvalidate);
            if (validityInfo.timeType == eTimeType.active_day) {
                argu.setActiveDay(validityInfo.durType, validityInfo.duration);
            } else {
                argu.setEndDate(validityInfo.endDate);
            }
            ServiceRegistry.meetingService.updateUserTime(argu, new ValidityUpdateCallback(this));
        } else {
            AddToGroup.getThisActivity(group).dismissLoading();
            listener.onFinish(success);
        }
    }

    ValidityFinishCallback(AddToGroup group, SUser user, BaseActivity activity, BooleanFinishListener listener) {
        this.group = group;
        this.user = user;
        this.activity = activity;
        this.listener = listener;
    }
}
