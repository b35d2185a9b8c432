package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class LiveLectureResponse extends ServiceResponse {
    public Object papers; // DRAFT type None
}
