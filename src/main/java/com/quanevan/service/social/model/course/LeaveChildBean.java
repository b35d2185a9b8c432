package com.quanevan.service.social.model.course;

public class LeaveChildBean {
    public eLeaveStatus status;
    public String id;

    public eLeaveStatus getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }
}
