package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class CheckCishuResultResponse extends ServiceResponse {
    public boolean checkResult;
}
