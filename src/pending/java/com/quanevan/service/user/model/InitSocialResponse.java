package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class InitSocialResponse extends ServiceResponse {
    public String todayLectures;
}
