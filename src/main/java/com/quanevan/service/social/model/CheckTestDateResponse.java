package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class CheckTestDateResponse extends ServiceResponse {
    public boolean canLevelTest;
    public String levelTestUrl;
    public String nextLevelTestDate;
    public LevelTestPeriod levelTestPeriod;
}
