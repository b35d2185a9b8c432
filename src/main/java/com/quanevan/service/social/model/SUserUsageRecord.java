package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SUserUsageRecord {
    public String paidBookType;
    public String mediaId;
    public String mediaTitle;
    public eOpenType openType;
    public String lessonId;
    public int lessonCount;
    public eContentType contentType;
    public String mediaCover;
    public String lessonTitle;
    public String modifyDate;
}
