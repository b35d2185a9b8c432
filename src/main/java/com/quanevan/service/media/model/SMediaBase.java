package com.quanevan.service.media.model;

import com.quanevan.service.common.model.eContentType;

public class SMediaBase {
    public String desc;
    public eContentType contentType;
    public String title;
    public com.quanevan.service.common.model.eContentAttributionType contentAttributionType;
    public String lessonId;
}
