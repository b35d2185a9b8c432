package com.quanevan.service.recommend.model;

import com.quanevan.service.common.ServiceResponse;

public class SwitchResponse extends ServiceResponse {
    /** The switch's state as the server writes it: "0" is on. */
    public String status;
}
