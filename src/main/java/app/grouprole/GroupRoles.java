/*
 * Static helpers that map a group role to a display label and a color, and that decide whether the
 * current session may manage or edit a lecture. Admin labels are refined by the level checks,
 * which need role data starting with "admin" and a level of 1, 2 or 3. Both lecture checks rely on
 * AppBootstrap.userSession. They refuse lectures whose teacher or assistant the session reports as
 * staff.
 */
package app.grouprole;

import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

public class GroupRoles {

    public static String getRoleDescription(eGroupRole role, String roleData, int level) {
        String desc;
        // A null role throws NullPointerException when the switch runs.
        switch (role) {
            case groupAdmin:// 普通管理员
                // When AppBootstrap.isQiPei() is true, every admin gets the plain admin label
                // whatever its level.
                if (AppBootstrap.isQiPei()) {
                    desc = SkinUtils.getString(R.string.description_gly);
                } else if (isAdminOfLevel1(role, roleData, level)) {// 超级管理员
                    desc = SkinUtils.getString(R.string.title_cjgly);
                } else if (isAdminOfLevel2(role, roleData, level)) {
                    desc = SkinUtils.getString(R.string.title_xqgly);
                } else if (isAdminOfLevel3(role, roleData, level)) {
                    desc = SkinUtils.getString(R.string.title_xkgly);
                } else {
                    desc = SkinUtils.getString(R.string.description_gly);
                }
                break;
            case groupEducator:// 教务
                desc = SkinUtils.getString(R.string.description_role_jiaowu);
                break;
            case groupTrial:
                desc = SkinUtils.getString(R.string.description_syyh);
                break;
            case groupMember:
                desc = SkinUtils.getString(R.string.description_x_yuan);
                break;
            case groupTeacher:
                desc = SkinUtils.getString(R.string.description_l_shi);
                break;
            case groupUGC:
                desc = SkinUtils.getString(R.string.description_tsgly);
                break;
            case saler:
                desc = SkinUtils.getString(R.string.description_x_shou);
                break;
            case groupHeadTeacher:
                desc = SkinUtils.getString(R.string.description_fgly);
                break;

            // Roles not listed get an empty label rather than null.
            default:
                desc = "";
                break;
        }
        return desc;
    }

    public static int getRoleColor(eGroupRole role) {
        int color;
        switch (role) {
            case groupAdmin:// 普通管理员
                color = R.color.ls_new_color_yellow;
                break;
            case groupMember:
                color = R.color.ls_color_theme_blue;
                break;
            // Every role other than admin and member, including teacher, gets the green color.
            default:
                color = R.color.ls_new_color_green;
                break;
        }
        // The switch only picks a resource id; SkinUtils.getColor turns it into the color value
        // that is returned.
        return SkinUtils.getColor(color);
    }

    /**
     * 是否有课程操作权限
     */
    public static boolean isLectureManageable(SLecture lession) {
        if (lession == null) return false;
        // A live lecture type decides on its own: only patrol lectures pass, and the session
        // checks below are skipped.
        if (lession.liveLectureType != null) {
            return eLiveLectureType.patrolLecture == lession.liveLectureType;
        }
        // A non-live public course is refused here. This check is the only one that
        // isLectureEditable does not make.
        if (eLectureType.public_course == lession.lectureType) {
            return false;
        }
        // Requires the session's lecture-management right, and that the session's isStaff check is
        // false for both the teacher and the assistant.
        return AppBootstrap.userSession.canManageLectures()
                && !AppBootstrap.userSession.isStaff(lession.teacher) && !AppBootstrap.userSession.isStaff(lession.assistant);
    }

    /**
     * 是否有编辑课程的权限
     */
    public static boolean isLectureEditable(SLecture lession) {
        if (lession == null) return false;
        if (lession.liveLectureType != null) {
            return eLiveLectureType.patrolLecture == lession.liveLectureType;
        }
        return AppBootstrap.userSession.canManageLectures() && !AppBootstrap.userSession.isStaff(lession.teacher) && !AppBootstrap.userSession.isStaff(lession.assistant);
    }


    /**
     * The three level checks differ only in the level they compare. roleData is checked for null
     * before startsWith is called on it.
     */
    public static boolean isAdminOfLevel2(eGroupRole role, String roleData, int level) {
        return role == eGroupRole.groupAdmin && roleData != null && roleData.startsWith("admin") && level == 2;
    }

    public static boolean isAdminOfLevel3(eGroupRole role, String roleData, int level) {
        return role == eGroupRole.groupAdmin && roleData != null && roleData.startsWith("admin") && level == 3;
    }

    public static boolean isAdminOfLevel1(eGroupRole role, String roleData, int level) {
        return role == eGroupRole.groupAdmin && roleData != null && roleData.startsWith("admin") && level == 1;

    }
}
