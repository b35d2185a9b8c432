package com.quanevan.service.social.model;

public class UserLevel {
    public String level;
    public String levelName;
    public String endExp;
    public String currentExp;
    public String startExp;
}
