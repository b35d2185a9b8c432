/*
 * Picks the localized text for empty-list prompts, headers and create-page descriptions according
 * to the current user's role. Every method reads the shared global AppBootstrap.userSession, and
 * some also read AppBootstrap.kidsSetting.isWebViewMainModeEnable. It then returns one string
 * resource resolved through SkinUtils.getString. Roles are tested in a fixed order: admin or
 * manager first, then teacher, then student. A method returns null when no role matches. Nothing
 * is cached, so each call reflects the session and setting as they stand at that moment.
 */
package com.quanevan.tyty.inst.Utils;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

/**
 * Holds no fields; every method is static and independent, so callers may invoke them in any order
 * without setup beyond a populated userSession.
 */
public class ToastUtil2 {
    /**
     * Public no-argument constructor that does nothing; instances carry no state and are not
     * needed to call the static methods.
     */
    public ToastUtil2() {
    }

    /**
     * 无收藏内容的提示
     */
    public static String noFavoriteContentMessage() {
        // The admin/manager test comes first, so a user who is also a teacher or student gets the
        // admin text. Inside this branch all three returns use the same admin key, so
        // isTeachingAdmin and the web-view flag do not change the result here.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            if (AppBootstrap.userSession.isTeachingAdmin()) {
                if(AppBootstrap.kidsSetting.isWebViewMainModeEnable) {
                    return SkinUtils.getString(R.string.nodata_message_content_no_favorite_content_yet_admin);
                }
                return SkinUtils.getString(R.string.nodata_message_content_no_favorite_content_yet_admin);
            }
            return SkinUtils.getString(R.string.nodata_message_content_no_favorite_content_yet_admin);
        }
        // Reached only when the user is neither admin nor manager.
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_content_no_favorite_content_yet_tea);
        }
        if (AppBootstrap.userSession.isStudent()){//是否学生
            return SkinUtils.getString(R.string.nodata_message_content_no_favorite_content_yet_stu);
        }
        // No role matched, so the caller receives null and must check for it before displaying or
        // concatenating the result.
        return null;
    }

    /**
     * 内容管理暂无内容提示
     */
    public static String contentManageMessage() {
        // Admins and managers always get the admin key, whatever isTeachingAdmin or the web-view
        // flag says. Teachers and students get their own keys, and any other user gets null.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            if (AppBootstrap.userSession.isTeachingAdmin()){
                if(AppBootstrap.kidsSetting.isWebViewMainModeEnable) {
                    return SkinUtils.getString(R.string.nodata_message_content_content_manage_admin_stx);
                }
                return SkinUtils.getString(R.string.nodata_message_content_content_manage_admin_stx);
            }
            return SkinUtils.getString(R.string.nodata_message_content_content_manage_admin_stx);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_content_content_manage_tea_stx);
        }
        if (AppBootstrap.userSession.isStudent()){//是否学生
            return SkinUtils.getString(R.string.nodata_message_content_content_manage_stu_stx);
        }
        return null;
    }

    /**
     * 收藏内容的暂无内容描述
     */
    public static String favoriteMessage() {
        // All three roles resolve to the same key, so the role checks only decide between that
        // string and null for a user with no recognised role.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            return SkinUtils.getString(R.string.nodata_message_content_favorite_stx);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_content_favorite_stx);
        }
        if (AppBootstrap.userSession.isStudent()){//是否是学生
            return SkinUtils.getString(R.string.nodata_message_content_favorite_stx);
        }
        return null;
    }

    /**
     * 收藏内容的抬头
     */
    public static String noFavoriteHeader() {
        // Same shape as favoriteMessage: one header key for any recognised role, null otherwise.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            return SkinUtils.getString(R.string.nodata_message_header_no_favorite_content_yet);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_header_no_favorite_content_yet);
        }
        if (AppBootstrap.userSession.isStudent()){//是否是学生
            return SkinUtils.getString(R.string.nodata_message_header_no_favorite_content_yet);
        }
        return null;
    }

    /**
     * 暂无创作作品
     */
    public static String noCreationWorkMessage() {
        // Here the nested checks do matter. Example: an admin who is a teaching admin with
        // web-view main mode on gets the teacher key. The same admin with the mode off gets the
        // admin key. An admin who is not a teaching admin gets the admin key. A teacher gets the
        // teacher key, a student gets the _student key, and anyone else gets null.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            if (AppBootstrap.userSession.isTeachingAdmin()){
                // Only the combination of teaching admin and web-view main mode switches an admin
                // or manager over to the teacher wording.
                if(AppBootstrap.kidsSetting.isWebViewMainModeEnable) {
                    return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_yet_tea);
                }
                return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_yet_admin);
            }
            return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_yet_admin);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_yet_tea);
        }
        if (AppBootstrap.userSession.isStudent()){//是否是学生
            return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_yet_student);
        }
        return null;
    }

    /**
     * 暂无创作作品
     */
    public static String noCreationWorkSpanMessage() {
        // Mirrors noCreationWorkMessage but resolves the _span_ variants of the keys. Teaching
        // admins in web-view main mode get the teacher text, other admins get the admin text, and
        // students get the _student span key.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            if (AppBootstrap.userSession.isTeachingAdmin()){
                if(AppBootstrap.kidsSetting.isWebViewMainModeEnable) {
                    return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_span_yet_tea);
                }
                return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_span_yet_admin);
            }
            return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_span_yet_admin);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_span_yet_tea);
        }
        if (AppBootstrap.userSession.isStudent()){//是否是学生
            return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_span_yet_student);
        }
        return null;
    }

    /**
     * 创作主题描述
     */
    public static String createSubjectDescription() {
        // One description key for admins, managers, teachers and students alike; null only when
        // the session matches none of these roles.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            return SkinUtils.getString(R.string.description_create_subject);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.description_create_subject);
        }
        if (AppBootstrap.userSession.isStudent()){//是否是学生
            return SkinUtils.getString(R.string.description_create_subject);
        }
        return null;
    }

    /**
     * 暂无创作作品
     */
    public static String noCreationWorkStudentMessage() {
        // Same branching as noCreationWorkMessage. The one difference is that students resolve the
        // key ending in _stu rather than _student, so the two methods diverge only for student
        // users.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            if (AppBootstrap.userSession.isTeachingAdmin()){
                if(AppBootstrap.kidsSetting.isWebViewMainModeEnable) {
                    return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_yet_tea);
                }
                return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_yet_admin);
            }
            return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_yet_admin);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_yet_tea);
        }
        if (AppBootstrap.userSession.isStudent()){//是否是学生
            return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_yet_stu);
        }
        return null;
    }
    /**
     * 暂无创作作品
     */
    public static String noCreationWorkSpanPromptMessage() {
        // Same branching as noCreationWorkSpanMessage, except students resolve the span key ending
        // in _stu instead of _student.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            if (AppBootstrap.userSession.isTeachingAdmin()){
                if(AppBootstrap.kidsSetting.isWebViewMainModeEnable) {
                    return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_span_yet_tea);
                }
                return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_span_yet_admin);
            }
            return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_span_yet_admin);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_span_yet_tea);
        }
        if (AppBootstrap.userSession.isStudent()){//是否是学生
            return SkinUtils.getString(R.string.nodata_message_content_mine_no_creation_work_span_yet_stu);
        }
        return null;
    }

    /**
     * 创作页面描述
     */
    public static String createDescription() {
        // Returns the single create-page description for any recognised role, otherwise null.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            return SkinUtils.getString(R.string.description_create);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.description_create);
        }
        if (AppBootstrap.userSession.isStudent()){//是否是学生
            return SkinUtils.getString(R.string.description_create);
        }
        return null;
    }


    /**
     * 老师分享内容的抬头
     */
    public static String noTeacherShareHeader() {
        // Admins, managers and teachers share the teacher-share header, while students get the
        // no-creation-work header instead.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            return SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share);
        }
        if (AppBootstrap.userSession.isStudent()){//是否是学生
            return SkinUtils.getString(R.string.nodata_message_header_no_creation_work_yet);
        }
        return null;
    }

    /**
     * 内容管理暂无配音作品提示
     */
    public static String noDubbingWorkMessage() {
        // A teaching admin in web-view main mode sees the teacher dubbing prompt, and any other
        // admin or manager sees the admin prompt. Teachers get the teacher prompt, and students
        // get the key without a role suffix.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            if (AppBootstrap.userSession.isTeachingAdmin()){
                if(AppBootstrap.kidsSetting.isWebViewMainModeEnable) {
                    return SkinUtils.getString(R.string.nodata_message_content_no_dubbing_work_yet_tea);
                }
                return SkinUtils.getString(R.string.nodata_message_content_no_dubbing_work_yet_admin);
            }
            return SkinUtils.getString(R.string.nodata_message_content_no_dubbing_work_yet_admin);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_content_no_dubbing_work_yet_tea);
        }
        if (AppBootstrap.userSession.isStudent()){//是否学生
            return SkinUtils.getString(R.string.nodata_message_content_no_dubbing_work_yet);
        }
        return null;
    }

    /**
     * 内容管理暂无配音作品底部描述
     */
    public static String dubbingDescription() {
        // Returns one of three different description keys. Teachers and teaching admins in
        // web-view main mode get the plain material-dubbing text. Other admins and managers get
        // the manager variant, students get the study auto-dubbing text, and unrecognised users
        // get null.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            if (AppBootstrap.userSession.isTeachingAdmin()){
                if(AppBootstrap.kidsSetting.isWebViewMainModeEnable) {
                    return SkinUtils.getString(R.string.description_metrial_dubbing);
                }
                return SkinUtils.getString(R.string.description_metrial_manager_dubbing);
            }
            return SkinUtils.getString(R.string.description_metrial_manager_dubbing);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.description_metrial_dubbing);
        }
        if (AppBootstrap.userSession.isStudent()){//是否学生
            return SkinUtils.getString(R.string.description_study_auto_dubbing);
        }
        return null;
    }

    /**
     * 内容管理暂无配音作品抬头
     */
    public static String noDubbingWorkHeader() {
        // Same header for every recognised role; null when none applies.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            return SkinUtils.getString(R.string.nodata_message_header_no_dubbing_work_yet);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_header_no_dubbing_work_yet);
        }
        if (AppBootstrap.userSession.isStudent()){//是否学生
            return SkinUtils.getString(R.string.nodata_message_header_no_dubbing_work_yet);
        }
        return null;
    }

    /**
     * 阅读历史的暂未内容描述
     */
    public static String noReadHistoryMessage() {
        // Every admin branch resolves the admin key, so only the role decides the text: admin,
        // teacher (_tea) or student (_stu).
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            if (AppBootstrap.userSession.isTeachingAdmin()){
                if(AppBootstrap.kidsSetting.isWebViewMainModeEnable) {
                    return SkinUtils.getString(R.string.nodata_message_content_no_read_history_yet_admin);
                }
                return SkinUtils.getString(R.string.nodata_message_content_no_read_history_yet_admin);
            }
            return SkinUtils.getString(R.string.nodata_message_content_no_read_history_yet_admin);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_content_no_read_history_yet_tea);
        }
        if (AppBootstrap.userSession.isStudent()){//是否是学生
            return SkinUtils.getString(R.string.nodata_message_content_no_read_history_yet_stu);
        }
        return null;
    }

    /**
     * 内容管理暂无内容提示
     */
    public static String contentManageHint() {
        // Resolves exactly the same keys in the same order as contentManageMessage, so both return
        // identical results for any session state.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            if (AppBootstrap.userSession.isTeachingAdmin()){
                if(AppBootstrap.kidsSetting.isWebViewMainModeEnable) {
                    return SkinUtils.getString(R.string.nodata_message_content_content_manage_admin_stx);
                }
                return SkinUtils.getString(R.string.nodata_message_content_content_manage_admin_stx);
            }
            return SkinUtils.getString(R.string.nodata_message_content_content_manage_admin_stx);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_content_content_manage_tea_stx);
        }
        if (AppBootstrap.userSession.isStudent()){//是否学生
            return SkinUtils.getString(R.string.nodata_message_content_content_manage_stu_stx);
        }
        return null;
    }

    /**
     * 阅读历史的抬头
     */
    public static String noReadHistoryHeader() {
        // One read-history header for all recognised roles, null otherwise.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            return SkinUtils.getString(R.string.nodata_message_header_no_read_history_yet);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_header_no_read_history_yet);
        }
        if (AppBootstrap.userSession.isStudent()){//是否是学生
            return SkinUtils.getString(R.string.nodata_message_header_no_read_history_yet);
        }
        return null;
    }

    /**
     * 内容管理暂无讲解作品提示
     */
    public static String noExplanationWorkMessage() {
        // Admins and managers always get the admin explanation prompt, and teachers get the
        // teacher one. Students are shown the no-record-work prompt rather than an explanation
        // key.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            if (AppBootstrap.userSession.isTeachingAdmin()){
                if(AppBootstrap.kidsSetting.isWebViewMainModeEnable) {
                    return SkinUtils.getString(R.string.nodata_message_content_no_explanation_work_yet_admin);
                }
                return SkinUtils.getString(R.string.nodata_message_content_no_explanation_work_yet_admin);
            }
            return SkinUtils.getString(R.string.nodata_message_content_no_explanation_work_yet_admin);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_content_no_explanation_work_yet_tea);
        }
        if (AppBootstrap.userSession.isStudent()){//是否学生
            return SkinUtils.getString(R.string.nodata_message_content_no_record_work_yet);
        }
        return null;
    }

    /**
     * 内容管理暂无内容提示
     */
    public static String contentManageFallbackMessage() {
        // Same key choices as contentManageMessage and contentManageHint: admin key for admins and
        // managers, then teacher, then student, then null.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
            if (AppBootstrap.userSession.isTeachingAdmin()){
                if(AppBootstrap.kidsSetting.isWebViewMainModeEnable) {
                    return SkinUtils.getString(R.string.nodata_message_content_content_manage_admin_stx);
                }
                return SkinUtils.getString(R.string.nodata_message_content_content_manage_admin_stx);
            }
            return SkinUtils.getString(R.string.nodata_message_content_content_manage_admin_stx);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_content_content_manage_tea_stx);
        }
        if (AppBootstrap.userSession.isStudent()){//是否学生
            return SkinUtils.getString(R.string.nodata_message_content_content_manage_stu_stx);
        }
        return null;
    }

    /**
     * 内容管理暂无讲解作品抬头
     */
    public static String noExplanationWorkHeader() {
        // Admins, managers and teachers share the explanation-work header. Students get the
        // record-work header, matching the student case in noExplanationWorkMessage.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {//是否管理者
                return SkinUtils.getString(R.string.nodata_message_header_no_explanation_work_yet);
        }
        if (AppBootstrap.userSession.isTeacher()){//是否老师
            return SkinUtils.getString(R.string.nodata_message_header_no_explanation_work_yet);
        }
        if (AppBootstrap.userSession.isStudent()){//是否学生
            return SkinUtils.getString(R.string.nodata_message_header_no_record_work_yet);
        }
        return null;
    }

}
