package com.quanevan.service.social.model.course;

public class FreeClassroom {
    public eFreeStatus status;
    public String personNumber;
    public String title;
    public String id;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPersonNumber() {
        return personNumber;
    }

    public eFreeStatus getStatus() {
        return status;
    }
}
