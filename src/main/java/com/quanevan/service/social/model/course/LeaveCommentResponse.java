package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class LeaveCommentResponse extends ServiceResponse {
    public String comment;
}
