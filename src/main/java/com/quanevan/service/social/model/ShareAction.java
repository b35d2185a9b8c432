package com.quanevan.service.social.model;

public class ShareAction {
    public String nickname;
    public String title;
    public int lessonIndex;
    public String userId;
    public String id;
}
