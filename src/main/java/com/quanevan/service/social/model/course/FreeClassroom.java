package com.quanevan.service.social.model.course;

public class FreeClassroom {
    public String id;
    public String title;
    public String personNumber;
    public eFreeStatus status;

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
