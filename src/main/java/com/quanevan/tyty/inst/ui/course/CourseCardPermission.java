/*
 * Permission checks on the signed-in session. Card actions are allowed for admins, managers and
 * duty teachers; member-user checks also require the given user to be a member.
 */
package com.quanevan.tyty.inst.ui.course;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;

public class CourseCardPermission {
    public static boolean isAnyMemberRole() {
        return AppBootstrap.userSession.isAdmin() ||
                AppBootstrap.userSession.isManager() ||
                AppBootstrap.userSession.isDutyTeacher();
    }

    public static boolean isMemberUser(SUser user) {
        // Short-circuits, so user.isMember() is only called when the session has one of the three
        // roles.
        return isAnyMemberRole() && user.isMember();
    }
}
