package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SContentAchvArgu {
    public String contentId;
    public eContentType contentType;
    public int scoreAuto;
}
