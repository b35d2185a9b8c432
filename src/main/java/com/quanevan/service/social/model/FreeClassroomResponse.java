package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class FreeClassroomResponse extends ServiceResponse {
    public Object result;

    public Object getResult() {
        return result;
    }
}
