package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class AssignmentResponse extends ServiceResponse {
    public SAssignment assignment;
    public void filterNotValidData() {
        if (assignment != null && !assignment.isValid()) assignment = null;
    }
}
