package com.quanevan.service.social.model;

import com.quanevan.service.social.model.course.eLeaveStatus;

public class UpdateLeaveStatusArgu {
    public eLeaveStatus status;
    public String remark;
    public String userId;
    public String lectureId;
    public String id;

    public UpdateLeaveStatusArgu(String id, String lectureId, String userId, String remark, eLeaveStatus status) {
        this.id = id;
        this.lectureId = lectureId;
        this.userId = userId;
        this.remark = remark;
        this.status = status;
    }
}
