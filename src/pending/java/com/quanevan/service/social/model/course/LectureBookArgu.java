package com.quanevan.service.social.model.course;

import com.quanevan.service.common.model.eContentType;

public class LectureBookArgu {
    public static final String lectureBookId = null; // DRAFT static
    public static final String contentId = null; // DRAFT static
    public static final eContentType contentType = null; // DRAFT static
    public static final boolean ableStuView = false; // DRAFT static
}
