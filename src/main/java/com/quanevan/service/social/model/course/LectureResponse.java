package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class LectureResponse extends ServiceResponse {
    public SLecture lecture;
}
