package com.quanevan.service.media.model;

public class SMediaBase {
    public String desc;
    public eContentType contentType;
    public String title;
    public String contentAttributionType;
    public String lessonId;
}
