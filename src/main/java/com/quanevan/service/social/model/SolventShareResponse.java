package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class SolventShareResponse extends ServiceResponse {
    public Object title;
    public Object shareUrl;
    public Object desc;
    public Object shareDate;
    public Object snapshotUrl;

    public Object getTitle() {
        return title;
    }

    public Object getShareUrl() {
        return shareUrl;
    }

    public Object getDesc() {
        return desc;
    }

    public Object getShareDate() {
        return shareDate;
    }

    public Object getSnapshotUrl() {
        return snapshotUrl;
    }
}
