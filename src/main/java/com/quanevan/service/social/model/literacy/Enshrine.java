package com.quanevan.service.social.model.literacy;

import com.quanevan.service.common.ServiceResponse;

public class Enshrine extends ServiceResponse {
    public boolean hasEnshrine;
}
