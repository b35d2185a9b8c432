package com.quanevan.tyty.inst.ui.manage;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.course.MemberRoleChecks;

import app.permission.Permissions;

/**
 * Static checks that combine the current session in AppBootstrap.userSession with the subject
 * config. Every method expects a non-null user.
 */
public class ManagePermissions {
    public static boolean canShowCourseMenu(SUser user) {
        // A special user id passes only when the user is a group educator or a subject admin.
        return (!isSpecialUserId(user) || isEducatorOrSubjectAdmin(user)) && isSupervised(user) && !AppBootstrap.subjectModelConfig.isAttainmentStyle() && !AppBootstrap.subjectModelConfig.isWaterMelonStyle();
    }

    public static boolean canShowLessonEntry(SUser user) {
        return MemberRoleChecks.isMemberUser(user) && !AppBootstrap.subjectModelConfig.isWaterMelonStyle() && !AppBootstrap.subjectModelConfig.isAttainmentStyle() && !user.isAudition();
    }

    /**
     * Roles are checked in order, and the first matching role decides. An owner may manage anyone.
     * Every other role is refused restricted users and users at or above its own level. Any other
     * session gets false.
     */
    public static boolean canManageUser(SUser user) {
        if (AppBootstrap.userSession.isOwner()) {
            return true;
        } else if (AppBootstrap.userSession.isPrincipal()) {
            return !isRestrictedUser(user);
        } else if (AppBootstrap.userSession.isSuperAdmin()) {
            return !user.isSupperAdmin() && !isRestrictedUser(user);
        } else if (AppBootstrap.userSession.isAdmin()) {
            return !user.isAdmin() && !isRestrictedUser(user);
        } else {
            return AppBootstrap.userSession.isGroupManager() ? !user.isAdmin() && !user.isGroupEducator() && !isRestrictedUser(user) : false;
        }
    }

    public static boolean canAddOrdinaryCourseOf(SUser user) {
        return Permissions.canAccessFeatureS() && user.isMember() && AppBootstrap.canAddOrdinaryCourse();
    }

    public static boolean canShowStudentTab(SUser user) {
        // A group manager sees this tab only for users outside their own group.
        return (!AppBootstrap.userSession.isGroupManager() || !AppBootstrap.userSession.isInMyGroup(user)) && isSupervised(user) && !AppBootstrap.subjectModelConfig.isAttainmentStyle() && !AppBootstrap.subjectModelConfig.isWaterMelonStyle();
    }

    public static boolean canEditStudent(SUser user) {
        if (user.isSampleStudentOrTeacher()) {
            return false;
        } else {
            // An owner skips the supervision check but is still refused special user ids.
            return !isSpecialUserId(user) && (AppBootstrap.userSession.isOwner() || isSupervised(user) && !user.isSampleStudentOrTeacher());
        }
    }

    public static boolean hasMultipleCampusSubjects(SUser user, eManageType mType) {
        // Needs more than one campus subject. A null list counts as none.
        return AppBootstrap.userSession.isOwner() && eManageType.member.equals(mType) && !user.isSampleStudentOrTeacher() && AppBootstrap.userSession.profile.getCurrentCampusSubject() != null && AppBootstrap.userSession.profile.getCurrentCampusSubject().size() > 1;
    }

    public static boolean isHeadTeacherOutsideGroupMode(SUser user) {
        return !AppBootstrap.userSession.isGroupManager() && user.isGroupHeadTeacher();
    }

    public static boolean isNotSpecialUser(SUser user) {
        return !isRestrictedUser(user);
    }

    private static boolean isEducatorOrSubjectAdmin(SUser user) {
        return user.isGroupEducator() || user.isAdminSubject();
    }

    public static boolean isSpecialUserId(SUser user) {
        return AppBootstrap.userSession.isSpecialUserId(user.userId);
    }

    public static boolean isRestrictedUser(SUser user) {
        return AppBootstrap.userSession.isRestrictedUser(user);
    }

    public static boolean canAccessPeriodCards(SUser user) {
        return !isSpecialUserId(user) && isSupervised(user) && !AppBootstrap.userSession.isGroupManager();
    }

    /**
     * Always false in read-only mode or for restricted users.
     */
    public static boolean isSupervised(SUser user) {
        return !AppBootstrap.userSession.isReadOnlyMode() && isNotSpecialUser(user);
    }

    /** "Buy proper course time" in the user menu: members whose courses the session may add to. */
    public static boolean canBuyProperCourse(SUser user) {
        return canAddOrdinaryCourseOf(user) && isSupervised(user) && !user.isSampleStudentOrTeacher();
    }

    /** "Buy general course time": members only, outside read-only mode and restricted users. */
    public static boolean canBuyGeneralCourse(SUser user) {
        return user.isMember() && isSupervised(user) && !user.isSampleStudentOrTeacher();
    }

    /** "View user": any user the session supervises. */
    public static boolean canViewUsers(SUser user) {
        return isSupervised(user);
    }

    /** "Assign class": members outside group-manager mode that the session supervises. */
    public static boolean canAssignClass(SUser user) {
        return user.isMember() && isSupervised(user) && !AppBootstrap.userSession.isGroupManager();
    }

    /** The class row of a list cell: shown for a supervised user who is in at least one class. */
    public static boolean canShowDetail(SUser user) {
        return isSupervised(user) && user.getGroupsSize() > 0;
    }

    /** "Append course" is only offered on the member list, for users whose period cards are open. */
    public static boolean canAppendCourse(SUser user, eManageType manageType) {
        return eManageType.member.equals(manageType) && canAccessPeriodCards(user) && !user.isSampleStudentOrTeacher();
    }

    /** "Change role": a user the session may manage, other than the sample accounts. */
    public static boolean canChangeRole(SUser user) {
        return canManageUser(user) && !user.isSampleStudentOrTeacher();
    }

    public static boolean canResetPassword(SUser user) {
        return canManageUser(user) && !isSpecialUserId(user) && !user.isSampleStudentOrTeacher();
    }

    public static boolean canDelete(SUser user) {
        return canManageUser(user) && !isSpecialUserId(user);
    }

    public static boolean canDeleteUser(SUser user) {
        return canDelete(user) && !user.isSampleStudentOrTeacher();
    }

    /** The dispense (hand out course time) row: members whose period cards the session may open. */
    public static boolean canDispense(SUser user) {
        return user.isMember() && canAccessPeriodCards(user);
    }
}
