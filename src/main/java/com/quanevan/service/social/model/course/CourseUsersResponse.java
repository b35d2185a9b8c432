package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class CourseUsersResponse extends ServiceResponse {
    public Object courseUsers;
}
