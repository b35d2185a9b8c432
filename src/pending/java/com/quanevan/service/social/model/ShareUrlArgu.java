package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class ShareUrlArgu {
    public String secondParam;
    public String firstParam;
    public eTimeScope timeScope;
    public eRankType rankType;
    public eCrowdScope crowdScope;
    public boolean flag;
    public String categoryId;
    public eShareUrlType shareUrlType;
    public eShareUrlType content_share;
    public eShareUrlType lesson_share;
    public String contentType;
    public String sharePlatformType;

    public ShareUrlArgu(String sharePlatformType, String contentType, eShareUrlType lesson_share) {
        this.sharePlatformType = sharePlatformType;
        this.contentType = contentType;
        this.lesson_share = lesson_share;
    }

    public ShareUrlArgu(String sharePlatformType, eContentType contentType, String p2, eShareUrlType content_share) { // DRAFT ctor
        this.sharePlatformType = sharePlatformType;
        this.contentType = contentType;
        this.content_share = content_share;
    }

    public ShareUrlArgu(String sharePlatformType, eShareUrlType shareUrlType, String p2, String categoryId, boolean flag) { // DRAFT ctor
        this.sharePlatformType = sharePlatformType;
        this.shareUrlType = shareUrlType;
        this.categoryId = categoryId;
        this.flag = flag;
    }

    public ShareUrlArgu(String sharePlatformType, eShareUrlType shareUrlType, String p2, eCrowdScope crowdScope, eRankType rankType, eTimeScope timeScope, String firstParam, String secondParam) { // DRAFT ctor
        this.sharePlatformType = sharePlatformType;
        this.shareUrlType = shareUrlType;
        this.crowdScope = crowdScope;
        this.rankType = rankType;
        this.timeScope = timeScope;
        this.firstParam = firstParam;
        this.secondParam = secondParam;
    }

    public void resetPlatform(String p0) { // DRAFT method src/pending/java/app/share/ContentShare.java:351
        
    }

    public ShareUrlArgu withTask(String p0, eWorkcellType p1) { // DRAFT method src/pending/java/app/share/PunchCardShare.java:42
        return null;
    }
}
