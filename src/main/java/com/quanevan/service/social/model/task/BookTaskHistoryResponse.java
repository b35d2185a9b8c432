package com.quanevan.service.social.model.task;

import com.quanevan.service.common.ServiceResponse;

public class BookTaskHistoryResponse extends ServiceResponse {
    public BookTaskHistoryResponse.RecentViewVo recentViewVo;

    public static class RecentViewVo {
        public String contentId;
    }
}
