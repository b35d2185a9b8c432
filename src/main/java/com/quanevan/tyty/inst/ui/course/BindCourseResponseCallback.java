/*
 * Second step of the bind-course chain. When the getNoBuyCourseUsers query succeeds and the
 * helper's activity still exists, it binds the group to the course through
 * SelectClassHelper.bindToCourse. It passes the user list on to ClassBindResultCallback.
 */
package com.quanevan.tyty.inst.ui.course;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;

class BindCourseResponseCallback implements ResponseCallback<UserListResponse> {
    final BindCourseClickListener clickListener;
    final List courses;

    @Override
    public void onResult(UserListResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(clickListener.helper.getActivity(), response, exception, SkinUtils.getString(R.string.description_czxy))) {
            // The helper holds its activity weakly, so it may be gone by the time the reply
            // arrives; nothing is bound then.
            if (clickListener.helper.getActivity() != null) {
                clickListener.helper.bindToCourse(clickListener.info, clickListener.argu.id, new ClassBindResultCallback(this, response));
            }
        }
    }

    BindCourseResponseCallback(BindCourseClickListener clickListener, List courses) {
        this.clickListener = clickListener;
        this.courses = courses;
    }
}
