package com.quanevan.service.social.model.course;

public class LeaveChildBean {
    public String id;
    public eLeaveStatus status;

    public eLeaveStatus getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }
}
