package com.quanevan.service.common.model;

public class ContentBase {
    public String mediaId;
    public String date;
    public String userId;
    public String lessonId;
}
