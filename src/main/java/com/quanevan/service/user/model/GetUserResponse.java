package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.SGalmeTecUser;

public class GetUserResponse extends ServiceResponse {
    public SGalmeTecUser user;
}
