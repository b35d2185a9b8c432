package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class LectureClassroomResponse extends ServiceResponse {
    public Object data; // DRAFT type None
}
