package com.quanevan.service.social.model;

import com.quanevan.service.apppages.model.ePictureContentType;

import java.io.Serializable;

public class PluggableUnitBean implements Serializable {
    public String contentId;
    public ePictureContentType contentType;
}
