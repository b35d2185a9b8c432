package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class LiveUserResponse extends ServiceResponse {
    public SGalmeTecUser galmeTecUser;
}
