package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class PostLevelTestResponse extends ServiceResponse {
    public boolean canPostLevelTest;
    public String nextLevelTestDate;
    public LevelTestPeriod levelTestPeriod;
    public boolean hasOwn;
}
