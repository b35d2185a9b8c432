package com.quanevan.service.social.model;

public class gson_RewardArgu {
    public eRewardType rewardType;
    public String userId;
    public int amount;
    public String comment;

    public gson_RewardArgu(eRewardType rewardType, String userId, int amount, String comment) {
        this.rewardType = rewardType;
        this.userId = userId;
        this.amount = amount;
        this.comment = comment;
    }
}
