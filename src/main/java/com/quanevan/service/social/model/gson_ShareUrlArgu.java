package com.quanevan.service.social.model;

public class gson_ShareUrlArgu {
    public ShareUrlArgu ShareUrlArgu;

    public gson_ShareUrlArgu(ShareUrlArgu ShareUrlArgu) {
        this.ShareUrlArgu = ShareUrlArgu;
    }
}
