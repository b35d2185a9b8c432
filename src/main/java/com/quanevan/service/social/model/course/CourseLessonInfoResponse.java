package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class CourseLessonInfoResponse extends ServiceResponse {
    public Object linkedData;

    public Object getLinkedData() {
        return linkedData;
    }
}
