package com.quanevan.service.social.model.course;

public class SCourseEndLog {
    public boolean hasCourseEnd;
    public Object dateCreated; // DRAFT type None
    public String nickname;
}
