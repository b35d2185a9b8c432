package com.quanevan.service.social.model.course;

public class gson_CourseEndArgu {
    public SCourseEndArgu CourseEndArgu;

    public gson_CourseEndArgu(SCourseEndArgu CourseEndArgu) {
        this.CourseEndArgu = CourseEndArgu;
    }
}
