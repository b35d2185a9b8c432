package com.quanevan.service.social.model;

import com.quanevan.service.social.model.task.BatchRewardArgu;
import java.util.ArrayList;

public class gson_BatchRewardArgu {
    public String rewardType;
    public ArrayList<BatchRewardArgu.SRewardArgus> argus;

    public gson_BatchRewardArgu(String rewardType, ArrayList<BatchRewardArgu.SRewardArgus> argus) {
        this.rewardType = rewardType;
        this.argus = argus;
    }
}
