package com.quanevan.service.social.model;

public class gson_SMoveCoursewareArgu {
    public SMoveCoursewareArgu SMoveCoursewareArgu;

    public gson_SMoveCoursewareArgu(SMoveCoursewareArgu SMoveCoursewareArgu) {
        this.SMoveCoursewareArgu = SMoveCoursewareArgu;
    }
}
