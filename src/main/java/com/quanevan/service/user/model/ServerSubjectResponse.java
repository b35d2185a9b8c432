package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class ServerSubjectResponse extends ServiceResponse {
    public String subject;
}
