package com.quanevan.service.social.model;

public enum eCreateAgcArouterType {
    teacherUpload_works,
    teacherUpload_star,
    defaultUpload,
    teacherUpload_class,
    teacherUpload_school;
    /**
     * Uploads made from a works list (the teacher's works or the starred works).
     */
    public static boolean isWorksList(eCreateAgcArouterType type) {
        return type == teacherUpload_works || type == teacherUpload_star;
    }

    public static boolean isTeacherUploadFromWorkShow(eCreateAgcArouterType type) {
        return type == teacherUpload_star;
    }
}
