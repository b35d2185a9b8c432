package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class ExamResponse extends ServiceResponse {
    public Object examResults;
}
