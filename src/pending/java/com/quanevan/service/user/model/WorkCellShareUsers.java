package com.quanevan.service.user.model;

public class WorkCellShareUsers {
    public String personalType;
    public String teamId;
    public SUser user;
    public String teamName;
    public String teamType;
}
