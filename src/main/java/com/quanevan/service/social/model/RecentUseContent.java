package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class RecentUseContent {
    public String instId;
    public String userId;
    public String contentId;
    public eContentType contentType;
    public eUseType useType;
    public String sourceContentId;
    public eContentType sourceContentType;
}
