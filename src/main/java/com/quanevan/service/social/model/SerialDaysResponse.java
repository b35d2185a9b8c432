package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class SerialDaysResponse extends ServiceResponse {
    public int days;
}
