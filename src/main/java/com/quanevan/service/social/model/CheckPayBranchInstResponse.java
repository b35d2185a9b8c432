package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class CheckPayBranchInstResponse extends ServiceResponse {
    public boolean payBranchInst;
}
