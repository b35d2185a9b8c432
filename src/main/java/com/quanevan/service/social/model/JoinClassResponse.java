package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class JoinClassResponse extends ServiceResponse {
    public SGroupInfo group;
}
