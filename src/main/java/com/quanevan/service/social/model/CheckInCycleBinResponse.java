package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class CheckInCycleBinResponse extends ServiceResponse {
    public SIntentionStudent data;
}
