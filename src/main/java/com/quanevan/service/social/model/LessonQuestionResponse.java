package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class LessonQuestionResponse extends ServiceResponse {
    public String examUrl;
}
