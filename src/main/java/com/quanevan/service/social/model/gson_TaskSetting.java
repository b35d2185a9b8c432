package com.quanevan.service.social.model;

public class gson_TaskSetting {
    public STaskSetting TaskSetting;
}
