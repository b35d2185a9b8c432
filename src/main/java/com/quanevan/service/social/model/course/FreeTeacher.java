package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

public class FreeTeacher {
    public SUser teacher;
    public eFreeStatus status;

    public SUser getTeacher() {
        return teacher;
    }

    public eFreeStatus getStatus() {
        return status;
    }
}
