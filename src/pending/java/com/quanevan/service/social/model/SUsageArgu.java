package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SUsageArgu {
    public int listenDur;
    public String contentId;
    public eContentType contentType;
    public int readDur;
    public int recordDur;
    public int videoDur;
    public int agcDur;
    public int agcNum;
    public int wordReadNum;

    public void checkUsage() { // DRAFT method src/pending/java/api/services/AchievementService.java:563
        
    }
}
