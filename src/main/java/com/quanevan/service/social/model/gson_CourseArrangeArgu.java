package com.quanevan.service.social.model;

import com.quanevan.service.social.model.course.SCourseArrangeArgu;

public class gson_CourseArrangeArgu {
    public SCourseArrangeArgu CourseArrangeArgu;

    public gson_CourseArrangeArgu(SCourseArrangeArgu CourseArrangeArgu) {
        this.CourseArrangeArgu = CourseArrangeArgu;
    }
}
