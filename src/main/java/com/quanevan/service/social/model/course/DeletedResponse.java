package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class DeletedResponse extends ServiceResponse {
    public String groupNames;
    public String courseCardNames;

    public String getGroupNames() {
        return groupNames;
    }

    public String getCourseCardNames() {
        return courseCardNames;
    }
}
