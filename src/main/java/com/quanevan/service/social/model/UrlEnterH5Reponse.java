package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class UrlEnterH5Reponse extends ServiceResponse {
    public Object urlMap; // DRAFT type None
}
