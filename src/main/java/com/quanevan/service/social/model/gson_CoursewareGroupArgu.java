package com.quanevan.service.social.model;

public class gson_CoursewareGroupArgu {
    public SCoursewareGroupArgu CoursewareGroupArgu;

    public gson_CoursewareGroupArgu(SCoursewareGroupArgu CoursewareGroupArgu) {
        this.CoursewareGroupArgu = CoursewareGroupArgu;
    }
}
