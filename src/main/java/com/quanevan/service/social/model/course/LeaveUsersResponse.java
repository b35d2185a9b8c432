package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class LeaveUsersResponse extends ServiceResponse {
    public Object leaveUsers; // DRAFT type None
}
