package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class ExerciseInfoResponse extends ServiceResponse {
    public Object data; // DRAFT type None
}
