package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class ExerciseCategoryResponse extends ServiceResponse {
    public Object data; // DRAFT type None
}
