package com.quanevan.service.social.model.course;

public enum eCourseStatus {
    done,
    not_start,
    doing;

    public static int getStatusColor(eCourseStatus p0) { // DRAFT method src/pending/java/app/course/list/ArrangedCourseListPage.java:235
        return 0;
    }
}
