package com.quanevan.service.social.model;

public class SProjectUser {
    public int taskTotalCount;
    public int taskDoneCount;
    public String nickName;
    public String photourl;
}
