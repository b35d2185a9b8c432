package com.quanevan.service.social.model.course;

import java.util.ArrayList;

public class LectureBookArrArgu {
    public static final ArrayList<Object> lectureBookArr = null; // DRAFT static
}
