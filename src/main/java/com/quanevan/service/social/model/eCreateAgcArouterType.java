package com.quanevan.service.social.model;

public enum eCreateAgcArouterType {
    teacherUpload_works,
    teacherUpload_star,
    defaultUpload,
    teacherUpload_class,
    teacherUpload_school;

    public static boolean isWorksList(eCreateAgcArouterType p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/custom/CustomTaskModel.java:1255
        return false;
    }

    public static boolean isTeacherUploadFromWorkShow(eCreateAgcArouterType p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/custom/CustomTaskModel.java:1578
        return false;
    }
}
