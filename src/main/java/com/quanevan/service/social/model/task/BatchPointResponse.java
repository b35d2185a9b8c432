package com.quanevan.service.social.model.task;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.SUser;
import java.util.List;

public class BatchPointResponse extends ServiceResponse {
    public List<BatchPointResponse.BatchAddRewardInfos> batchAddRewardInfos;

    public static class BatchAddRewardInfos {
        public SUser user;
        public String remark;
        public String isSuccess;
        public int totalPoints;
    }
}
