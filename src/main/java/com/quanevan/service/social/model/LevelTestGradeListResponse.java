package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class LevelTestGradeListResponse extends ServiceResponse {
    public Object levelTestResultList; // DRAFT type None
}
