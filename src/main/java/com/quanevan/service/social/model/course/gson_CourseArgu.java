package com.quanevan.service.social.model.course;

public class gson_CourseArgu {
    public SCourseArgu CourseArgu;

    public gson_CourseArgu(SCourseArgu CourseArgu) {
        this.CourseArgu = CourseArgu;
    }
}
