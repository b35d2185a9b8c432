package com.quanevan.service.social.model.course;

public enum eCourseStatus {
    done,
    not_start,
    doing;
    /**
     * The colour of a status: the colour of the lecture status of the same name.
     */
    public static int getStatusColor(eCourseStatus status) {
        return eLectureStatus.valueOf(status.name()).getStatusColor();
    }
}
