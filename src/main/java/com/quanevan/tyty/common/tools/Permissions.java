package com.quanevan.tyty.common.tools;

import com.quanevan.tyty.common.app.AppBootstrap;

/**
 * 主页各入口的可见性：学生隐藏模式隐藏的模块（见 {@link PermissionManager}）和学科配置里没有的模块不显示。
 */
public class Permissions {

    private static final Permissions instance = new Permissions();

    public static Permissions getInstance() {
        return instance;
    }

    private PermissionManager modules() {
        return PermissionManager.getInstance();
    }

    public boolean canSeeClasses() {
        return modules().hasClassBookPermission();
    }

    public boolean canSeeHomework() {
        return modules().canShowHomework();
    }

    public boolean canSeeInstMoment() {
        return modules().canShowMoment();
    }

    public boolean canSeePrize() {
        return AppBootstrap.subjectModelConfig == null || AppBootstrap.subjectModelConfig.hasPrize();
    }

    public boolean canSeeCourse() {
        return modules().canShowCourse();
    }

    public boolean canSeeCourseReport() {
        return modules().canShowCourse();
    }
}
