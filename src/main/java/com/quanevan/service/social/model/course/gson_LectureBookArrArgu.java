package com.quanevan.service.social.model.course;

public class gson_LectureBookArrArgu {
    public LectureBookArrArgu LectureBookArrArgu;
}
