package com.quanevan.service.social.model.offlineCourse;

public enum eCourseSeriesType {
    ;
}
