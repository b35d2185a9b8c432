package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class StudentContestCountResponse extends ServiceResponse {
    public int count;
}
