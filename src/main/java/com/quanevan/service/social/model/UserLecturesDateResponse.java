package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class UserLecturesDateResponse extends ServiceResponse {
    public String[] lectureDates;
}
