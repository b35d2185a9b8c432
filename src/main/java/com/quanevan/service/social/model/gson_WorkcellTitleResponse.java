package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class gson_WorkcellTitleResponse extends ServiceResponse {
    public WorkcellTitleResponse WorkcellTitleResponse;

    public gson_WorkcellTitleResponse(WorkcellTitleResponse WorkcellTitleResponse) {
        this.WorkcellTitleResponse = WorkcellTitleResponse;
    }
}
