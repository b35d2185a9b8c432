package com.quanevan.service.social.model.task;

import com.quanevan.service.common.ServiceResponse;

public class GetPubStatusResponse extends ServiceResponse {
    public boolean onCheck;
    public eRecordStatus recordStatus;
    public String errorMessage;
}
