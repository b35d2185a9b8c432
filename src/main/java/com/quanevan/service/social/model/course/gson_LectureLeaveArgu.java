package com.quanevan.service.social.model.course;

public class gson_LectureLeaveArgu {
    public SLectureLeaveArgu LectureLeaveArgu;

    public gson_LectureLeaveArgu(SLectureLeaveArgu LectureLeaveArgu) {
        this.LectureLeaveArgu = LectureLeaveArgu;
    }
}
