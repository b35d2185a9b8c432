package com.quanevan.service.social.model.evaluatecenter;

public class VerdictImg {
    public String imgUrl;
    public String path;
    public String thumbnailUrl;
    public String mediaUrl;
    public String imgId;

    public VerdictImg(String p0, String path, String p2) { // DRAFT ctor
        this.path = path;
    }

    public VerdictImg(String p0, String path, String imgUrl, String p3) { // DRAFT ctor
        this.path = path;
        this.imgUrl = imgUrl;
    }
}
