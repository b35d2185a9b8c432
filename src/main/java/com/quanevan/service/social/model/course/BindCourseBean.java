package com.quanevan.service.social.model.course;

import java.io.Serializable;

public class BindCourseBean implements Serializable {
    public String id;
    public String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
