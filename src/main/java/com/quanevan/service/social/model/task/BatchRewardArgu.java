package com.quanevan.service.social.model.task;

import com.quanevan.service.social.model.eRewardType;

public class BatchRewardArgu {

    public static class SRewardArgus {
        public eRewardType rewardType;
        public String userName;
        public int points;

        public SRewardArgus(eRewardType rewardType, String userName, int points) {
            this.rewardType = rewardType;
            this.userName = userName;
            this.points = points;
        }
    }
}
