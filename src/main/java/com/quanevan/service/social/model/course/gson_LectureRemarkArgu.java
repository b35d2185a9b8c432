package com.quanevan.service.social.model.course;

public class gson_LectureRemarkArgu {
    public SLectureRemarkArgu LectureRemarkArgu;

    public gson_LectureRemarkArgu(SLectureRemarkArgu LectureRemarkArgu) {
        this.LectureRemarkArgu = LectureRemarkArgu;
    }
}
