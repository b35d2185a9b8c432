package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class PromptPackagesResponse extends ServiceResponse {
    public SPromptPackage packages;
}
