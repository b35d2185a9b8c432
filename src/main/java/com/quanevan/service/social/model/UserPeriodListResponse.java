package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class UserPeriodListResponse extends ServiceResponse {
    public int totalRecord;
    public Object users;
}
