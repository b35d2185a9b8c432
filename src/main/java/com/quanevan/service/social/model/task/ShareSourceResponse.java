package com.quanevan.service.social.model.task;

import com.quanevan.service.common.ServiceResponse;

public class ShareSourceResponse extends ServiceResponse {
    public ShareSourceResponse.ShareSourceType strPubTempType;

    public enum ShareSourceType {
        pubInst
    }
    public int duration;
}
