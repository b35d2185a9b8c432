package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class AssignmentDetailResponse extends ServiceResponse {
    public SAssignment assignment;
}
