package com.quanevan.service.community.model;

public class PublishArgu {
    public String description;
    public String content;
    public String pictures;
    public String targetId;
    public String title;
    public String targetType;
    public String snapshortUrl;
    public String videoUrl;
    public String showAllContent;
    public String momentType;
}
