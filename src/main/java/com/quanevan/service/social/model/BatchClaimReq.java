package com.quanevan.service.social.model;

public class BatchClaimReq {
    public String[] ids;

    public BatchClaimReq(String[] ids) {
        this.ids = ids;
    }
}
