package com.quanevan.service.social.model.course;

public class BindCourseBean {
    public String id;
    public String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
