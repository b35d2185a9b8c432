package com.quanevan.service.social.model;

public class JsonModelBean {
    public String shareTitle;
    public Object shareContent; // DRAFT type None
    public String shareImgUrl;
    public Object shareLink; // DRAFT type None
}
