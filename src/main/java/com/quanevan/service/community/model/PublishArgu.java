package com.quanevan.service.community.model;

import java.util.List;

public class PublishArgu {
    public String description;
    public String content;
    public List<String> pictures;
    public String targetId;
    public String title;
    public eTargetType targetType;
    public String snapshortUrl;
    public String videoUrl;
    public boolean showAllContent;
    public eMomentType momentType;
}
