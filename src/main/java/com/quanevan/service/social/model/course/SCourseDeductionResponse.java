package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class SCourseDeductionResponse extends ServiceResponse {
    public SCourseDeductionArgu course;
}
