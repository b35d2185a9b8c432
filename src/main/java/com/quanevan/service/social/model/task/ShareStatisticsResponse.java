package com.quanevan.service.social.model.task;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ShareStatisticsResponse extends ServiceResponse {
    public List<ShareStatisticsResponse.ShareStatistics> shareStatistics;

    public static class ShareStatistics {
        public String workCount;
        public eLabelType labelType;
        public int shareDone;
    }
}
