package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

public class SRequest {
    public SUser user;
    public String content;
    public String requestId;
}
