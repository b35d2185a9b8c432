package com.quanevan.service.media.model;

import com.quanevan.service.common.model.eContentType;

public class SMediaBase {
    public String desc;
    public eContentType contentType;
    public String title;
    public String contentAttributionType;
    public String lessonId;
}
