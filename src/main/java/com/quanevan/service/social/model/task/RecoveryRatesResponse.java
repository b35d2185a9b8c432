package com.quanevan.service.social.model.task;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class RecoveryRatesResponse extends ServiceResponse {
    public List<RecoveryRates> recoveryRates;

    public static class RecoveryRates {
        public RecoveryRatesResponse.RecoveryRates.Group group;
        public int taskCount;
        public float completeCount;

        public static class Group {
            public String title;
            public String photoUrl;
        }
    }
}
