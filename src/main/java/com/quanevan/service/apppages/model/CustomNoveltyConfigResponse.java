package com.quanevan.service.apppages.model;

import com.quanevan.service.common.ServiceResponse;

public class CustomNoveltyConfigResponse extends ServiceResponse implements iMainCustomConfigInterface {
    public Template template;
    public String startImageUrl;
    public String verticalUrl;
    public String homeImageUrl;
}
