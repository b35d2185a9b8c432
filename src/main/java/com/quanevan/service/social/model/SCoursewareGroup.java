package com.quanevan.service.social.model;

public class SCoursewareGroup {
    public String id;
    public String title;
}
