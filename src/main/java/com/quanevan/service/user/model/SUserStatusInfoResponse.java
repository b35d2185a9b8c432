package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class SUserStatusInfoResponse extends ServiceResponse {
    public boolean showInvalidTag;

    public boolean isShowInvalidTag() {
        return showInvalidTag;
    }
}
