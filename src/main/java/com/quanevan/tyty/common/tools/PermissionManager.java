package com.quanevan.tyty.common.tools;

import com.google.gson.annotations.SerializedName;
import com.quanevan.tyty.common.app.AppBootstrap;

import callback.PairCallback;

/**
 * 学生隐藏模式下的模块权限。
 * <p>
 * 机构可对学生隐藏班级里的部分模块（课程、资料、作业、动态、课本、笔记、试卷、音乐、计划和系列作业）。
 * 隐藏只对学生生效，老师和管理员总能看到全部模块。隐藏的模块记在 {@link #studentHidden} 里，
 * {@link #checkStudentHideModeType} 在每次加载主页配置前确认一次。
 * </p>
 */
public class PermissionManager {

    private static PermissionManager instance;

    /** 对学生隐藏的模块；默认不隐藏任何模块。 */
    private final HiddenModules studentHidden = new HiddenModules();
    private boolean checked;
    private boolean hasWorks;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /** 只有学生受隐藏模式影响。 */
    private boolean isHideModeUser() {
        return AppBootstrap.userSession != null && AppBootstrap.userSession.isStudent();
    }

    private boolean isHidden(boolean flag) {
        return isHideModeUser() && flag;
    }

    /** 确认当前用户的隐藏模式；结果的 granted 表示当前用户能看到全部模块。 */
    public void checkStudentHideModeType(PairCallback<Boolean, PermissionResult> callback) {
        checked = true;
        if (callback != null) {
            callback.onResult(true, new PermissionResult(!isHideModeUser() || !studentHidden.hidesAny()));
        }
    }

    /** 再次确认权限，用于页面隐藏后刷新内容区。 */
    public void requestPermission(PairCallback<Boolean, PermissionResult> callback) {
        checkStudentHideModeType(callback);
    }

    /** 课程模块是否可用。 */
    public void checkCourseAccess(PairCallback<Boolean, CheckResult> callback) {
        if (callback != null) {
            callback.onResult(true, new CheckResult(canShowCourse()));
        }
    }

    /** 还没确认过隐藏模式时，进入班级前要显示加载框。 */
    public boolean needsLoading() {
        return !checked;
    }

    /** 取得某个班级对当前用户隐藏的模块。 */
    public void loadHideModules(String groupId, PairCallback<Boolean, HideModules> callback) {
        checked = true;
        HideModules modules = new HideModules();
        if (isHideModeUser()) {
            modules.hideCourseButton = studentHidden.hideCourse;
            modules.hideMaterialTab = studentHidden.hideMaterial;
            modules.hideHomeworkTab = studentHidden.hideHomework;
            modules.hideMomentTab = studentHidden.hideMoment;
        }
        if (callback != null) {
            callback.onResult(true, modules);
        }
    }

    public boolean canShowBookTab() {
        return !isHidden(studentHidden.hideBook);
    }

    public boolean canShowNoteTab() {
        return !isHidden(studentHidden.hideNote);
    }

    public boolean canShowExamTab() {
        return !isHidden(studentHidden.hideExam);
    }

    public boolean canShowMusic() {
        return !isHidden(studentHidden.hideMusic);
    }

    public boolean canShowCourse() {
        return !isHidden(studentHidden.hideCourse);
    }

    public boolean canShowHomework() {
        return !isHidden(studentHidden.hideHomework);
    }

    public boolean canShowMoment() {
        return !isHidden(studentHidden.hideMoment);
    }

    public boolean hasClassBookPermission() {
        return canShowBookTab();
    }

    public boolean isPlanTabEnabled() {
        return !isHidden(studentHidden.hidePlan);
    }

    public boolean isSerialTabEnabled() {
        return !isHidden(studentHidden.hideSerial);
    }

    /** 当前用户是否已有作品。 */
    public boolean hasWorks() {
        return hasWorks;
    }

    public void setHasWorks(boolean hasWorks) {
        this.hasWorks = hasWorks;
    }

    /** 权限确认的结果。 */
    public static class PermissionResult {
        private final boolean granted;

        public PermissionResult(boolean granted) {
            this.granted = granted;
        }

        public boolean isGranted() {
            return granted;
        }
    }

    /** 模块可用性检查的结果。 */
    public static class CheckResult {
        private final boolean valid;

        public CheckResult(boolean valid) {
            this.valid = valid;
        }

        public boolean isValid() {
            return valid;
        }
    }

    /** 班级主页所在宿主的设置。 */
    public static class HostConfig {
        public boolean momentDisabled;
    }

    /** 班级里被隐藏的模块（新版班级主页）；也能读旧版 {@link HideModules} 的 JSON。 */
    public static class HiddenModules extends HostConfig {
        @SerializedName(value = "hideCourse", alternate = "hideCourseButton")
        public boolean hideCourse;
        @SerializedName(value = "hideMaterial", alternate = "hideMaterialTab")
        public boolean hideMaterial;
        @SerializedName(value = "hideHomework", alternate = "hideHomeworkTab")
        public boolean hideHomework;
        @SerializedName(value = "hideMoment", alternate = "hideMomentTab")
        public boolean hideMoment;
        public boolean hideBook;
        public boolean hideNote;
        public boolean hideExam;
        public boolean hideMusic;
        public boolean hidePlan;
        public boolean hideSerial;

        boolean hidesAny() {
            return hideCourse || hideMaterial || hideHomework || hideMoment || hideBook || hideNote
                    || hideExam || hideMusic || hidePlan || hideSerial;
        }
    }

    /** 班级里被隐藏的模块（旧版班级主页，随 Intent 以 JSON 传递）。 */
    public static class HideModules {
        public boolean hideCourseButton;
        public boolean hideMaterialTab;
        public boolean hideHomeworkTab;
        public boolean hideMomentTab;
    }
}
