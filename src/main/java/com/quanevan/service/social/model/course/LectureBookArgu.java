package com.quanevan.service.social.model.course;

import com.quanevan.service.common.model.eContentType;

public class LectureBookArgu {
    public String lectureBookId;
    public String contentId;
    public eContentType contentType;
    public boolean ableStuView;
}
