package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

public class FreeTeacher {
    public eFreeStatus status;
    public SUser teacher;

    public SUser getTeacher() {
        return teacher;
    }

    public eFreeStatus getStatus() {
        return status;
    }
}
