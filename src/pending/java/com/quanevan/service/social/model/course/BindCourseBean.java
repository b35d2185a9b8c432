package com.quanevan.service.social.model.course;

public class BindCourseBean {
    public int title;
    public Object id;

    public Object getId() {
        return id;
    }

    public int getTitle() {
        return title;
    }
}
