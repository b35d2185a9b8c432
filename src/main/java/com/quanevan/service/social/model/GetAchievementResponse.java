package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class GetAchievementResponse extends ServiceResponse {
    public int totalPoints;
    public int consumedPoints;
    public UserLevel userLevel;
    public int flower;
    public int star;
    public int thumb;
}
