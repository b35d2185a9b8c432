package com.quanevan.service.social.model.course;

public class SCourseEndArgu {
    public String userId;
    public boolean hasCourseEnd;
    public String[] arrangeCourseIds;
}
