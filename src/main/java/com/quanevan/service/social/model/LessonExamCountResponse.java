package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class LessonExamCountResponse extends ServiceResponse {
    public int total;
    public int examCount;
}
