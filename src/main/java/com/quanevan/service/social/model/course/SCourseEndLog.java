package com.quanevan.service.social.model.course;

public class SCourseEndLog {
    public boolean hasCourseEnd;
    public String dateCreated;
    public String nickname;
}
