package com.quanevan.service.social.model.course;

public class gson_LectureArgu {
    public SLectureArgu LectureArgu;

    public gson_LectureArgu(SLectureArgu LectureArgu) {
        this.LectureArgu = LectureArgu;
    }
}
