package com.quanevan.service.social.model.task;

import com.quanevan.service.social.model.eRewardType;

public class BatchRewardArgu {

    public static class SRewardArgus {
        public int points;

        public SRewardArgus(eRewardType p0, String p1, int points) { // DRAFT ctor
            this.points = points;
        }
    }
}
