package com.quanevan.service.social.model;

public class JsonModelBean {
    public String shareTitle;
    public String shareContent;
    public String shareImgUrl;
    public String shareLink;
}
