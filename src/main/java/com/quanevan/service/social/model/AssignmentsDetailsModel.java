package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class AssignmentsDetailsModel extends ServiceResponse {
    public SShare share;
}
