package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

/**
 * The body of a share url request: what is shared, how, and on which platform.
 */
public class ShareUrlArgu {
    public eShareUrlType shareUrlType;
    public String contentId;
    public eContentType contentType;
    public String sharePlatformType;
    public String extra;
    public String categoryId;
    public boolean flag;
    public eCrowdScope crowdScope;
    public eRankType rankType;
    public eTimeScope timeScope;
    public String firstParam;
    public String secondParam;
    public String taskId;
    public eWorkcellType workcellType;

    public ShareUrlArgu(String contentId, eContentType contentType, eShareUrlType shareUrlType) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.shareUrlType = shareUrlType;
    }

    public ShareUrlArgu(String contentId, eContentType contentType, String sharePlatformType, eShareUrlType shareUrlType) {
        this(contentId, contentType, shareUrlType);
        this.sharePlatformType = sharePlatformType;
    }

    public ShareUrlArgu(eShareUrlType shareUrlType, String contentId, String extra) {
        this.shareUrlType = shareUrlType;
        this.contentId = contentId;
        this.extra = extra;
    }

    public ShareUrlArgu(String contentId, String extra, eShareUrlType shareUrlType) {
        this(shareUrlType, contentId, extra);
    }

    public ShareUrlArgu(String contentId, eShareUrlType shareUrlType, String sharePlatformType, String categoryId, boolean flag) {
        this.contentId = contentId;
        this.shareUrlType = shareUrlType;
        this.sharePlatformType = sharePlatformType;
        this.categoryId = categoryId;
        this.flag = flag;
    }

    public ShareUrlArgu(String contentId, eShareUrlType shareUrlType, String sharePlatformType, eCrowdScope crowdScope,
                        eRankType rankType, eTimeScope timeScope, String firstParam, String secondParam) {
        this.contentId = contentId;
        this.shareUrlType = shareUrlType;
        this.sharePlatformType = sharePlatformType;
        this.crowdScope = crowdScope;
        this.rankType = rankType;
        this.timeScope = timeScope;
        this.firstParam = firstParam;
        this.secondParam = secondParam;
    }

    /**
     * The same request for another platform.
     */
    public void resetPlatform(String sharePlatformType) {
        this.sharePlatformType = sharePlatformType;
    }

    /**
     * The request for the shared content of a task of a workcell.
     */
    public ShareUrlArgu withTask(String taskId, eWorkcellType workcellType) {
        this.taskId = taskId;
        this.workcellType = workcellType;
        return this;
    }
}
