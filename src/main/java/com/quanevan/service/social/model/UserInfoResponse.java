package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.SUser;

public class UserInfoResponse extends ServiceResponse {
    public SUser user;
    public boolean notFound;

    public boolean isNotFound() {
        return notFound;
    }
}
