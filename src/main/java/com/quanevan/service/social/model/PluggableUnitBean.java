package com.quanevan.service.social.model;

import com.quanevan.service.apppages.model.ePictureContentType;

public class PluggableUnitBean {
    public String contentId;
    public ePictureContentType contentType;
}
