package com.quanevan.service.social.model.evaluatecenter;

public class VerdictImg {
    public String thumbnailUrl;
    public String mediaUrl;
    public String imgId;
    public String path;
    public String imgUrl;

    public VerdictImg(String p0, String path, String p2) { // DRAFT ctor
        this.path = path;
    }

    public VerdictImg(String p0, String path, String imgUrl, String p3) { // DRAFT ctor
        this.path = path;
        this.imgUrl = imgUrl;
    }
}
