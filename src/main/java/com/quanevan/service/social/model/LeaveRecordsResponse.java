package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.LeaveRecordBean;
import java.util.List;

public class LeaveRecordsResponse extends ServiceResponse {
    public List<LeaveRecordBean> leaveRecordList;

    public List<LeaveRecordBean> getLeaveRecordList() {
        return leaveRecordList;
    }
}
