/*
 * Last step of the bind-course chain, run with the refetched group after binding. If binding
 * returned a group and the earlier query found members without the course, it opens a
 * NeedCourseDialog for that group and course. It then forwards the value to the caller's callback,
 * if one was given.
 */
package com.quanevan.tyty.inst.ui.course;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.tyty.inst.ui.course.dialog.NeedCourseDialog;

import callback.ValueCallback2;

class ClassBindResultCallback implements ValueCallback2<SGroupInfo> {
    final BindCourseResponseCallback responseCallback;
    final UserListResponse response;

    @Override
    public void onValue(SGroupInfo value) {
        if (value != null) {
            // response is the earlier getNoBuyCourseUsers reply; a non-empty list means some
            // members lack the course.
            if (response.users != null && response.users.size() > 0) {
                NeedCourseDialog needCourseDialog = new NeedCourseDialog(responseCallback.clickListener.helper.getActivity(), responseCallback.clickListener.info.id, responseCallback.courses, responseCallback.clickListener.argu.id);
                needCourseDialog.show();
            }
        }
        // Runs whether or not the dialog was shown.
        if (responseCallback.clickListener.callback != null) {
            responseCallback.clickListener.callback.onValue(value);
        }
    }

    ClassBindResultCallback(BindCourseResponseCallback responseCallback, UserListResponse response) {
        this.responseCallback = responseCallback;
        this.response = response;
    }
}
