package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class NgActiveResponse extends ServiceResponse {
    public String[] activeBookIds;
    public String elementName;
}
