package com.quanevan.service.social.model.course;

import java.io.Serializable;

public class LeaveChildBean implements Serializable {
    public eLeaveStatus status;
    public String id;

    public eLeaveStatus getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }
}
