package com.quanevan.service.social.model.course;

public class BindCourseBean {
    public Object id;
    public int title;

    public Object getId() {
        return id;
    }

    public int getTitle() {
        return title;
    }
}
