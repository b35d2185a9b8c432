package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class MdseResponse extends ServiceResponse {
    public SMdse data;
}
