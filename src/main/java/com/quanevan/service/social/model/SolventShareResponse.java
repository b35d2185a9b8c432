package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class SolventShareResponse extends ServiceResponse {
    public String title;
    public String shareUrl;
    public String desc;
    public String shareDate;
    public String snapshotUrl;

    public String getTitle() {
        return title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getShareDate() {
        return shareDate;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }
}
