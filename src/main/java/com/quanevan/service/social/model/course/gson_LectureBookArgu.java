package com.quanevan.service.social.model.course;

public class gson_LectureBookArgu {
    public LectureBookArgu LectureBookArgu;
}
