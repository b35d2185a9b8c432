package com.quanevan.service.social.model;

public class LevelTestResult {
    public String levelTestResultUrl;
    public String levelTestDate;
    public String level;
}
