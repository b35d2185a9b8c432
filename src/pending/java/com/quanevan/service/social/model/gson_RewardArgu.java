package com.quanevan.service.social.model;

public class gson_RewardArgu {
    public String comment;
    public int amount;
    public String userId;
    public eRewardType rewardType;

    public gson_RewardArgu(eRewardType rewardType, String userId, int amount, String comment) {
        this.rewardType = rewardType;
        this.userId = userId;
        this.amount = amount;
        this.comment = comment;
    }
}
