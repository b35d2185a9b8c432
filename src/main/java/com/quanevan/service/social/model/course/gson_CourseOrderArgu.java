package com.quanevan.service.social.model.course;

public class gson_CourseOrderArgu {
    public SCourseOrderArgu CourseOrderArgu;

    public gson_CourseOrderArgu(SCourseOrderArgu CourseOrderArgu) {
        this.CourseOrderArgu = CourseOrderArgu;
    }
}
