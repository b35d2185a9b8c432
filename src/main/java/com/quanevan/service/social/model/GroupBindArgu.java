package com.quanevan.service.social.model;

public class GroupBindArgu {
    public String groupId;
    public String courseId;
    public String type;
}
