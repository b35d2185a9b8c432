package com.quanevan.service.social.model;

import com.quanevan.service.social.model.course.eLeaveStatus;

public class UpdateLeaveStatusArgu {
    public String id;
    public String lectureId;
    public String userId;
    public String remark;
    public eLeaveStatus status;

    public UpdateLeaveStatusArgu(String id, String lectureId, String userId, String remark, eLeaveStatus status) {
        this.id = id;
        this.lectureId = lectureId;
        this.userId = userId;
        this.remark = remark;
        this.status = status;
    }
}
