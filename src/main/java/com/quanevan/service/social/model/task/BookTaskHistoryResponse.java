package com.quanevan.service.social.model.task;

import com.quanevan.service.common.ServiceResponse;

public class BookTaskHistoryResponse extends ServiceResponse {
    public Object recentViewVo; // DRAFT type None
}
