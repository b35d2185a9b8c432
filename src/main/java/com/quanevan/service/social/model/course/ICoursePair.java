package com.quanevan.service.social.model.course;

public interface ICoursePair {
    String getCourseTitle();
}
