package com.quanevan.service.social.model.course;

import java.util.List;

public class LectureBookArrArgu {
    public List<Object> lectureBookArr;
}
