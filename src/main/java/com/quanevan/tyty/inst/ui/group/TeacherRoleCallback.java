/*
 * Last step of the same-institution validity chain: after the institution role call returns, it
 * hides loading and reports to the listener stored in ValidityFinishCallback whether that call
 * succeeded.
 */
package com.quanevan.tyty.inst.ui.group;

import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

class TeacherRoleCallback implements ServiceCallback<ServiceResponse> {
    final ValidityUpdateCallback parent;

    @Override
    public void onResult(ServiceResponse r, Exception e) {
        AddToGroup.getThisActivity(parent.parent.group).dismissLoading();
        if (parent.parent.group.checkResponse(parent.parent.activity, r, e,  SkinUtils.getString(R.string.description_szls))) {
            parent.parent.listener.onFinish(true);
        } else {
            parent.parent.listener.onFinish(false);
        }
    }

    TeacherRoleCallback(ValidityUpdateCallback parent) {
        this.parent = parent;
    }
}
