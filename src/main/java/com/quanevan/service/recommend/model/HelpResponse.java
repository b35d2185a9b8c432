package com.quanevan.service.recommend.model;

import com.quanevan.service.common.ServiceResponse;

public class HelpResponse extends ServiceResponse {
    public String helpURL;
}
