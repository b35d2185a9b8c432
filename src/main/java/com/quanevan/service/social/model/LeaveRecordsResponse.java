package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class LeaveRecordsResponse extends ServiceResponse {
    public Object leaveRecordList;

    public Object getLeaveRecordList() {
        return leaveRecordList;
    }
}
